/*
 * Grid cell that inflates the layout chosen by its LayoutType and fills an inner container with
 * thumbnails, each decoded from a file off the main thread. loadThumbnail builds a frame: an
 * inflated look card for LOOK and a fixed-aspect-ratio frame otherwise. It decodes the file and
 * then, on the main thread, fills the frame and appends it to the container. Tasks run on the
 * AsyncTask serial executor, so thumbnails land in the order they were requested. clearContainer
 * empties the cell before it is refilled.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pf.common.utility.ResourceUtils;

import java.util.Objects;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import w.FixedAspectRatioFrameLayout;

public class ThumbnailGridCell extends FrameLayout {

    private final TextView titleView;
    private final LinearLayout container;
    /**
     * Chosen at construction; it selects both the inflated layout and how each loaded thumbnail is
     * built.
     */
    DownloadGridItem.LayoutType layoutType;

    public ThumbnailGridCell(Context context, DownloadGridItem.LayoutType layoutType) {
        super(context);
        LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(layoutType.getLayoutResId(), this);
        this.layoutType = layoutType;
        titleView = findViewById(R.id.thumbnail_title);
        container = findViewById(R.id.thumbnail_containner);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void clearContainer() {
        container.removeAllViews();
    }

    /**
     * Loads the requested thumbnail when width and height are both positive and the filename is
     * non-null; otherwise the placeholder from addEmptyThumbnail is appended instead.
     */
    public void addThumbnail(final int thumbnail_w, final int thumbnail_h, final String filename) {
        if (thumbnail_w <= 0 || thumbnail_h <= 0 || filename == null) {
            addEmptyThumbnail();
        } else {
            loadThumbnail(thumbnail_w, thumbnail_h, filename, null, false);
        }
    }

    public void loadThumbnail(final int thumbnail_w, final int thumbnail_h, final String filename, final String title, final boolean isLookTag) {
        FixedAspectRatioFrameLayout frame;
        // LOOK ignores the given size. Other types size their frame by the width to height ratio,
        // for example 26 to 186 for the placeholder.
        if (layoutType == DownloadGridItem.LayoutType.LOOK) {
            frame = (FixedAspectRatioFrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.download_looks_view, container, false);
        } else {
            FixedAspectRatioFrameLayout layout = new FixedAspectRatioFrameLayout(getContext());
            layout.setAspectRatio(thumbnail_w, thumbnail_h);
            layout.setLayoutParams(new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            frame = layout;
        }
        final FixedAspectRatioFrameLayout finalHolder = frame;
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // The placeholder passes a null filename, so no decoding happens and the frame is
                // added without an image.
                if (filename == null) {
                    return null;
                }
                return BitmapFactory.decodeFile(filename);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // When decodeFile returns null for an unreadable file, the frame is still added,
                // just empty.
                if (bitmap != null) {
                    if (ThumbnailGridCell.this.layoutType == DownloadGridItem.LayoutType.LOOK) {
                        ImageView iconView = finalHolder.findViewById(R.id.icon);
                        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                        iconView.setImageBitmap(bitmap);
                        TextView titleTv = finalHolder.findViewById(R.id.title);
                        if (title != null) {
                            titleTv.setText(title);
                        }
                        // Look-tag items hide the cover view over the card.
                        if (isLookTag) {
                            View tagBg = finalHolder.findViewById(R.id.look_tag_cover);
                            tagBg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Eye-shadow thumbnails skip the frame: a fixed-size image sized by the
                        // d12 and d23 dimensions goes straight into the container, and the early
                        // return stops the unused frame from being added.
                        if (ThumbnailGridCell.this.layoutType == DownloadGridItem.LayoutType.EYE_SHADOW) {
                            ImageView imageView = new ImageView(getContext());
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(ResourceUtils.getDimensionPixelSize(R.dimen.d12), ResourceUtils.getDimensionPixelSize(R.dimen.d23)));
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setImageBitmap(bitmap);
                            container.addView(imageView);
                            return;
                        } else {
                            ImageView imageView = new ImageView(getContext());
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(bitmap);
                            // Other types get the image stretched over the frame plus a bordered
                            // background.
                            finalHolder.setBackgroundResource(R.drawable.look_border_shape);
                            finalHolder.addView(imageView);
                        }
                    }
                }
                container.addView(finalHolder);
            }
        };
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void addEmptyThumbnail() {
        // Placeholder frame with a null file, given the 26 to 186 ratio.
        loadThumbnail(26, 186, null, null, false);
    }
}
