package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.content.Context;

/**
 * Messages that go with shared photos.
 */
public final class ShareMessageProvider {
    private ShareMessageProvider() {
    }

    /** Bundle values naming the message a share page shares. */
    public static final class Keys {
        private Keys() {
        }

        public static final class Camera {
            /** The message shared with a camera photo. */
            public static final String MESSAGE = "share_message_camera";

            private Camera() {
            }
        }
    }

    /** The text for a message key, or the key itself when no string of that name exists. */
    public static String resolve(Context context, String key) {
        if (key == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
