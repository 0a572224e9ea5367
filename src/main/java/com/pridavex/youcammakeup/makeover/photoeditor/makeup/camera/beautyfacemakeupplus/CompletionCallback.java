/*
 * Deprecated callback for three outcomes, completion, failure or cancellation, none carrying data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

@Deprecated
public interface CompletionCallback
{
    @Deprecated
    void onComplete();

    @Deprecated
    void onFailure();

    @Deprecated
    void onCancel();
}
