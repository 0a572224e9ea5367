/*
 * Creates a dialog at most once per type, remembered by a preference flag, and closes it on a tap
 * on its content. showOnce looks up the type's preference key and layout in configs; the first
 * call sets the flag and returns a new dialog, and later calls return null. The caller must show
 * the returned dialog, and the flag is set when the dialog is created, not when it is shown.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import java.util.EnumMap;
import java.util.Map;

import ui.dialogs.BaseDialog;

public class TouchDismissDialog extends BaseDialog
{
    /**
     * Holds one entry per supported Type; a Type without an entry makes showOnce return null.
     */
    private static final Map<Type, DialogConfig> configs = new EnumMap<Type, DialogConfig>(Type.class);

    static
    {
        configs.put(Type.CAMERA_LIVE_MAKEUP_HINT, new DialogConfig("HAS_SHOWN_INTRO_CAMERA_LIVE_MAKEUP_HINT", R.layout.dialog_camera_live_makeup_hint));
    }

    private static final class DialogConfig
    {
        final String key;
        final int layoutRes;

        private DialogConfig(final String key, final int layoutRes)
        {
            this.key = key;
            this.layoutRes = layoutRes;
        }
    }

    public enum Type
    {
        CAMERA_LIVE_MAKEUP_HINT
    }

    /**
     * Returns null when the type has no config or the dialog was already created once, so callers
     * must check for null.
     */
    public static Dialog showOnce(final Activity activity, final Type type)
    {
        DialogConfig dialogConfig = configs.get(type);

        if (dialogConfig == null)
        {
            return null;
        }

        // Whether the dialog has been shown
        boolean hasShown = PreferenceHelper.getBoolean(dialogConfig.key, false);

        if (!hasShown)
        {
            // Save as shown
            PreferenceHelper.setBoolean(dialogConfig.key, true);

            // Create the dialog
            return new TouchDismissDialog(activity, dialogConfig.layoutRes);
        }

        return null;
    }

    public TouchDismissDialog(@NonNull final Activity activity, @LayoutRes final int layoutRes)
    {
        super(activity, layoutRes);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A tap anywhere on the content view closes the dialog, unless a child view with its own
        // click handler takes the tap.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }
        });
    }

}
