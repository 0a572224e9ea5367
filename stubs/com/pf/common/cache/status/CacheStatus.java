// Stand-in for the maker's common library (com.pf.common): whether a cache is out of date.
package com.pf.common.cache.status;

public final class CacheStatus {
    public final boolean expired;

    private CacheStatus(boolean expired) {
        this.expired = expired;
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

        public CacheStatus build() {
            return new CacheStatus(expired);
        }
    }
}
