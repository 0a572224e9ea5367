package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageStateNotifier;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The panels restore a state only when the event they hear brings one; without one they reset. */
@RunWith(RobolectricTestRunner.class)
public class ImageStateChangedEventTest {

    @Test
    public void listenersSeeTheStateTheEntryHolds() {
        ImageStateEntry entry = new ImageStateEntry(7L, "_global");
        List<ImageStateChangedEvent> heard = new ArrayList<>();
        ImageStateNotifier notifier = new ImageStateNotifier() { };
        notifier.addListener(heard::add);

        notifier.notifyImageStateChanged(entry.loadImageStateChangedEvent());
        DataEditCenter2 makeup = new DataEditCenter2();
        makeup.set(new DataEditCenter());
        assertTrue(entry.save(ImageStateInfo.builder().instanceId(7L).dataEditCenter(makeup).build(), new ViewEngineImage(), null));
        notifier.notifyImageStateChanged(entry.loadImageStateChangedEvent());

        ImageStateChangedEvent empty = heard.get(0);
        assertFalse(empty.isStateChanged());
        assertTrue(empty.isReset());
        ImageStateChangedEvent saved = heard.get(1);
        assertTrue(saved.isStateChanged() && saved.hasChanged() && saved.e());
        assertFalse(saved.isReset());
        assertSame(entry.getCurrentState(), saved.getSessionState());
    }
}
