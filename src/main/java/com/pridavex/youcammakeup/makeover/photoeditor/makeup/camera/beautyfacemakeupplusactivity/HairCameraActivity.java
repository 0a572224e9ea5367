/*
 * Camera activity that reports "hairDyeCameraView" as paused to the global instance after the
 * parent's pause handling.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public class HairCameraActivity extends CameraActivity
{

    
	@Override
	protected void onPause()
	{
        super.onPause();
		Globals.getInstance().onViewPaused("hairDyeCameraView");
	}
    
}
