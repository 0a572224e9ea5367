package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.view.View;
import android.widget.FrameLayout;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20: a panel's "more makeup" button shows a dot while its category has downloads; a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class MoreMakeupButtonTest {

    @Test
    public void dotShowsForTheCategoryWithDownloadsAndClearsOnTap() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout button = new FrameLayout(RuntimeEnvironment.getApplication());
        button.setId(R.id.more_makeup_btn);
        View dot = new View(RuntimeEnvironment.getApplication());
        dot.setId(R.id.indicator);
        button.addView(dot);
        parent.addView(button);

        MoreMakeupActivity.categories.add(CategoryType.EYE_SHADOWS);
        new MoreMakeupButton(parent, BeautyMode.BLUSH);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        MoreMakeupButton more = new MoreMakeupButton(parent, BeautyMode.EYE_SHADOW);
        assertEquals(View.VISIBLE, dot.getVisibility());

        MoreMakeupActivity.categories.clear();
        AtomicBoolean opened = new AtomicBoolean();
        more.setClickListener(v -> opened.set(true));
        button.performClick();
        assertTrue(opened.get());
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }
}
