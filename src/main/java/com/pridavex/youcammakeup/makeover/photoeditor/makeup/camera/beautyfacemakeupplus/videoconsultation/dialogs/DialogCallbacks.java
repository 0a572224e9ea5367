/*
 * Callback contract with four hooks: primary and secondary actions, cancel, and a message that
 * carries an image file path.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.dialogs;

public interface DialogCallbacks {

    void onPrimary();

    void onMessage(String imageFilePath);

    void onSecondary();

    void onCancel();
}
