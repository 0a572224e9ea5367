// Stand-in for the maker's common library (com.pf.common): cuts a Completable off once its gate no
// longer passes; completion or error is then never delivered.
package com.pf.common.rx.hangup;

import com.pf.common.utility.ActivityUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;

public final class RxHangUpCompletable {
    private RxHangUpCompletable() {
    }

    public static CompletableTransformer create(ActivityUtils.PassGate gate) {
        return upstream -> upstream
                .onErrorResumeNext(e -> gate.pass() ? Completable.error(e) : Completable.never())
                .andThen(Completable.defer(() -> gate.pass() ? Completable.complete() : Completable.never()));
    }

    public static CompletableTransformer of(ActivityUtils.PassGate gate) {
        return create(gate);
    }

    public static CompletableTransformer bindTo(ActivityUtils.PassGate gate) {
        return create(gate);
    }
}
