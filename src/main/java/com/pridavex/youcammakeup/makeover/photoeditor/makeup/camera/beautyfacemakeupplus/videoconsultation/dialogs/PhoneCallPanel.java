package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

/** The panel shown while a call rings or runs. */
public interface PhoneCallPanel {
    void show();

    void showDebugMessage(String message);

    void dismiss();

    void onCallEnded();
}
