/*
 * Declares how RxJava disposables are registered with, and removed from, an owner.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

/**
 * Manages RxJava disposables.
 */
public interface DisposableManager {

    void addDisposable(io.reactivex.disposables.Disposable d);

    void removeDisposable(io.reactivex.disposables.Disposable d);
}
