package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

/**
 * The photo editor opened for another app: the edited photo is handed back to it.
 */
public class EditViewActivityForIntent extends EditViewActivity {
}
