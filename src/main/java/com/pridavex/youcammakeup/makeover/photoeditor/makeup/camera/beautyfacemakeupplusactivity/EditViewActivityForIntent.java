package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.net.Uri;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;

/**
 * The photo editor opened for another app: the edited photo is handed back to it.
 */
public class EditViewActivityForIntent extends EditViewActivity {

    /**
     * The saved photo is the answer to the other app's request; an app named as the sender is
     * opened again with it.
     */
    @Override
    protected void onImageSaved(Uri saved) {
        super.onImageSaved(saved);
        Intent result = new Intent().setDataAndType(saved, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (SenderIntentHelper.hasSenderIntent(this)) {
            startActivity(SenderIntentHelper.createSenderIntent(this).setDataAndType(saved, "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
