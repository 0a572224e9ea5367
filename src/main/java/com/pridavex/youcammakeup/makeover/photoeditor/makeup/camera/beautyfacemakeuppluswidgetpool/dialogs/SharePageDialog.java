/*
 * Shows a saved photo above the share options that ShareDialog builds, in a vertical layout split
 * evenly between the two. setImagePath can be called before or after the view exists: it records
 * the file Uri in the arguments and, once onCreateView has made the preview, updates it at once.
 * The host reference is kept only until onDestroy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.File;

/**
 * The page shown after a photo is saved: the photo, and the apps it can be shared with.
 */
public class SharePageDialog extends ShareDialog {
    private boolean fromCamera;
    private boolean liveCapture;
    private String lookGuid;
    private String imagePath;
    private Object host;
    private ImageView preview;

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    public boolean isFromCamera() {
        return fromCamera;
    }

    public void setLiveCapture(boolean liveCapture) {
        this.liveCapture = liveCapture;
    }

    public boolean isLiveCapture() {
        return liveCapture;
    }

    public void setLookGuid(String lookGuid) {
        this.lookGuid = lookGuid;
    }

    public String getLookGuid() {
        return lookGuid;
    }

    /** The session of the screen behind the dialog, kept while the dialog shows. */
    public void setHost(Object host) {
        this.host = host;
    }

    /** The saved photo; shown and shared once set. */
    public void setImagePath(String path) {
        this.imagePath = path;
        // When arguments already exist the Uri is written into that same bundle, so no
        // setArguments call is needed for them.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (path != null) {
            args.putParcelable(KEY_URI, Uri.fromFile(new File(path)));
        }
        // Fragment.setArguments throws once state is saved, so a new bundle is attached only
        // before that point.
        if (getArguments() == null && !isStateSaved()) {
            setArguments(args);
        }
        // The preview is null until onCreateView runs; in that case onCreateView loads imagePath
        // itself.
        if (preview != null && path != null) {
            preview.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(inflater.getContext());
        preview.setAdjustViewBounds(true);
        if (imagePath != null) {
            preview.setImageURI(Uri.fromFile(new File(imagePath)));
        }
        // Height 0 with weight 1 on both children gives the photo and the share view equal halves.
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(super.onCreateView(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onDestroy() {
        // Dropped before super.onDestroy so the destroyed dialog no longer references the host
        // session.
        host = null;
        super.onDestroy();
    }
}
