// Stand-in for the maker's common library (com.pf.common): a request that runs itself through a
// cache policy, at a network priority.
package com.pf.common.network;

import com.pf.common.utility.CacheStrategies;

import io.reactivex.Single;
import android.app.Activity;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;

public abstract class CacheableRequest<T> implements NetworkRequest<T> {
    protected CacheStrategies.Policy strategy = CacheStrategies.Policy.REFRESH_WHEN_EXPIRED;
    protected NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
    protected RequestTask.RetryPolicy retryPolicy;

    /** Runs the request under the current policy. */
    public abstract Single<T> execute();

    @Override
    public CacheableRequest<T> setCacheStrategy(CacheStrategies.Policy policy) {
        this.strategy = policy;
        return this;
    }

    public CacheableRequest<T> setStrategy(CacheStrategies.Policy policy) {
        return setCacheStrategy(policy);
    }

    public CacheableRequest<T> setPriority(NetworkTaskManager.TaskPriority priority) {
        this.priority = priority;
        return this;
    }

    public CacheableRequest<T> setRetryPolicy(RequestTask.RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    private ActivityUtils.PassGate gate = ActivityUtils.PassGate.ALWAYS;

    public Single<T> build() {
        return execute();
    }

    public Single<T> request() {
        return execute();
    }

    /** Ties the request to the activity: its result is not delivered once the activity is gone. */
    public CacheableRequest<T> build(Activity activity) {
        this.gate = ActivityUtils.forActivity(activity);
        return this;
    }

    @Override
    public Single<T> toSingle() {
        return execute().compose(RxHangUpSingle.create(gate));
    }

    @Override
    public Single<T> fetch() {
        return toSingle();
    }
}
