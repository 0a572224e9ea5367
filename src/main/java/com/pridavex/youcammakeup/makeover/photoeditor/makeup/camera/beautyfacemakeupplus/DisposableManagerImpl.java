/*
 * Holds an owner's Rx subscriptions in one CompositeDisposable, and both methods pass their
 * argument straight to it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A DisposableManager holding its disposables in one composite.
 */
public class DisposableManagerImpl implements DisposableManager {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void addDisposable(Disposable d) {
        disposables.add(d);
    }

    @Override
    public void removeDisposable(Disposable d) {
        // CompositeDisposable.remove also disposes the item it takes out, so this ends the
        // subscription too.
        disposables.remove(d);
    }
}
