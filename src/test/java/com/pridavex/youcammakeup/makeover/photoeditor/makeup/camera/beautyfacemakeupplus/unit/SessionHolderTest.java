/*
 * Drives Session.SessionHolder with lambda sessions that add their name to a list when closed, so
 * the list shows which sessions ended and how often.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The camera's busy-session holder: close ends the held session once, is safe with nothing
 * held, and a replaced session leaves the new one to be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionHolderTest extends ScreenTestBase {

    @Test
    public void closesTheHeldSessionOnceAndTheLatestAfterAReplace() {
        final List<String> closed = new ArrayList<>();
        Session.SessionHolder holder = new Session.SessionHolder();
        // Closing with nothing held must not throw, and it leaves the holder not open.
        holder.close();
        assertFalse(holder.isOpen());

        holder.setSession(() -> closed.add("a"));
        assertTrue(holder.isOpen());
        holder.close();
        // The second close finds no session, so the list still holds a single a.
        holder.close();
        assertFalse(holder.isOpen());
        assertEquals(Arrays.asList("a"), closed);

        holder.setSession(() -> closed.add("b"));
        // Replacing b with c does not close b; only c, the session held at close time, is
        // recorded.
        holder.setSession(() -> closed.add("c"));
        holder.close();
        assertEquals(Arrays.asList("a", "c"), closed);
    }
}
