/*
 * Supplies the current Activity as an RxJava Observable.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;

public interface ActivityProvider {

    io.reactivex.Observable<Activity> getActivity();
}
