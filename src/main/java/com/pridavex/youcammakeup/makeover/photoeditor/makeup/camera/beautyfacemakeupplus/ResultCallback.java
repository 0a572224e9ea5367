/*
 * Deprecated generic callback reporting a result, an error or a cancellation, each with its own
 * payload type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

@Deprecated
public interface ResultCallback<T_Result, T_Error, T_Cancel>
{
    @Deprecated
    void onResult(T_Result result);

    @Deprecated
    void onError(T_Error errorinfo);

    @Deprecated
    void onCancelled(T_Cancel cancelinfo);
}
