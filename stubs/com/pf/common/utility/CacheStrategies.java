// Stand-in for the maker's common library (com.pf.common): how a request uses its cache. A Strategy
// reads and updates the cache of one request; a Policy decides between cache and network.
package com.pf.common.utility;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.cache.store.CacheOptions;

import io.reactivex.Single;
import com.pf.common.cache.status.CacheStatus;

public final class CacheStrategies {
    private CacheStrategies() {
    }

    /**
     * Cache access for one request: the network response is stored and turned into the result.
     * Subclasses override one name of each pair: updateCache or convert, getFromCache or getCached,
     * getCacheOptions or getCacheStatus.
     */
    public abstract static class Strategy<Result, NetworkResponse> {
        public static final Policy ALWAYS_NETWORK = Policy.ALWAYS_NETWORK;
        public static final Policy REFRESH_WHEN_EXPIRED = Policy.REFRESH_WHEN_EXPIRED;

        /** Stores the network response and returns the result made from it. */
        public Result updateCache(NetworkResponse response) {
            return convert(response);
        }

        public Result convert(NetworkResponse response) {
            throw new UnsupportedOperationException("neither updateCache nor convert overridden");
        }

        /** The cached result; a failed future (or null) is a miss. */
        public ListenableFuture<Result> getFromCache() {
            return getCached();
        }

        /** No cache by default: a miss. */
        public ListenableFuture<Result> getCached() {
            return Futures.immediateFailedFuture(new IllegalStateException("no cache"));
        }

        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(getCacheStatus().expired).build();
        }

        /** By default the cached result may be used. */
        public CacheStatus getCacheStatus() {
            return new CacheStatus.Builder().setExpired(false).build();
        }
    }

    public enum Policy {
        /** Always asks the network and stores the response. */
        ALWAYS_NETWORK {
            @Override
            public <R, N> Single<R> apply(Strategy<R, N> strategy, Single<N> network) {
                return network.map(strategy::updateCache);
            }
        },
        /** Uses the cache while it is not expired (or when the network fails); otherwise asks the network. */
        REFRESH_WHEN_EXPIRED {
            @Override
            public <R, N> Single<R> apply(Strategy<R, N> strategy, Single<N> network) {
                Single<R> fromNetwork = network.map(strategy::updateCache);
                CacheOptions options = strategy.getCacheOptions();
                if (options != null && options.expired) {
                    return fromNetwork.onErrorResumeNext(e -> fromCache(strategy).onErrorResumeNext(Single.error(e)));
                }
                return fromCache(strategy).onErrorResumeNext(e -> fromNetwork);
            }
        };

        public abstract <R, N> Single<R> apply(Strategy<R, N> strategy, Single<N> network);

        static <R> Single<R> fromCache(Strategy<R, ?> strategy) {
            return Single.defer(() -> {
                ListenableFuture<R> future = strategy.getFromCache();
                if (future == null) {
                    return Single.error(new IllegalStateException("cache miss"));
                }
                return Single.<R>create(emitter -> Futures.addCallback(future, new FutureCallback<R>() {
                    @Override
                    public void onSuccess(R result) {
                        if (result == null) {
                            emitter.tryOnError(new IllegalStateException("cache miss"));
                        } else {
                            emitter.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        emitter.tryOnError(t);
                    }
                }, MoreExecutors.directExecutor()));
            });
        }
    }
}
