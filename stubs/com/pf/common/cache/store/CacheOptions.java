// Stand-in for the maker's common library (com.pf.common): how a cached value may be used.
package com.pf.common.cache.store;

public final class CacheOptions {
    /** The cached value is out of date and the network is to be asked. */
    public final boolean expired;

    private CacheOptions(Builder builder) {
        this.expired = builder.expired;
    }

    public boolean isExpired() {
        return expired;
    }

    public static final class Builder {
        private boolean expired;

        public Builder setExpired(boolean expired) {
            this.expired = expired;
            return this;
        }

        public CacheOptions build() {
            return new CacheOptions(this);
        }
    }
}
