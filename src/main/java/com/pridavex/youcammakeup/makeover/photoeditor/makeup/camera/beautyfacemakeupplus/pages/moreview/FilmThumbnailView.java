/*
 * Thumbnail tile that inflates the film_thumbnail layout into itself and exposes switches for an
 * unselect overlay, an error icon and a title, plus a stored film id. resetThumbnail hides the
 * error icon and shows the default drawable. Title updates are skipped when the layout has no
 * title view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Objects;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class FilmThumbnailView extends RelativeLayout {

    private TextView description;
    private View overlay;
    private View errorView;
    private ImageView thumbnail;
    private long filmId;

    public FilmThumbnailView(final Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(final Context context) {
        // Throws NullPointerException at construction if the inflater service cannot be obtained.
        LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(R.layout.film_thumbnail, this);
        overlay = view.findViewById(R.id.filmImageUnselectOverlay);
        description = view.findViewById(R.id.filmTitle);
        thumbnail = view.findViewById(R.id.filmImage);
        errorView =  view.findViewById(R.id.error_icon_bg);
    }

    public void setOverlayVisible(boolean show) {
        // GONE removes the overlay from layout entirely rather than leaving a blank space.
        overlay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDescription(CharSequence text) {
        if(description != null) {
            description.setText(text);
        }
    }

    public ImageView getThumbnailView() {
        return thumbnail;
    }

    /**
     * Returns the tile to its starting look: the error icon is hidden and the shared default
     * drawable is shown.
     */
    public void resetThumbnail() {
        setThumbnailError(false);
        thumbnail.setImageResource(getDefaultThumbnail());
    }

    private void setThumbnailError(boolean error) {
        errorView.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    public void setFilmId(long id) {
        filmId = id;
    }

    /**
     * Stays 0 until setFilmId is called.
     */
    public long getFilmId() {
        return filmId;
    }

    /**
     * Falls back to the app name as the title.
     */
    public void setDefaultDescription() {
        if(description != null) {
            description.setText(R.string.app_name);
        }
    }

    public static int getDefaultThumbnail() {
        return R.drawable.ic_normal;
    }
}
