/*
 * Hands out increasing notification ids, persisting the last one under a single stored key.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import com.pf.common.utility.PreferenceStore;

public class PushIdGenerator
{
    private static final PreferenceStore idStore = new PreferenceStore("PushIds");

    public static int nextId()
    {
        int id = 1 + idStore.getInt("KEY_LAST_ID", 0);
        // At Integer.MAX_VALUE the addition wraps negative, so the next id restarts at 1.
        if (id <= 0)
            id = 1;
        idStore.putInt("KEY_LAST_ID", id);
        return id;
    }
}
