/*
 * Callback for handing a saved Bundle back to an object so it can restore its state.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.os.Bundle;

public interface SavedStateListener {

    public void onRestoreState(Bundle savedState);

}
