package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyberlink.beautycircle.controller.fragment.BottomBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the main screen opens on the makeup tab under the six-tab bottom bar; asked to, it shows the rate-us popup. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void opensOnMakeupTabWithBottomBarAndRateUsPopup() {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("DISPLAY_RATE_US", true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        BottomBarFragment bar = (BottomBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        assertTrue(bar.getView().isShown());
        assertEquals(Arrays.asList("Home", "Search", "Shop", "Add", "Notifications", "Me"), buttonTexts(bar.getView()));
        assertTrue(activity.isLauncherFragmentShown());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog);
        assertTrue(dialog.isShowing());
    }

    static List<String> buttonTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof Button) {
            out.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(buttonTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
