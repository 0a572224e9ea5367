package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J2's rate-us popup: its texts, and a decline that is followed by the dismiss's accept. */
@RunWith(RobolectricTestRunner.class)
public class OptionDialogTest {

    @Test
    public void declineClosesAndReportsDeclineThenAccept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionDialog dialog = new OptionDialog(activity);
        final List<String> calls = new ArrayList<>();
        dialog.setChoiceListener(new OptionDialog.ChoiceListener() {
            @Override
            public void onAccept() {
                calls.add("accept");
            }

            @Override
            public void onDecline() {
                calls.add("decline");
            }
        });
        dialog.show();
        TextView title = dialog.findViewById(R.id.option_dialog_title);
        assertEquals(activity.getString(2131689511), title.getText().toString());

        dialog.findViewById(R.id.option_dialog_btn_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("decline", "accept"), calls);
    }
}
