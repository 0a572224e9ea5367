/*
 * Draws a bold title and a wrapped subtitle near the bottom of a canvas, centered on the left or
 * right quarter-line of its width. Text sizes and vertical offsets come from dimension resources
 * and are scaled by the ratio of the drawable's bounds to the canvas size. The scale factors are
 * recomputed only when the bounds size changes. The subtitle layout is built on the first draw and
 * cached, so later size changes do not reflow it. Alpha and the color filter reach only the title
 * paint.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.ResourceUtils;

public class LabelDrawable extends Drawable {

    /**
     * These dimensions are read once, at class load, in pixels.
     */
    private static final int SUBTITLE_TEXT_SIZE = ResourceUtils.getDimensionPixelSize(R.dimen.skin_diary_camera_scale_text_subtitle_size);
    private static final int TITLE_TEXT_SIZE = ResourceUtils.getDimensionPixelSize(R.dimen.skin_diary_camera_scale_text_title_size);
    private static final int SUBTITLE_Y_OFFSET = ResourceUtils.getDimensionPixelSize(R.dimen.skin_diary_camera_scale_text_subtitle_y_offset);
    private static final int TITLE_Y_OFFSET = ResourceUtils.getDimensionPixelSize(R.dimen.skin_diary_camera_scale_text_title_y_offset);
    private final boolean alignRight;
    /**
     * Both start at zero, so the first draw with non-empty bounds computes the scale factors and
     * text sizes.
     */
    private int lastHeight;
    private int lastWidth;

    private final Paint titlePaint = new Paint();
    private StaticLayout subtitleLayout;
    private final TextPaint subtitlePaint = new TextPaint();
    private float scaleX;
    private float scaleY;
    private final String subtitle;
    private final String title;

    @Override
    public int getOpacity() {
        return this.titlePaint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        this.titlePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.titlePaint.setColorFilter(colorFilter);
    }

    /**
     * Both paints center text on the x passed to them and share one shadow, whose blur radius and
     * downward offset both equal the shadow_radius dimension.
     */
    LabelDrawable(String labelText, String subText, boolean right) {
        this.title = labelText;
        this.subtitle = subText;
        this.alignRight = right;
        this.titlePaint.setColor(Color.parseColor("#8de3ff"));
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setFakeBoldText(true);
        this.titlePaint.setShadowLayer((float) ResourceUtils.getDimensionPixelSize(R.dimen.shadow_radius), 0.0f, (float) ResourceUtils.getDimensionPixelSize(R.dimen.shadow_radius), Color.parseColor("#b3000000"));
        this.titlePaint.setStyle(Paint.Style.FILL);
        this.titlePaint.setTextAlign(Paint.Align.CENTER);
        this.subtitlePaint.setColor(Color.WHITE);
        this.subtitlePaint.setAntiAlias(true);
        this.subtitlePaint.setShadowLayer((float) ResourceUtils.getDimensionPixelSize(R.dimen.shadow_radius), 0.0f, (float) ResourceUtils.getDimensionPixelSize(R.dimen.shadow_radius), Color.parseColor("#b3000000"));
        this.subtitlePaint.setStyle(Paint.Style.FILL);
        this.subtitlePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        int centerX;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Example: bounds 540 wide on a 1080-wide canvas gives scaleX 0.5, which halves both text
        // sizes.
        if (!(this.lastWidth == getBounds().width() && this.lastHeight == getBounds().height())) {
            this.lastWidth = getBounds().width();
            this.lastHeight = getBounds().height();
            this.scaleX = ((float) getBounds().width()) / ((float) width);
            this.scaleY = ((float) getBounds().height()) / ((float) height);
            this.titlePaint.setTextSize(((float) TITLE_TEXT_SIZE) * this.scaleX);
            this.subtitlePaint.setTextSize(((float) SUBTITLE_TEXT_SIZE) * this.scaleX);
        }
        // The title y is a baseline measured up from the canvas bottom and then scaled. Example:
        // height 1000, offset 100 and scaleY 0.5 give 450.
        int titleY = Math.round(((float) (height - TITLE_Y_OFFSET)) * this.scaleY);
        int subtitleY = Math.round(((float) (height - SUBTITLE_Y_OFFSET)) * this.scaleY);
        // Text is centered on the left or the right quarter of the canvas
        if (this.alignRight) {
            // The horizontal center: three quarters of the scaled width on the right, one
            // quarter on the left.
            centerX = Math.round(((float) width) / 4.0f * this.scaleX) * 3;
        } else {
            // Example: width 1080 and scaleX 0.5 give 135 here and 405 in the right-aligned case.
            centerX = Math.round(((float) width) / 4.0f * this.scaleX);
        }
        canvas.drawText(this.title, (float) centerX, (float) titleY, this.titlePaint);
        drawSubtitle(canvas, centerX, subtitleY);
    }

    private static boolean isRtl() {
        // Only the Arabic and Persian language codes count as right-to-left.
        return LocaleUtils2.getLocale().getLanguage().equals("ar") || LocaleUtils2.getLocale().getLanguage().equals("fa");
    }

    private void drawSubtitle(Canvas canvas, int x, int y) {
        if (this.subtitleLayout == null) {
            // The wrap width is half the canvas minus text_padding, scaled by scaleX. Example:
            // canvas 1080, padding 20 and scaleX 0.5 give (540 - 20) * 0.5 = 260. Right-to-left
            // locales center the lines; others use normal alignment.
            this.subtitleLayout = new StaticLayout(this.subtitle, this.subtitlePaint, (int) Math.round(((((double) canvas.getWidth()) * 0.5d) - ((double) ResourceUtils.getDimensionPixelSize(R.dimen.text_padding))) * ((double) this.scaleX)), isRtl() ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        if (isRtl()) {
            // In right-to-left locales the subtitle is shifted left by text_margin.
            x -= ResourceUtils.getDimensionPixelSize(R.dimen.text_margin);
        }
        // A StaticLayout draws from its top-left corner, so y here marks the subtitle's top edge,
        // while the title's y is a baseline.
        canvas.translate((float) x, (float) y);
        this.subtitleLayout.draw(canvas);
        canvas.restore();
    }
}
