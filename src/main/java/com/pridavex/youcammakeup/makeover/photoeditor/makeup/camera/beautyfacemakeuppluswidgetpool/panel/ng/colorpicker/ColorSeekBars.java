/*
 * Static helpers that restyle a SeekBar's progress track and thumb: gradient tracks, a tinted
 * thumb, and a split progress drawable with a centred indicator dot. The colour setters expect the
 * progress drawable to be a LayerDrawable whose layer 0 is a GradientDrawable, and the thumb to be
 * a LayerDrawable with a layer 1; other shapes throw ClassCastException. Unless forced, they copy
 * the drawable through its ConstantState and mutate() the copy, so the change stays on this
 * SeekBar.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.SeekBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;

import w.HalfColorDrawable;
import w.ReverseClipDrawable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class ColorSeekBars {

    /**
     * Sets progress color gradient [White, color]
     * @param seekBar     SeekBar object to modify
     * @param color       Color to swap to
     */
    public static void setProgressColor(SeekBar seekBar, int color) {
        // OR-ing with 0xFF000000 forces full alpha, e.g. 0x00336699 becomes 0xFF336699, so a
        // colour passed without alpha still shows.
        setProgressColors(seekBar, new int[] {0xFFFFFFFF, 0xFF000000 | color}, false);
    }

     /**
     * Sets progress color gradient [Black, color]
     * @param seekBar     SeekBar object to modify
     * @param color       Color to swap to
     */
    public static void setDarkProgressColor(SeekBar seekBar, int color) {
        setProgressColors(seekBar, new int[] {0xFF000000, 0xFF000000 | color}, false);
    }

    /** Sets a single-color progress track. */
    public static void setSolidTrack(SeekBar seekBar, int color) {
        setProgressColors(seekBar, new int[] {color, color}, false);
    }

    public static void setRainbowProgress(SeekBar seekBar) {
        // Seven stops step through the hue circle and end on red again, so both ends of the track
        // match.
        setProgressColors(seekBar, new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000}, false);
    }


    public static void setProgressColors(SeekBar seekBar, int[] colors, boolean forceUpdate) {
        LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();

        // Forced updates edit layer 0 in place, which can also change other views drawing the same
        // shared drawable state.
        if (forceUpdate) {
            ((GradientDrawable) drawable.getDrawable(0)).setColors(colors);
        } else {
            Drawable.ConstantState state = drawable.getConstantState();
            if (state == null) {
                Log.e("ColorSeekBars", "ConstantState is null");
                return;
            }

            drawable = (LayerDrawable) state.newDrawable().mutate();
            ((GradientDrawable) drawable.getDrawable(0)).setColors(colors);
            // The copy is a new instance, so it must be set back for the SeekBar to draw it.
            seekBar.setProgressDrawable(drawable);
        }
    }

    public static void setThumbColor(SeekBar seekBar, int color, boolean doForce) {
        LayerDrawable drawable = (LayerDrawable) seekBar.getThumb();

        if (doForce) {
            // The SRC_OVER filter goes on layer 1 only; the other thumb layers keep their look.
            drawable.getDrawable(1)
                    .setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        } else {
            Drawable.ConstantState state = drawable.getConstantState();
            if (state == null) {
                Log.e("ColorSeekBars", "ConstantState is null");
                return;
            }

            drawable = (LayerDrawable) state.newDrawable().mutate();
            drawable.getDrawable(1)
                    .setColorFilter(color, PorterDuff.Mode.SRC_OVER);
            seekBar.setThumb(drawable);
        }
    }

    static void setHalfColorProgress (SeekBar seekBar, final int indicatorColor) {
        final int circleSize = ResourceUtils.getDimensionPixelSize(R.dimen.wt_12);
        final Drawable circle = createCircle(circleSize, circleSize, indicatorColor);

        final Drawable split = createSplitDrawable();
        final Drawable progress = new LayerDrawable(new Drawable[]{split, circle});

        final LayerDrawable seekProgressDrawable = (LayerDrawable)seekBar.getProgressDrawable();
        // Only the layer with id android.R.id.progress is replaced; the background layer stays.
        seekProgressDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        seekBar.setProgressDrawable(seekProgressDrawable);

        // force updates
        seekBar.setMax(seekBar.getMax() + 1);
        // Bumping max up and back down leaves it unchanged but makes the ProgressBar refresh the
        // new layer's level from the current progress.
        seekBar.setMax(seekBar.getMax() - 1);
    }

    private static LevelListDrawable createSplitDrawable() {
        // ProgressBar sets the progress layer's level to progress/max scaled to 0..10000, so this
        // list picks its child by which half of the track the progress is in.
        final LevelListDrawable split = new LevelListDrawable() {
            private final int height = ResourceUtils.getDimensionPixelSize(R.dimen.wt_3);

            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                // Centres a band of the intrinsic height vertically: with top 0, bottom 30 and
                // height 6, the bounds become 12 to 18.
                final int diff = bottom + top;
                super.setBounds(left, (diff - getIntrinsicHeight()) / 2, right, (diff + getIntrinsicHeight()) / 2);
            }

            @Override
            public int getIntrinsicWidth() {
                return super.getIntrinsicWidth();
            }

            @Override
            public int getIntrinsicHeight() {
                return height;
            }
        };

        final int barColorId = ResourceColorHelper.getColor2(R.color.edit_ng_seekbar_background_bar);

        // Levels 0..5000, progress at or below half, draw the reverse-clipped left-aligned half;
        // e.g. max 100 and progress 30 give level 3000.
        split.addLevel(0, 5000, new ReverseClipDrawable(
                new HalfColorDrawable(barColorId, HalfColorDrawable.Align.LEFT),
                ReverseClipDrawable.Orientation.HORIZONTAL));
        final Drawable seekbar = new ClipDrawable(new HalfColorDrawable(barColorId, HalfColorDrawable.Align.RIGHT),
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        // Levels 5001..10000 draw the right-aligned half through a ClipDrawable anchored left; at
        // progress 75 of 100 the level is 7500 and the clip shows the left three quarters of its
        // bounds.
        split.addLevel(5001, 10000, seekbar);
        return split;
    }

    private static Drawable createCircle(final int width, final int height, final int color) {
        final ShapeDrawable circle = new ShapeDrawable(new OvalShape()) {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                // Centres the fixed-size oval in the given bounds: for an area from 0 to 100 and
                // width 12, left moves to 44 and right becomes 56.
                left += (right - left - getIntrinsicWidth()) / 2;
                top += (bottom - top - getIntrinsicHeight()) / 2;
                super.setBounds(left, top, left + getIntrinsicWidth(), top + getIntrinsicHeight());
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }

            @Override
            public int getIntrinsicHeight() {
                return height;
            }
        };
        Paint backgroundPaint = circle.getPaint();
        backgroundPaint.setColor(color);
        return circle;
    }

}
