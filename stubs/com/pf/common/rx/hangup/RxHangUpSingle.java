// Stand-in for the maker's common library (com.pf.common): cuts a Single off once its gate (an
// activity or fragment lifecycle gate) no longer passes; the result or error is then never delivered.
package com.pf.common.rx.hangup;

import com.pf.common.utility.ActivityUtils;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

public final class RxHangUpSingle {
    private RxHangUpSingle() {
    }

    public static <T> SingleTransformer<T, T> create(ActivityUtils.PassGate gate) {
        return upstream -> upstream
                .onErrorResumeNext(e -> gate.pass() ? Single.<T>error(e) : Single.<T>never())
                .flatMap(v -> gate.pass() ? Single.just(v) : Single.<T>never());
    }

    public static <T> SingleTransformer<T, T> hangUp(ActivityUtils.PassGate gate) {
        return create(gate);
    }

    public static <T> SingleTransformer<T, T> hangUpOn(ActivityUtils.PassGate gate) {
        return create(gate);
    }

    public static <T> SingleTransformer<T, T> bind(ActivityUtils.PassGate gate) {
        return create(gate);
    }

    public static <T> SingleTransformer<T, T> of(ActivityUtils.PassGate gate) {
        return create(gate);
    }

    public static <T> SingleTransformer<T, T> from(ActivityUtils.PassGate gate) {
        return create(gate);
    }
}
