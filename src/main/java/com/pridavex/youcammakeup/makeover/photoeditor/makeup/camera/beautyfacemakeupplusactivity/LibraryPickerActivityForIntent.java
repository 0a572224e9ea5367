package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cyberlink.beautycircle.utility.ActivityInitHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;

import java.util.List;
import java.util.UUID;

/**
 * Picker variant for intent-driven edits, which opens EditViewActivityForIntent.
 */
public final class LibraryPickerActivityForIntent extends LibraryPickerActivity
{
    @Override
    protected State createState() {
        return new State("editViewForIntent");
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        ActivityInitHelper.init(this);
        // An edit request that names its own image opens the editor on it at once.
        if (bundle == null && getIntent().getData() != null) {
            startActivity(createEditViewIntent().setData(getIntent().getData()));
            finish();
        }
    }

    /** The other app waits for the edited image, which the editor hands back, not for the pick. */
    @Override
    public boolean isForResult() {
        return false;
    }

    /**
     * The editor answers the other app in this picker's place: the request's result goes to the
     * editor, and with it the app to return to (SenderIntentHelper's extra).
     */
    @Override
    protected Intent createEditViewIntent() {
        Intent intent = super.createEditViewIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (SenderIntentHelper.hasSenderIntent(this)) {
            intent.putExtra("SENDER_INTENT", getIntent().<Intent>getParcelableExtra("SENDER_INTENT"));
        }
        return intent;
    }
    
    @Override
    protected void resetSession() {
        // Clears the edit session, the pending path and the selected images, so nothing from an
        // earlier pick carries over.
        Globals.clearEditSession();
        Globals.getInstance().setPendingPath((String) null);
        StatusManager.getInstance().setSelectedImages((List) null, (UUID) null);
    }
    
    @Override
    protected void disableFinishAll(final Intent intent) {
        // Sets the finish-all extra to false, so opening the edit view does not close the other
        // activities.
        intent.putExtra("EXTRA_FINISH_ALL_ACTIVITIES", false);
    }
    
    @Override
    protected void clearSelection() {
        Globals.getInstance().setPendingPath((String) null);
    }
    
    @Override
    protected Class<?> getEditViewClass() {
        return EditViewActivityForIntent.class;
    }
}
