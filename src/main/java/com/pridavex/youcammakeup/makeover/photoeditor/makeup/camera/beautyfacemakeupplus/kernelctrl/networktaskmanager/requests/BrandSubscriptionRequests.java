/*
 * Builds a subscription request from an immutable Params value and reads the reply as plain text.
 * Builder rejects null required fields at construction and collects the optional ones; build()
 * copies them into Params. subscriptionTask reads Params when its provider's get() runs.
 * MailParamsBuilder wraps a Builder to produce MailParams, whose params field feeds mailTask.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.network.RequestProvider;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Objects;

import org.json.JSONArray;

public final class BrandSubscriptionRequests {

    static RequestProvider subscriptionTask(final Params params) {
        return new RequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(
                        YMKNetworkAPI.getSubscriptionUrl());
                YMKNetworkAPI.appendBasicParams(request);
                request.addParam("brandId", params.brandId);
                request.addParam("email", params.email);
                request.addParam("photoURL", params.photoUrl);
                // A null or empty userName is left out rather than sent empty; type and smtpServer
                // below follow the same rule.
                if (!TextUtils.isEmpty(params.userName)) {
                    request.addParam("userName", params.userName);
                }
                // receiveFlag is always sent, and it is false when the Builder's setter was never
                // called.
                request.addParam("receiveFlag", params.receiveFlag);
                if (!TextUtils.isEmpty(params.type)) {
                    request.addParam("type", params.type);
                }
                // skus is sent only when the array is non-null and holds at least one element, so
                // an empty array adds no parameter.
                if (params.skus != null && params.skus.length() > 0) {
                    request.addParam("skus", params.skus);
                }
                if (!TextUtils.isEmpty(params.smtpServer)) {
                    request.addParam("smtpServer", params.smtpServer);
                }
                return request;
            }
        };
    }

    static ResponseConverter<String> subscriptionParser() {
        return new ResponseConverter.StringConverter();
    }

    /** The subscription mail request of a look mail made by MailParamsBuilder. */
    static RequestProvider mailTask(final MailParams mail) {
        // A MailParams created directly has params null, so mailTask fails at once with a
        // NullPointerException carrying this message instead of failing later inside get().
        return subscriptionTask(Objects.requireNonNull(mail.params, "mail has no subscription params"));
    }

    /** What a sent look mail carried. */
    public static final class MailParams {
        /**
         * These fields are public and mutable. build() fills mailAddress and photoUrl from params,
         * and payload stays null unless the caller sets it.
         */
        public String mailAddress;
        public String photoUrl;
        public String payload;
        /** The subscription the mail asks for, when made by MailParamsBuilder. */
        Params params;
    }

    /** Makes the MailParams of a subscription mail: the Builder's values for one address. */
    public static final class MailParamsBuilder {
        private final Builder builder;

        public MailParamsBuilder(String email, String brandId, String photoUrl) {
            builder = new Builder(email, brandId, photoUrl);
        }

        public MailParamsBuilder setReceiveFlag(boolean receiveFlag) {
            builder.setReceiveFlag(receiveFlag);
            return this;
        }

        public MailParamsBuilder setSmtpServer(String smtpServer) {
            builder.setSmtpServer(smtpServer);
            return this;
        }

        public MailParams build() {
            MailParams mail = new MailParams();
            mail.params = builder.build();
            // mailAddress and photoUrl are copied from the built Params, so they match the email
            // and photoUrl given to the constructor.
            mail.mailAddress = mail.params.email;
            mail.photoUrl = mail.params.photoUrl;
            return mail;
        }
    }

    /**
     * The parameters for creating a subscription task
     */
    public static final class Params {

        public final String email;
        public final String brandId;
        public final String photoUrl;
        public final String userName;
        public final String type;
        public final boolean receiveFlag;
        /**
         * skus is package-private, unlike the other fields, so only code in this package can read
         * it.
         */
        final JSONArray skus;
        public final String smtpServer;

        /**
         * Params is made only through Builder.build(), which copies the builder's current values.
         * Calling setters on the builder afterwards leaves an already built Params unchanged,
         * except that the skus array is shared by reference.
         */
        private Params(Builder builder) {
            email = builder.email;
            brandId = builder.brandId;
            photoUrl = builder.photoUrl;
            userName = builder.userName;
            type = builder.type;
            receiveFlag = builder.receiveFlag;
            skus = builder.skus;
            smtpServer = builder.smtpServer;
        }
    }

    public static final class Builder {

        // required parameters
        private final String email;
        private final String brandId;
        private final String photoUrl;

        // optional parameters
        private String userName;
        private String type;
        private boolean receiveFlag;
        private JSONArray skus;
        private String smtpServer;

        public Builder(String email, String brandId, String photoUrl) {
            // A null required value fails here with a NullPointerException, at construction,
            // rather than when the request is built.
            this.email = Objects.requireNonNull(email);
            this.brandId = Objects.requireNonNull(brandId);
            this.photoUrl = Objects.requireNonNull(photoUrl);
        }

        public Builder setReceiveFlag(boolean receiveFlag) {
            this.receiveFlag = receiveFlag;
            return this;
        }

        public Builder setSkus(JSONArray skus) {
            this.skus = skus;
            return this;
        }

        public Builder setSmtpServer(String smtpServer) {
            this.smtpServer = smtpServer;
            return this;
        }

        /**
         * build() can be called more than once; each call returns a new Params holding the values
         * set so far.
         */
        public Params build() {
            return new Params(this);
        }
    }
}
