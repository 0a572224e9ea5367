package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cyberlink.beautycircle.utility.ActivityInitHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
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
