/*
 * Turns the fragment arguments into an ACTION_SEND intent and asks the PackageManager for every
 * activity that accepts it. The dialog shows those activities' labels under a title, which is
 * KEY_TITLE or "Share". Tapping a label starts a copy of the intent aimed at that one activity and
 * then closes the dialog. A dismiss listener is handed to the base fragment's setDismissListener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pf.common.utility.Log;
import java.util.ArrayList;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Shares a photo or video with another app. Arguments: BUNDLE_KEY_TITLE, BUNDLE_KEY_MESSAGE,
 * BUNDLE_KEY_SHARE_TYPE (MIME type, image by default) and BUNDLE_KEY_URI (the media).
 */
public class ShareDialog extends BaseDialogFragment {
    /**
     * Keys callers use in the argument bundle; buildShareIntent reads the URI, type and message,
     * and onCreateView reads the title.
     */
    public static final String KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";
    public static final String KEY_SHARE_TYPE = "BUNDLE_KEY_SHARE_TYPE";
    public static final String KEY_URI = "BUNDLE_KEY_URI";

    /** Titles for photo shares. */
    public enum Title {
        /**
         * Its text is the title used when the arguments hold no KEY_TITLE.
         */
        SHARE("Share");

        public final String text;

        Title(String text) {
            this.text = text;
        }
    }

    /** Titles by kind of shared media. */
    public static final class TitleStrings {
        private TitleStrings() {
        }

        public static final class Video {
            public static final String VIDEO_SHARE = "Share video";

            private Video() {
            }
        }
    }

    /** Same as {@link #setDismissListener}. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        setDismissListener(listener);
    }

    private Intent buildShareIntent() {
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final Uri uri = args.getParcelable(KEY_URI);
        String type = args.getString(KEY_SHARE_TYPE);
        if (type == null) {
            // With no type given, the intent offers an image.
            type = "image/*";
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        if (uri != null) {
            // The read grant lets the chosen app open a content URI that this app owns; without a
            // URI, the intent carries at most the message text.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        final String message = args.getString(KEY_MESSAGE);
        if (message != null) {
            // The message travels as the send's text alongside any media.
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        return intent;
    }

    /**
     * Lists the apps that accept the shared media; picking one sends it there and closes the
     * dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final Intent shareIntent = buildShareIntent();
        final PackageManager pm = context.getPackageManager();
        // With flags 0, this lists every matching activity; an empty result leaves only the title
        // on screen.
        final List<ResolveInfo> targets = pm.queryIntentActivities(shareIntent, 0);

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(context);
        final String titleText = getArguments() == null ? null : getArguments().getString(KEY_TITLE);
        title.setText(titleText == null ? Title.SHARE.text : titleText);
        final int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        final ListView list = new ListView(context);
        final List<String> labels = new ArrayList<>();
        for (ResolveInfo info : targets) {
            // Labels are added in the same order as targets, so a list position indexes straight
            // into targets.
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            final ResolveInfo info = targets.get(position);
            // Copied so shareIntent stays free of a component, and each tap starts from the same
            // base intent.
            final Intent intent = new Intent(shareIntent);
            // The explicit component sends the intent to the tapped activity alone, with no system
            // chooser.
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("ShareDialog", "share target gone", e);
            }
            // Allowing state loss avoids the exception a plain dismiss throws once the host's
            // state has been saved.
            dismissAllowingStateLoss();
        });
        root.addView(list);
        return root;
    }
}
