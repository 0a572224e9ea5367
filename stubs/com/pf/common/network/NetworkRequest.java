// Stand-in for the maker's common library (com.pf.common): a network request. A cacheable request
// (CacheableRequest) runs itself; a request source (UrlProvider and its kinds) is run by RequestTask.
package com.pf.common.network;

import com.pf.common.utility.CacheStrategies;

import io.reactivex.Single;

public interface NetworkRequest<T> {
    default NetworkRequest<T> setCacheStrategy(CacheStrategies.Policy policy) {
        throw new UnsupportedOperationException("not a cacheable request");
    }

    default Single<T> toSingle() {
        throw new UnsupportedOperationException("not a cacheable request");
    }

    default Single<T> fetch() {
        return toSingle();
    }
}
