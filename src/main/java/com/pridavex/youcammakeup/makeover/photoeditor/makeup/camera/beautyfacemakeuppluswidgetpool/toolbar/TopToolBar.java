package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;

/**
 * The bar at the top of the photo editor: back, before/after compare, switch face (a photo with
 * several faces), save my look (favourite), save and share.
 */
public class TopToolBar extends Fragment {
    private View backButton;
    private View compareButton;
    private View saveButton;
    private View favoriteButton;
    private View shareButton;
    private View faceButton;
    private View.OnClickListener saveListener;
    private View.OnClickListener favoriteListener;
    private View.OnClickListener shareListener;
    private View.OnClickListener faceListener;
    private boolean overlayShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        backButton = newButton(context, android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        compareButton = newButton(context, android.R.drawable.ic_menu_view);
        compareButton.setVisibility(View.GONE);
        faceButton = newButton(context, android.R.drawable.ic_menu_myplaces);
        faceButton.setId(R.id.faceSwitchButton);
        faceButton.setContentDescription(getString(R.string.editor_switch_face));
        setOnFaceClickListener(faceListener);
        favoriteButton = newButton(context, android.R.drawable.btn_star_big_off);
        favoriteButton.setId(R.id.favorite);
        favoriteButton.setContentDescription(getString(R.string.editor_save_my_look));
        favoriteButton.setOnClickListener(favoriteListener);
        saveButton = newButton(context, android.R.drawable.ic_menu_save);
        saveButton.setId(R.id.saveButton);
        saveButton.setContentDescription(getString(R.string.editor_save_image));
        saveButton.setOnClickListener(saveListener);
        shareButton = newButton(context, android.R.drawable.ic_menu_share);
        shareButton.setId(R.id.editorShareButton);
        shareButton.setContentDescription(getString(R.string.editor_share_image));
        shareButton.setOnClickListener(shareListener);
        bar.addView(backButton);
        View gap = new View(context);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(compareButton);
        bar.addView(faceButton);
        bar.addView(favoriteButton);
        bar.addView(saveButton);
        bar.addView(shareButton);
        return bar;
    }

    private static ImageButton newButton(Context context, int icon) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        return button;
    }

    /** Shows or hides the before/after compare button. */
    public void setCompareVisible(boolean visible) {
        if (compareButton != null) {
            compareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Makes the before/after compare button usable or not. */
    public void setCompareEnabled(boolean enabled) {
        if (compareButton != null) {
            compareButton.setEnabled(enabled);
        }
    }

    /** Enables the buttons; panels disable them while they apply changes. */
    public void setButtonsEnabled(boolean enabled) {
        for (View v : new View[]{backButton, compareButton, faceButton, favoriteButton, saveButton, shareButton}) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    public void setOnSaveClickListener(View.OnClickListener listener) {
        saveListener = listener;
        if (saveButton != null) {
            saveButton.setOnClickListener(listener);
        }
    }

    /** The favourite button saves the edited photo's makeup as my look. */
    public void setOnFavoriteClickListener(View.OnClickListener listener) {
        favoriteListener = listener;
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(listener);
        }
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        shareListener = listener;
        if (shareButton != null) {
            shareButton.setOnClickListener(listener);
        }
    }

    /** The face button opens the face switcher; with no listener (a photo of one face) it hides. */
    public void setOnFaceClickListener(View.OnClickListener listener) {
        faceListener = listener;
        if (faceButton != null) {
            faceButton.setOnClickListener(listener);
            faceButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnCompareTouchListener(View.OnTouchListener listener) {
        if (compareButton != null) {
            compareButton.setOnTouchListener(listener);
        }
    }

    /** Whether an overlay (such as a tip) covers the editor now. */
    public boolean isOverlayShown() {
        return overlayShown;
    }

    public void setOverlayShown(boolean shown) {
        overlayShown = shown;
    }

    /** The panel the bar serves now; its undo state decides the compare button. */
    private EditingSessionPanel panel;

    public void bindPanel(EditingSessionPanel panel) {
        this.panel = panel;
        setCompareVisible(panel != null);
    }

    /** 0: the panel is idle (buttons usable); any other state: the panel is busy applying. */
    public void setState(int state) {
        setButtonsEnabled(state == 0);
    }
}
