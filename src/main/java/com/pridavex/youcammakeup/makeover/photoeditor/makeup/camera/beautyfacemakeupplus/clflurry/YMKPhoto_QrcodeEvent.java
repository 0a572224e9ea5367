/*
 * Reports a QR-code photo event. A Builder holds one Operation and one Source, and send constructs
 * the event, whose constructor writes operation, source and version "2" into a map handed to
 * addCommonParams. A Source can also travel between screens in an Intent: putIntoIntent stores its
 * reported string plus the enum's class name, and fromIntent reads it back only when that class
 * name matches.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.content.Intent;

import com.pf.common.base.Preconditions2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class YMKPhoto_QrcodeEvent extends BaseEvent {

    public static final class Builder {
        private final Operation operation;
        private final Source source;

        public Builder(final Operation operation,
                       final Source source) {
            this.operation = Preconditions2.checkNotNull(operation);
            this.source = Preconditions2.checkNotNull(source);
        }

        public void send() {
            // Each send creates a new event from the builder's two values, so one builder can be
            // sent more than once.
            final YMKPhoto_QrcodeEvent event = new YMKPhoto_QrcodeEvent(this);
            event.send();
        }
    }

    private YMKPhoto_QrcodeEvent(final Builder builder) {
        super("YMK_Photo_Qrcode");
        final Map<String, String> params = new HashMap<>();

        builder.operation.addParams(params);
        builder.source.addParams(params);
        params.put("ver", String.valueOf("2"));
        addCommonParams(params);
    }

    public enum Operation {
        SHOW("show");

        private final String name;

        Operation(final String name) {
            this.name = name;
        }

        public void addParams(final Map<String, String> map) {
            map.put("operation", name);
        }
    }

    public enum Source {
        RESULT_PAGE_QR_CODE("resultpage_qrcode"),
        RESULT_PAGE_CLICK("resultpage_qrcode_click"),
        B_A_CARD("b_a_card");

        private final String name;

        Source(final String name) {
            this.name = name;
        }

        public void addParams(final Map<String, String> map) {
            map.put("source", name);
        }

        /**
         * Matches the reported string, not the constant name. fromValue("b_a_card") gives
         * B_A_CARD, while "B_A_CARD" or null ends in AssertionError.
         */
        public static Source fromValue(final String value) {
            for (final Source s : values()) {
                if (s.name.equals(value)) {
                    return s;
                }
            }
            throw new AssertionError();
        }

        public static Source fromIntent(final Intent intent) {
            final String sourceName = intent.getStringExtra("SourceClassName");
            // An intent without these extras, or whose class-name extra differs, returns null
            // without reaching fromValue.
            if (Objects.equals(Source.class.getName(), sourceName)) {
                return Source.fromValue(intent.getStringExtra("Source"));
            }
            return null;
        }

        /**
         * Both extras are written together, so fromIntent on this intent restores the same
         * constant.
         */
        public void putIntoIntent(final Intent intent) {
            intent.putExtra("Source", name);
            intent.putExtra("SourceClassName", Source.class.getName());
        }
    }
}
