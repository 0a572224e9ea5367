package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J26: a kiosk started with a BrandId extra activates the brand consultation mode; the restart
 * question takes the place of the loading dialog. The start is a host's: the kiosk's own launch of
 * the app with its brand id.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationModeActivationTest extends ScreenTestBase {

    @Test
    public void brandIdExtraOnTheLauncherActivatesTheKiosk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("BrandId", "generic");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();

        assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.consultation_mode_title_2)) != null));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertTrue(ConsultationModeUnit.isConsultationMode());
    }
}
