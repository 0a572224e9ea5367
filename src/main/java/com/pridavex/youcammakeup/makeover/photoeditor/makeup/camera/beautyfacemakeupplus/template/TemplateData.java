/*
 * Models the JSON template response and extracts usable makeup patterns from it. fromJson parses
 * the text into a TemplateResponse, whose items each wrap a Payload. Payload fields the parser
 * leaves unset keep the shared INSTANCE placeholders. getPatterns keeps only items that have an id
 * and whose payload holds a real pattern with a non-empty guid.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model.ColorItemTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model.ThumbnailItem;
import com.pf.common.json.JsonHelper;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateData {
    @ShopItemMarker
    public static class TemplateItem {
        final String id;
        final Payload payload;

        /**
         * Defaults to an empty id and a placeholder payload, so an item whose id stays empty is
         * skipped by getPatterns.
         */
        public TemplateItem() {
            this.id = "";
            this.payload = new Payload();
        }
    }

    public static TemplateResponse fromJson(String json) {
        return JsonHelper.PARSER.fromJson(json, TemplateResponse.class);
    }

    @ShopItemMarker
    static class Payload {
        /**
         * Each field starts as its type's shared INSTANCE; an identity comparison against that
         * instance tells whether parsing replaced it.
         */
        final MakeupTemplate pattern = MakeupTemplate.INSTANCE;
        final ColorItemTemplate palette = ColorItemTemplate.INSTANCE;
        final ThumbnailItem texture = ThumbnailItem.INSTANCE;

        boolean hasPattern() {
            return pattern != MakeupTemplate.INSTANCE;
        }
    }

    @ShopItemMarker
    public static class TemplateResponse {
        List<TemplateItem> result;

        private boolean isResultEmpty() {
            return CollectionUtils.isEmpty(result);
        }

        /**
         * Example: items with an empty id, with a placeholder pattern, and with a pattern whose
         * attr_guid is g1 yield a one-element list holding the g1 pattern. A null or empty result
         * gives an immutable empty list; otherwise a new modifiable list is returned.
         */
        public List<MakeupTemplate> getPatterns() {
            if (isResultEmpty()) return Collections.emptyList();

            List<MakeupTemplate> patterns = new ArrayList<>();
            for (TemplateItem item : result) {
                if (TextUtils.isEmpty(item.id)) {
                    continue;
                }

                final MakeupTemplate pattern = item.payload.pattern;
                final String guid = pattern.attr_guid;

                if (item.payload.hasPattern() && !TextUtils.isEmpty(guid)) {
                    patterns.add(pattern);
                }
            }
            return patterns;
        }
    }
}
