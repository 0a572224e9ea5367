/*
 * Checks, through the app's PushIds shared preferences, that PushIdGenerator.nextId stores each id
 * it returns under KEY_LAST_ID and counts on from that value.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Every notification gets the next stored id, so none replaces another, and the count wraps
 * to 1 instead of going negative.
 */
@RunWith(RobolectricTestRunner.class)
public class PushIdGeneratorTest extends ScreenTestBase {

    @Test
    public void idsCountUpFromTheStoredLastIdAndWrapToOne() {
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("PushIds", Context.MODE_PRIVATE);
        // The first id depends on what is already stored, so the test checks only the step of one
        // between calls.
        int first = PushIdGenerator.nextId();
        assertEquals(first + 1, PushIdGenerator.nextId());
        assertEquals(first + 1, store.getInt("KEY_LAST_ID", 0));

        // commit writes synchronously, so the next call sees Integer.MAX_VALUE; adding one would
        // overflow to a negative number, and 1 then 2 come back instead.
        store.edit().putInt("KEY_LAST_ID", Integer.MAX_VALUE).commit();
        assertEquals(1, PushIdGenerator.nextId());
        assertEquals(2, PushIdGenerator.nextId());
    }
}
