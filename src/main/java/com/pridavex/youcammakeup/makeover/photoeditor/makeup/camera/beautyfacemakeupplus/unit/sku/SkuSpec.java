/*
 * Immutable record of an id, a name and a timestamp, created only through the nested Builder
 * because the constructor is private. The Builder's setters return the builder so calls can be
 * chained, and any field never set keeps its Java default (0 for the longs, null for the name).
 * Each build() call creates a new SkuSpec from the builder's current values, so one builder can
 * produce several specs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

public class SkuSpec {
    public final long id;
    public final String name;
    public final long timestamp;

    public static class Builder {
        private long id;
        private String name;
        private long timestamp;

        public Builder setId(final long id) {
            this.id = id;
            return this;
        }

        public Builder setName(final String name) {
            this.name = name;
            return this;
        }

        public Builder setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SkuSpec build() {
            return new SkuSpec(this);
        }
    }

    private SkuSpec(final Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.timestamp = builder.timestamp;
    }
}
