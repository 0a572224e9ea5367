/*
 * Binds the views of a color picker panel to one shared color, held as red, green, blue and
 * brightness doubles in the 0–255 range. The color wheel, the RGB number pickers, the brightness
 * bar and the CMYK and HSV bars each turn user input into new channel values through setRgbValues.
 * That method stores the values, reports them with the opacity picker's value to the color
 * listener, and then the handler repaints the sibling controls. A ViewFlipper holds two pages
 * whose order matches the Page enum, and Page.apply repaints a page from the stored color.
 * Separate listeners report shimmer, RGB-bar and brow values when a drag ends, and the pattern
 * spinner sets which shimmer and reset controls are enabled.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ResourceColorHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget.ColorWheelView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget.NumberPickerListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ColorPickerAdjuster {
    /**
     * Read once when the class loads; when true, the constructor shows the temporary panel and its
     * buttons, and PatternItem.EMPTY enables shimmer and reset.
     */
    private static final boolean DEBUG = AppContext.isDebugMode();
    private static final String TAG = "ColorPickerAdjuster";

    private final Activity activity;
    /**
     * Every findView lookup searches under this view, so all ids must belong to the color picker
     * panel.
     */
    private final View rootView;
    private final ViewFlipper pageFlipper;
    private final ColorWheelView colorWheel;
    private final ScrollableNumberPicker redPicker;
    private final ScrollableNumberPicker greenPicker;
    private final ScrollableNumberPicker bluePicker;
    private final Spinner patternSpinner;
    private final ScrollableNumberPicker intensityPicker;
    private final ScrollableNumberPicker opacityPicker;
    private final SeekBar brightnessBar;
    private final SeekBar cyanBar;
    private final SeekBar magentaBar;
    private final SeekBar yellowBar;
    private final SeekBar blackBar;
    private final SeekBar shimmerBar1;
    private final SeekBar shimmerBar2;
    private final SeekBar shimmerBar3;
    private final SeekBar hueBar;
    private final SeekBar saturationBar;
    private final SeekBar valueBar;
    private final SeekBar shimmerBar0;
    private final SeekBar rgbRedBar;
    private final SeekBar rgbGreenBar;
    private final SeekBar rgbBlueBar;
    private final SeekBar browBar1;
    private final SeekBar browBar2;
    private final SeekBar browBar3;
    private final SeekBar browBar4;
    private final SeekBar browBar5;
    private final View resetView;
    /**
     * Groups the six reset ids; showResetButton shows them and updatePatternState enables or
     * disables them together.
     */
    private final ViewUtils resetButtons;
    /**
     * Groups the three shimmer bars and the three RGB bars so the selected pattern's
     * shimmerEnabled flag enables or disables all six together.
     */
    private final ViewUtils shimmerButtons;
    private final ViewUtils browButtons;

    /**
     * Shared by the red, green and blue pickers: after a user edit it reads all three pickers,
     * because the callback's newVal does not say which channel changed.
     */
    private final NumberPickerListener pickerListener = new NumberPickerListener() {
        @Override
        public void onValueChanged(int newVal, boolean byUser) {
            if (byUser) {
                setRgb(redPicker.getValue(), greenPicker.getValue(), bluePicker.getValue());
                // Repainting the brightness gradient, moving the bar to the new maximum channel
                // and refreshing the wheel keep the basic page in step with the typed value.
                updateBrightnessColors();
                updateBrightnessBar();
                updatePreview();
            }
        }

        @Override
        public void onTrackingFinished() {
            colorListener.onReset();
        }
    };

    /**
     * Scales the color by brightness while keeping hue: the drag uses the color captured at touch
     * start, so repeated steps do not compound rounding errors.
     */
    private final SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        // These hold the color when the touch starts, and each progress change scales from them.
        private double startR;

        private double startB;

        private double startG;

        private double startBrightness;

        // Set at touch start; a gray color is moved straight to the bar value on all three
        // channels.
        boolean isGray;

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean fromUser) {
            if (fromUser) {
                if (isGray) {
                    // Black counts as gray, because all its channels are equal, so the scaling
                    // branch only runs when the channels differ and startBrightness is above zero.
                    setRgb(newVal, newVal, newVal);
                    updateBrightnessColors();
                }
                else {
                    // Example: a start color of (200,100,50) has startBrightness 200; dragging to
                    // 100 gives scale 0.5 and the color (100,50,25).
                    double scale = newVal / startBrightness;
                    setRgbValues(startR * scale, startG * scale, startB * scale);
                    updateBrightnessColors();
                }
                // Stores the bar value itself, which matches what setRgbValues already derived as
                // the largest channel, before the pickers are synced to the new channels.
                brightness = newVal;
                updatePickers();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            startR = red;
            startG = green;
            startB = blue;
            isGray = red == green && green == blue;
            // The largest channel serves as the brightness, the same rule setRgbValues uses.
            startBrightness = max(red, green, blue);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The wheel preview is refreshed only when the drag ends, not on every step.
            updatePreview();
            colorListener.onReset();
        }
    };

    /**
     * Looks up the panel root in the activity's layout; the private constructor then resolves
     * every child view under it.
     */
    ColorPickerAdjuster(Activity activity) {
        this(activity, activity.findViewById(R.id.colorPickerPanel));
    }

    @SuppressWarnings({"CodeBlock2Expr"})
    private ColorPickerAdjuster(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;

        pageFlipper = findView(R.id.basic_page_flipper);

        // Debug builds only: shows the temporary panel and wires its buttons for page toggling,
        // selectors, reset and brow controls.
        if (DEBUG) {

            findView(R.id.temp_panel).setVisibility(View.VISIBLE);

            findView(R.id.temp_toggle_page_button).setOnClickListener(v -> togglePage(v));
            findView(R.id.temp_selector_button).setOnClickListener(v -> showSelectors(v));
            findView(R.id.temp_reset_button).setOnClickListener(v -> onResetClicked(v));
            findView(R.id.temp_brow_button).setOnClickListener(v -> onBrowClicked(v));
        }

        findView(R.id.color_panel_toggle_button).setOnClickListener(v -> togglePanel(v));

        colorWheel = findView(R.id.wheel);
        colorWheel.setOnColorChangedListener((newVal, byUser, onTouchFinish) -> {
            onColorWheelChanged(newVal, byUser, onTouchFinish);
        });

        redPicker = findView(R.id.red_picker);
        greenPicker = findView(R.id.green_picker);
        bluePicker = findView(R.id.blue_picker);
        redPicker.setListener(pickerListener);
        greenPicker.setListener(pickerListener);
        bluePicker.setListener(pickerListener);

        patternSpinner = findView(R.id.basic_pattern_spinner);

        intensityPicker = findView(R.id.basic_intensity_picker);
        // The intensity picker's own value is not forwarded: a change reports the current color
        // with the opacity picker's value, so the listener reads intensity through getIntensity.
        intensityPicker.setListener(new NumberPickerListener() {
            @Override
            public void onValueChanged(int newVal, boolean byUser) {
                // opacityPicker is assigned a few lines below, but this runs only when the picker
                // fires, after construction has finished.
                colorListener.onColorChanged(red, green, blue, opacityPicker.getValue());
            }

            @Override
            public void onTrackingFinished() {
                colorListener.onReset();
            }
        });

        opacityPicker = findView(R.id.basic_opacity_picker);
        opacityPicker.setListener(new NumberPickerListener() {
            @Override
            public void onValueChanged(int newVal, boolean byUser) {
                // The new opacity value goes out with the current channels, and the stored color
                // stays the same.
                colorListener.onColorChanged(red, green, blue, newVal);
            }

            @Override
            public void onTrackingFinished() {
                colorListener.onReset();
            }
        });

        // The brightness bar is the view with id red_green_blue_bar; its progress is kept equal to
        // the largest channel.
        brightnessBar = findView(R.id.red_green_blue_bar);
        brightnessBar.setOnSeekBarChangeListener(brightnessListener);

        cyanBar = findView(R.id.cyan_bar);
        magentaBar = findView(R.id.magenta_bar);
        yellowBar = findView(R.id.yellow_bar);
        blackBar = findView(R.id.black_bar);
        shimmerBar1 = findView(R.id.shimmer1);
        shimmerBar2 = findView(R.id.shimmer2);
        shimmerBar3 = findView(R.id.shimmer3);
        hueBar = findView(R.id.hue_bar);
        saturationBar = findView(R.id.saturation_bar);
        valueBar = findView(R.id.value_bar);
        shimmerBar0 = findView(R.id.advanced_shimmer);
        rgbRedBar = findView(R.id.rgb_red_bar);
        rgbGreenBar = findView(R.id.rgb_green_bar);
        rgbBlueBar = findView(R.id.rgb_blue_bar);
        // The field numbers do not follow the view ids: browBar1 and browBar2 are brow3 and brow4,
        // and browBar3 and browBar4 are brow1 and brow2.
        browBar1 = findView(R.id.brow3);
        browBar2 = findView(R.id.brow4);
        browBar3 = findView(R.id.brow1);
        browBar4 = findView(R.id.brow2);
        browBar5 = findView(R.id.brow5);

        // Each CMYK bar gets its own listener with its own label, but every one of them recomputes
        // the color from all four bars.
        cyanBar.setOnSeekBarChangeListener(new CmykSeekBarListener(R.id.cyan_bar_label));
        magentaBar.setOnSeekBarChangeListener(new CmykSeekBarListener(R.id.magenta_bar_label));
        yellowBar.setOnSeekBarChangeListener(new CmykSeekBarListener(R.id.yellow_bar_label));
        blackBar.setOnSeekBarChangeListener(new CmykSeekBarListener(R.id.black_bar_label));

        hueBar.setOnSeekBarChangeListener(new HsvSeekBarListener(R.id.hue_bar_label));
        saturationBar.setOnSeekBarChangeListener(new HsvSeekBarListener(R.id.saturation_bar_label));
        valueBar.setOnSeekBarChangeListener(new HsvSeekBarListener(R.id.value_bar_label));

        resetView = findView(R.id.reset_panel_layout);
        resetButtons = ViewUtils.ofIds(rootView, R.id.reset_all,
                R.id.reset_basic,
                R.id.reset_advanced,
                R.id.reset_simple,
                R.id.reset_5,
                R.id.reset_6);
        shimmerButtons = ViewUtils.ofViews(
                shimmerBar1, shimmerBar2, shimmerBar3, rgbRedBar, rgbGreenBar, rgbBlueBar
        );
        browButtons = ViewUtils.ofIds(rootView, R.id.brow1_view,
                R.id.brow2_view,
                R.id.brow3_view,
                R.id.brow4_view,
                R.id.brow5_view);

        // Starts from white, which sets brightness to 255. The report goes to the no-op
        // ColorChangeListener.NONE, because field initializers run before this body and
        // setColorListener can only be called later.
        setRgbValues(255, 255, 255);

        // The first gradient of the brightness bar runs from black to white;
        // updateBrightnessColors later swaps in the current color.
        ColorSeekBars.setThumbColor(brightnessBar, Color.WHITE, false);
        ColorSeekBars.setProgressColors(brightnessBar, new int[] {Color.BLACK, Color.WHITE}, false);

        ColorSeekBars.setProgressColor(cyanBar, Color.CYAN);
        ColorSeekBars.setProgressColor(magentaBar, Color.MAGENTA);
        ColorSeekBars.setProgressColor(yellowBar, Color.YELLOW);
        ColorSeekBars.setProgressColors(blackBar, new int[] {Color.WHITE, Color.BLACK}, false);

        ColorSeekBars.setRainbowProgress(hueBar);
        ColorSeekBars.setProgressColors(saturationBar, new int[] {Color.WHITE, Color.BLACK}, false);
        ColorSeekBars.setDarkProgressColor(valueBar, Color.WHITE);

        ColorSeekBars.setThumbColor(cyanBar, Color.WHITE, false);
        ColorSeekBars.setThumbColor(magentaBar, Color.WHITE, false);
        ColorSeekBars.setThumbColor(yellowBar, Color.WHITE, false);
        ColorSeekBars.setThumbColor(blackBar, Color.WHITE, false);

        ColorSeekBars.setThumbColor(hueBar, Color.WHITE, false);
        ColorSeekBars.setThumbColor(saturationBar, Color.WHITE, false);
        ColorSeekBars.setThumbColor(valueBar, Color.WHITE, false);

        // The shimmer and brow bars get their label listeners and colors before the first page is
        // shown.
        initShimmerBars();
        initBrowBars();

        colorPanel = new ColorPanel(rootView);

        // Shows the basic page and paints its controls from the initial white.
        showPage(Page.BASIC);
    }

    private void togglePage(View v) {
        // Goes from the basic page to the one after it and from any other child back to basic, so
        // with two pages each click switches page.
        showPage(pageFlipper.getDisplayedChild() == Page.BASIC.ordinal() ? Page.BASIC.next() : Page.BASIC);
    }
    private void showSelectors(View v) {
        setPatternControlsVisible(true);
        setIntensityVisible(true);
    }
    private void onResetClicked(View v) {
        showResetButton();
    }
    private void onBrowClicked(View v) {
        setBrowGroupVisible(true);
    }

    private void togglePanel(View v) {
        // The activated state works as a toggle: if it was set, the content is shown, otherwise it
        // is hidden, and the state is flipped either way.
        boolean checked = v.isActivated();
        v.setActivated(!checked);
        // The static ColorPickerUnit check decides whether only the page flipper or the whole
        // frame layout is shown or hidden.
        if( !ColorPickerUnit.hasSkuSetSelected() ) {
            pageFlipper.setVisibility(checked ? View.VISIBLE : View.GONE);
        } else {
            findView(R.id.color_picker_frame_layout).setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only user drags change state, and the listener's onReset fires once per gesture, when the
     * touch finishes.
     */
    private void onColorWheelChanged(int newVal, boolean byUser, boolean onTouchFinish) {
        if (byUser) {
            // The wheel gives the hue; applyColor keeps the current brightness, so the pickers and
            // the bar get values scaled to that level.
            applyColor(newVal);
            updateBrightnessBar();
            updatePickers();
            if (onTouchFinish) {
                colorListener.onReset();
            }
        }
    }

    private final ColorPanel colorPanel;

    /**
     * Returns the edit data held by the ColorPanel that the constructor builds, as set through
     * setEditData.
     */
    public DataEditCenter getEditData() {
        return colorPanel != null ? colorPanel.getDataEditCenter() : null;
    }

    /**
     * Shimmer bars only update their labels as they move; their values reach shimmerListener when
     * a drag ends.
     */
    private void initShimmerBars() {
        shimmerBar1.setOnSeekBarChangeListener(new ShimmerSeekBarListener(R.id.shimmer1_label));
        shimmerBar2.setOnSeekBarChangeListener(new ShimmerSeekBarListener(R.id.shimmer2_label));
        shimmerBar3.setOnSeekBarChangeListener(new ShimmerSeekBarListener(R.id.shimmer3_label));
        shimmerBar0.setOnSeekBarChangeListener(new ShimmerSeekBarListener(R.id.advanced_shimmer_label));

        // The RGB bars also repaint their thumbs while dragging and report through the shimmer
        // listener.
        rgbRedBar.setOnSeekBarChangeListener(new RgbSeekBarListener(R.id.rgb_red_bar_label));
        rgbGreenBar.setOnSeekBarChangeListener(new RgbSeekBarListener(R.id.rgb_green_bar_label));
        rgbBlueBar.setOnSeekBarChangeListener(new RgbSeekBarListener(R.id.rgb_blue_bar_label));

        ColorSeekBars.setDarkProgressColor(rgbRedBar, Color.RED);
        ColorSeekBars.setDarkProgressColor(rgbGreenBar, Color.GREEN);
        ColorSeekBars.setDarkProgressColor(rgbBlueBar, Color.BLUE);
        ColorSeekBars.setThumbColor(rgbRedBar, Color.BLACK, false);
        ColorSeekBars.setThumbColor(rgbGreenBar, Color.BLACK, false);
        ColorSeekBars.setThumbColor(rgbBlueBar, Color.BLACK, false);
    }

    private void initBrowBars() {
        // The offsets change only the labels: with offset -100, a progress of 150 shows as 50,
        // while the listener still gets the raw progress.
        browBar1.setOnSeekBarChangeListener(new OffsetSeekBarListener(R.id.brow3_label, -100));
        browBar2.setOnSeekBarChangeListener(new OffsetSeekBarListener(R.id.brow4_label, -100));
        browBar3.setOnSeekBarChangeListener(new OffsetSeekBarListener(R.id.brow1_label, 0));
        browBar4.setOnSeekBarChangeListener(new OffsetSeekBarListener(R.id.brow2_label, -100));
        browBar5.setOnSeekBarChangeListener(new OffsetSeekBarListener(R.id.brow5_label, -100));

        // The first two brow bars get a solid track in the app's title color instead of a
        // gradient.
        ColorSeekBars.setSolidTrack(browBar1, ResourceColorHelper.getColor2(R.color.black_app_title));
        ColorSeekBars.setSolidTrack(browBar2, ResourceColorHelper.getColor2(R.color.black_app_title));
    }

    /**
     * Loads saved values: it shows the reset buttons, sets the four shimmer bars and splits the
     * packed ARGB color into the three RGB bars.
     */
    void setAdjustmentData( final PatternInfoDao.YmkLipstick.MakeupColorData data) {
        showResetButton();
        shimmerBar1.setProgress(data.getShimmerValue1());
        shimmerBar2.setProgress(data.getShimmerValue2());
        shimmerBar3.setProgress(data.getShimmerValue3());
        shimmerBar0.setProgress(data.getShimmerValue0());
        int color = data.getColor();
        // setProgress calls the bar listeners with byUser false, so labels update, but the thumb
        // color needs the explicit repaint in setRgbBars.
        setRgbBars(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Values go to the bars by field name, so val1 lands on the brow3 view; each listener adds its
     * offset only when showing the label.
     */
    void setBrowValues(int val1, int val2, int val3, int val4, int val5) {
        browBar1.setProgress(val1);
        browBar2.setProgress(val2);
        browBar3.setProgress(val3);
        browBar4.setProgress(val4);
        browBar5.setProgress(val5);
    }

    private void notifyBrowChanged() {
    }

    /**
     * Makes the reset layout and all six reset buttons visible; it does not change whether they
     * are enabled.
     */
    private void showResetButton() {
        resetView.setVisibility(View.VISIBLE);
        resetButtons.show();
    }

    /**
     * The thumbs of all three bars take the color the bars make together.
     */
    private void setRgbBars(int r, int g, int b) {
        rgbRedBar.setProgress(r);
        rgbGreenBar.setProgress(g);
        rgbBlueBar.setProgress(b);
        updateRgbBarColors();
    }

    /**
     * Adds a thumb repaint for user drags to the shimmer listener's behavior, so the RGB bars
     * report shimmer values on release too.
     */
    private final class RgbSeekBarListener extends ShimmerSeekBarListener {
        RgbSeekBarListener(int labelId) {
            super(labelId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean byUser) {
            super.onProgressChanged(seekBar, newVal, byUser);
            if (byUser) {
                updateRgbBarColors();
            }
        }
    }

    /**
     * Not final, because RgbSeekBarListener extends it.
     */
    private class ShimmerSeekBarListener extends LabelSeekBarListener {
        ShimmerSeekBarListener(int labelId) {
            super(labelId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean byUser) {
            super.onProgressChanged(seekBar, newVal, byUser);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends all seven values in one call, in this order: advanced shimmer, the three
            // shimmer bars, then red, green and blue, whichever bar was released.
            shimmerListener.onShimmerValuesTrackEnd(
                    shimmerBar0.getProgress(),
                    shimmerBar1.getProgress(),
                    shimmerBar2.getProgress(),
                    shimmerBar3.getProgress(),
                    rgbRedBar.getProgress(),
                    rgbGreenBar.getProgress(),
                    rgbBlueBar.getProgress()
            );
        }
    }

    /**
     * Keeps the wheel's hue at the current brightness: each wheel channel is scaled by
     * brightness/255 before being stored.
     */
    private void applyColor(int color) {
        setRgbValues(
                scaleByBrightness(Color.red(color)),
                scaleByBrightness(Color.green(color)),
                scaleByBrightness(Color.blue(color))
        );
        updateBrightnessColors();
    }

    /**
     * Example: a wheel channel of 255 at brightness 128 gives 255*128/255 = 128. The result stays
     * fractional because brightness is a double.
     */
    private double scaleByBrightness(int component) {
        return component * brightness / 0xFF;
    }

    /**
     * The channels are truncated, not rounded, so 127.9 shows as 127.
     */
    private int currentColor() {
        return Color.rgb((int)red, (int)green, (int)blue);
    }

    void setRgb(int r, int g, int b) {
        setRgbValues(r,g,b);
    }

    /**
     * The one place the stored color changes: it sets the three channels, derives brightness as
     * their maximum and reports them to colorListener with the opacity picker's value.
     */
    private void setRgbValues(double r, double g, double b) {
        red = r;
        green = g;
        blue = b;
        brightness = max(r, g, b);
        // Fires on every change, including each step of a drag; the separate onReset calls mark
        // the end of a gesture.
        colorListener.onColorChanged(r,g,b,opacityPicker.getValue());
        Log.d(TAG, "[setRgb] rgb=" + r + "\t," + g + "\t," + b);
    }

    /**
     * With no arguments it returns Integer.MIN_VALUE.
     */
    public static double max(double... values) {
        double max = Integer.MIN_VALUE;
        for (double value : values) {
            max = Math.max(value, max);
        }
        return max;
    }

    /**
     * With no arguments it returns Integer.MAX_VALUE.
     */
    public static double min(double... values) {
        double min = Integer.MAX_VALUE;
        for (double value : values) {
            min = Math.min(value, min);
        }
        return min;
    }

    // Shows the progress shifted by the offset in the label.
    private final class OffsetSeekBarListener extends LabelSeekBarListener {
        /**
         * Added to the progress before it reaches the label; the bar's own progress is unchanged.
         */
        private final int offset;

        OffsetSeekBarListener(int labelId, int offset) {
            super(labelId);
            this.offset = offset;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean byUser) {
            super.onProgressChanged(seekBar, newVal + offset, byUser);
            if (byUser) {
                notifyBrowChanged();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reports the raw progress of all five brow bars in field order, which is the brow3,
            // brow4, brow1, brow2, brow5 views, without offsets.
            browListener.onBrowValuesTrackEnd(
                    browBar1.getProgress(),
                    browBar2.getProgress(),
                    browBar3.getProgress(),
                    browBar4.getProgress(),
                    browBar5.getProgress()
            );
        }
    }

    /**
     * Turns the four CMYK bars, each in percent, into RGB on user drags, then repaints the
     * advanced thumbs and moves the HSV bars to match.
     */
    private final class CmykSeekBarListener extends LabelSeekBarListener {
        CmykSeekBarListener(int labelId) {
            super(labelId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean byUser) {
            super.onProgressChanged(seekBar, newVal, byUser);
            if (byUser) {
                int cyan = cyanBar.getProgress();
                int magenta = magentaBar.getProgress();
                int yellow = yellowBar.getProgress();
                // The black bar is inverted so that black is the share of light left: a bar at 30
                // leaves 70.
                int black = 100 - blackBar.getProgress();
                // Example: cyan 20 with the black bar at 50 gives red = 80*255*50/10000 = 102. The
                // 10_000d literal keeps the division in floating point.
                setRgbValues(
                        (100 - cyan) * 255 * black / 10_000d,
                        (100 - magenta) * 255 * black / 10_000d,
                        (100 - yellow) * 255 * black / 10_000d
                );
                updateAdvancedColors();
                updateHsvBars();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            colorListener.onReset();
        }
    }

    /**
     * Turns the hue (0–360), saturation and value (both 0–100) bars into RGB with the standard
     * sextant method, then syncs the CMYK bars.
     */
    private final class HsvSeekBarListener extends LabelSeekBarListener {
        HsvSeekBarListener(int labelId) {
            super(labelId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean byUser) {
            super.onProgressChanged(seekBar, newVal, byUser);

            if (byUser) {
                double hue = hueBar.getProgress() / 360d;
                double saturation = saturationBar.getProgress() / 100d;
                double value = 255 * (valueBar.getProgress() / 100d);

                // The hue is split into six 60-degree sextants: i chooses the sextant and f is the
                // fraction within it.
                double _h = hue * 6.0d;
                int i = (int) _h;
                double f = _h - i;
                double p = value * (1 - saturation);
                double q = value * (1 - saturation * f);
                double t = value * (1 - saturation * (1 - f));
                // Example: hue 120, saturation 100, value 100 gives i=2, f=0, p=0 and t=0, so the
                // case-2 branch yields (0,255,0).
                switch (i) {
                    case 0 :
                        setRgbValues(value, t, p);
                        break;
                    case 1 :
                        setRgbValues(q, value, p);
                        break;
                    case 2 :
                        setRgbValues(p, value, t);
                        break;
                    case 3 :
                        setRgbValues(p, q, value);
                        break;
                    case 4 :
                        setRgbValues(t, p, value);
                        break;
                    case 5 :
                        setRgbValues(value, p, q);
                        break;
                    // A hue of exactly 360 gives i=6 and lands here, so the color and the other
                    // bars stay as they were for that step.
                    default:
                        Log.e(TAG, "Something went wrong when converting from HSV to RGB. Input was " + hue
                                + ", " + saturation + ", " + value);
                }
                updateAdvancedColors();
                updateCmykBars();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            colorListener.onReset();
        }
    }

    /**
     * The base listener: it shows the given value in the label whether the change came from the
     * user or from setProgress, and does nothing on touch start or stop.
     */
    private class LabelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView label;

        LabelSeekBarListener(int labelId) {
            // The label is resolved once, when the listener is built, from the same panel root.
            label = findView(labelId);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int newVal, boolean byUser) {
            label.setText(String.valueOf(newVal));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Unlike the other listener setters, this one rejects null at once.
     */
    void setColorListener(ColorChangeListener colorListener) {
        this.colorListener = Objects.requireNonNull(colorListener);
    }

    void setPatternListener(PatternListener patternListener) {
        this.patternListener = patternListener;
    }

    void setShimmerListener(ShimmerValuesListener l) {
        shimmerListener = l;
    }

    void setBrowListener(BrowValuesListener l) {
        browListener = l;
    }

    /**
     * The ColorPanel's edits are forwarded to the color listener, and the page flipper is hidden
     * so the ColorPanel takes its place.
     */
    void setEditData(final DataEditCenter data) {
        colorPanel.setDataEditCenter(data);

        colorPanel.setListener(new ColorPanel.Listener() {
            @Override
            public void onEdited() {
                // A general edit reports the stored channels with the opacity picker's value.
                colorListener.onColorChanged(red, green, blue, getOpacity());
            }

            @Override
            public void onColorEdited(YMKPrimitiveData.PrimitiveColor color) {
                // A color edit passes on the edited color and its own opacity, without storing it
                // in red, green and blue.
                colorListener.onColorChanged(color.getRed(), color.getGreen(), color.getBlue(), color.getOpacity());
            }
        });

        pageFlipper.setVisibility(View.GONE);
    }

    /**
     * The ordinal of each constant must match the index of its page in pageFlipper, because
     * showPage and currentPage convert between them directly.
     */
    public enum Page {
        BASIC {
            @Override
            Page next() {
                return ADVANCED;
            }

            @Override
            void apply(ColorPickerAdjuster adjuster) {
                // The basic page repaints the brightness gradient, the RGB pickers, the brightness
                // bar and the wheel preview.
                adjuster.updateBrightnessColors();
                adjuster.updatePickers();
                adjuster.updateBrightnessBar();
                adjuster.updatePreview();
            }
        },
        ADVANCED {
            @Override
            Page next() {
                return BASIC;
            }

            @Override
            void apply(ColorPickerAdjuster adjuster) {
                // The advanced page repaints the thumbs and gradients and moves the CMYK and HSV
                // bars to the stored color.
                adjuster.updateAdvancedColors();
                adjuster.updateCmykBars();
                adjuster.updateHsvBars();
            }
        };

        abstract Page next();

        abstract void apply(ColorPickerAdjuster adjuster);
    }

    /**
     * The gradient ends at the current hue at full brightness. Example: (100,50,25) gives scale
     * 2.55, so the end color is (255,127,63).
     */
    private void updateBrightnessColors() {
        int color = currentColor();
        double scale = 255 / max(red,green,blue);
        ColorSeekBars.setThumbColor(brightnessBar, color, true);
        ColorSeekBars.setProgressColors(brightnessBar,
                new int[] {Color.BLACK, Color.rgb((int)(red * scale), (int)(green * scale), (int)(blue * scale))},
                true);
    }

    /**
     * The saturation bar fades from white to the current color. The value bar runs from black to
     * the color raised until its largest channel is 255.
     */
    private void updateAdvancedColors() {
        int color = currentColor();
        double scale = 255 / max(red,green,blue);
        ColorSeekBars.setProgressColors(saturationBar, new int[] {Color.WHITE, color}, true);
        ColorSeekBars.setProgressColors(valueBar, new int[] {Color.BLACK, Color.rgb((int)(red * scale), (int)(green * scale), (int)(blue * scale))}, true);

        ColorSeekBars.setThumbColor(cyanBar, color, true);
        ColorSeekBars.setThumbColor(magentaBar, color, true);
        ColorSeekBars.setThumbColor(yellowBar, color, true);
        ColorSeekBars.setThumbColor(blackBar, color, true);

        ColorSeekBars.setThumbColor(hueBar, color, true);
        ColorSeekBars.setThumbColor(saturationBar, color, true);
        ColorSeekBars.setThumbColor(valueBar, color, true);
    }

    /**
     * The color comes from the bar positions, not from the stored channels.
     */
    private void updateRgbBarColors() {
        int color = Color.rgb(
                rgbRedBar.getProgress(),
                rgbGreenBar.getProgress(),
                rgbBlueBar.getProgress()
        );
        ColorSeekBars.setThumbColor(rgbRedBar, color, true);
        ColorSeekBars.setThumbColor(rgbGreenBar, color, true);
        ColorSeekBars.setThumbColor(rgbBlueBar, color, true);
    }

    /**
     * The channels are truncated to ints, and false is passed as the second argument when the
     * pickers are set from code.
     */
    private void updatePickers() {
        redPicker.setValue((int)red, false);
        greenPicker.setValue((int)green, false);
        bluePicker.setValue((int)blue, false);
    }

    private void updateBrightnessBar() {
        brightnessBar.setProgress((int)brightness);
    }

    /**
     * The wheel shows the current color with its channels truncated.
     */
    private void updatePreview() {
        colorWheel.setColor(currentColor());
    }

    /**
     * Derives CMYK in percent from the stored channels. Example: (255,128,0) gives k=0, cyan 0,
     * magenta 49 and yellow 100.
     */
    private void updateCmykBars() {
        double _r = red / 0xFF;
        double _g = green / 0xFF;
        double _b = blue / 0xFF;

        // The black share is one minus the brightest normalized channel, and each ink is its
        // channel's deficit divided by the light that remains.
        double k = 1 - max(_r, _g, _b);
        double cyan = (1 - _r - k) / (1 - k);
        double magenta = (1 - _g - k) / (1 - k);
        double yellow = (1 - _b - k) / (1 - k);
        double black = k;

        cyanBar.setProgress((int)(cyan * 100));
        magentaBar.setProgress((int)(magenta * 100));
        yellowBar.setProgress((int)(yellow * 100));
        blackBar.setProgress((int)(black * 100));
    }

    /**
     * Derives HSV for the bars: hue in degrees comes from whichever channel is largest, while
     * saturation and value are percentages.
     */
    private void updateHsvBars() {
        double min = min(red, green, blue);
        double max = max(red, green, blue);
        double diff = max - min;

        double hue;
        // Black has max 0, so saturation is set to 0 instead of dividing by zero.
        double saturation = max == 0 ? 0 : diff / max * 100;
        if (min == max) {
            hue = 0;
        }
        else if (red == max) {
            // Example: (255,128,0) gives (128-0)/255 ≈ 0.502, which times 60 is a hue of about 30
            // degrees.
            hue = (green - blue) / diff;
        }
        else if (green == max) {
            hue = 2 + (blue - red) / diff;
        }
        else if (blue == max) {
            hue = 4 + (red - green) / diff;
        }
        else {
            hue = 0;
        }
        hue *= 60;
        // Keeps the hue within the bar's 0–360 range at the top.
        hue = min(hue, 360);
        // With red largest and blue above green the hue comes out negative, and adding 360 moves
        // it into range.
        hue = hue < 0 ? hue + 360 : hue;

        double value = max / 0xFF * 100;

        hueBar.setProgress((int)hue);
        saturationBar.setProgress((int)saturation);
        valueBar.setProgress((int)value);
    }

    /**
     * Reports a new spinner selection; NONE ignores it and is the default.
     */
    @FunctionalInterface
    interface PatternListener {
        PatternListener NONE = item -> ignore(item);

        void onPatternChanged(PatternItem item);

        static void ignore(PatternItem item) {

        }
    }
    @FunctionalInterface
    interface BrowValuesListener {
        /**
         * The no-op default until setBrowListener is called.
         */
        BrowValuesListener NONE = (v1,v2,v3,v4,v5) -> ignore(v1,v2,v3,v4,v5);

        void onBrowValuesTrackEnd(int val1, int val2, int val3, int val4, int val5);

        static void ignore(int val1, int val2, int val3, int val4, int val5) {

        }
    }

    /**
     * Receives each change to the channel values and opacity, and onReset when a drag or gesture
     * ends; NONE is the default.
     */
    interface ColorChangeListener {
        ColorChangeListener NONE = new ColorChangeListener() {
            @Override
            public void onColorChanged(double r, double g, double b, double opacity) {

            }

            @Override
            public void onReset() {

            }
        };

        void onColorChanged(double r, double g, double b, double opacity);

        void onReset();
    }

    @FunctionalInterface
    interface ShimmerValuesListener {
        /**
         * The no-op default until setShimmerListener is called.
         */
        ShimmerValuesListener NONE = (v1,v2,v3,v4,v5,v6,v7) -> ignore(v1,v2,v3,v4,v5,v6,v7);

        void onShimmerValuesTrackEnd(int val1, int val2, int val3, int val4, int rgbBar1, int rgbBar2, int rgbBar3);
        
        static void ignore(int val1, int val2, int val3, int val4, int rgbBar1, int rgbBar2, int rgbBar3) {
            
        }
    }

    /**
     * One spinner entry. Its flags decide whether the reset and shimmer controls are enabled while
     * it is selected.
     */
    public static class PatternItem {

        /**
         * Used as the fallback when the spinner has no valid selection; shimmer and reset follow
         * the DEBUG flag.
         */
        public static PatternItem EMPTY = new PatternItem("", "", false, DEBUG, DEBUG);
        public final String name;
        public final String label;
        private final boolean supported;
        private final boolean shimmerEnabled;
        private final boolean resetEnabled;

        public PatternItem(String name, String label, boolean supported, boolean shimmerEnabled, boolean resetEnabled) {
            this.name = name;
            this.label = label;
            this.supported = supported;
            this.shimmerEnabled = shimmerEnabled;
            this.resetEnabled = resetEnabled;
        }

        /**
         * ArrayAdapter shows this text for each entry, so entries marked unsupported are flagged
         * in the spinner.
         */
        @Override
        public String toString() {
            if (!supported) {
                return label + " (not supported by SDK)";
            }
            else {
                return label;
            }
        }
    }

    /**
     * The shared color state: the channels stay fractional so that repeated scaling keeps
     * precision, and brightness is normally the largest channel.
     */
    private double red;
    private double green;
    private double blue;
    private double brightness;

    /**
     * Each listener starts as a no-op so handlers can call it before any setter runs.
     */
    private ColorChangeListener colorListener = ColorChangeListener.NONE;
    private PatternListener patternListener = PatternListener.NONE;
    private ShimmerValuesListener shimmerListener = ShimmerValuesListener.NONE;
    private BrowValuesListener browListener = BrowValuesListener.NONE;

    private List<PatternItem> patterns = Collections.emptyList();

    /**
     * The index last handled by the spinner listener; it starts at -1 so that any valid first
     * position counts as a change.
     */
    private int selectedPatternIndex = -1;

    /**
     * Replaces the spinner's list and selection, shows the pattern controls and applies the
     * selected entry's flags at once.
     */
    final void setPatterns(List<PatternItem> patterns, int selectedPosition) {
        Log.d(TAG, "[setPatternList] list.size()" + patterns.size()
                + " selectedPosition=" + selectedPosition);

        setPatternControlsVisible(true);

        this.patterns = patterns;
        selectedPatternIndex = selectedPosition;

        ArrayAdapter<PatternItem> adapter = new ArrayAdapter<>(
                activity,
                R.layout.view_makeup_tool_adjustment_custom_spinner_textview,
                patterns);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        patternSpinner.setAdapter(adapter);
        // The initial selection is set before the listener exists. The later selection event for
        // the same position matches selectedPatternIndex and is ignored.
        patternSpinner.setSelection(selectedPosition);
        patternSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPatternIndex == position) {
                    return;
                }

                // A position outside the current list is logged and skipped, so
                // selectedPatternIndex keeps its old value.
                if (position < 0 || position >= ColorPickerAdjuster.this.patterns.size()) {
                    Log.e(TAG, "invalid pattern position=" + position);
                    return;
                }
                selectedPatternIndex = position;

                updatePatternState();

                // Sets resetButtons from resetEnabled, the same flag updatePatternState uses.
                resetView.setEnabled(selectedPattern().resetEnabled);
                resetButtons.setEnabled(selectedPattern().resetEnabled);

                // The listener is called only after the flags have been applied for the new
                // pattern.
                patternListener.onPatternChanged(ColorPickerAdjuster.this.patterns.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e(TAG, "nothing selected");
            }
        });

        // Applies the flags for the initial selection, because the spinner listener ignores it.
        updatePatternState();
    }

    /**
     * The advanced shimmer bar follows the resetEnabled flag, while the other shimmer and RGB bars
     * follow shimmerEnabled.
     */
    private void updatePatternState() {
        resetView.setEnabled(selectedPattern().resetEnabled);
        shimmerBar0.setEnabled(selectedPattern().resetEnabled);
        resetButtons.setEnabled(selectedPattern().resetEnabled);
        shimmerButtons.setEnabled(selectedPattern().shimmerEnabled);
    }

    /**
     * Reads the spinner's own position instead of selectedPatternIndex, and falls back to EMPTY
     * when the position is outside the list.
     */
    private PatternItem selectedPattern() {
        int index = patternSpinner.getSelectedItemPosition();
        if (index >= 0 && index < patterns.size()) {
            return patterns.get(index);
        }
        else {
            Log.e(TAG, "[getSelectedPattern] no pattern selected");
            return PatternItem.EMPTY;
        }
    }

    /**
     * The intensity label is included here along with the pattern label.
     */
    private void setPatternControlsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        patternSpinner.setVisibility(v);
        findView(R.id.basic_pattern_label).setVisibility(v);
        findView(R.id.basic_intensity_label).setVisibility(v);
    }

    /**
     * Pairs the intensity picker with the opacity label.
     */
    final void setIntensityVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        intensityPicker.setVisibility(v);
        findView(R.id.basic_opacity_label).setVisibility(v);
    }

    final void setBrowGroupVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        browButtons.setVisibility(v);
    }

    /** Unlocks (true) or locks (false) the color controls. */
    final void setActive(boolean active) {
        // Only the wheel, the pickers and the spinner are toggled, while the seek bars keep their
        // enabled state.
        for (View view : new View[]{colorWheel, redPicker, greenPicker, bluePicker, patternSpinner, intensityPicker, opacityPicker}) {
            view.setEnabled(active);
        }
    }

    /** The shimmer of the advanced page. */
    final int getShimmer() {
        return shimmerBar0.getProgress();
    }

    /**
     * The advanced shimmer label updates through its listener, but setting from code does not call
     * shimmerListener.
     */
    final void setShimmer(int shimmer) {
        shimmerBar0.setProgress(shimmer);
    }

    /** Eye shadow shows the shimmer bar of the advanced page; other modes hide it. */
    final void setEyeShadowMode(boolean enabled) {
        int v = enabled ? View.VISIBLE : View.GONE;
        shimmerBar0.setVisibility(v);
        findView(R.id.advanced_shimmer_label).setVisibility(v);
    }

    /**
     * A value outside the picker's min and max is logged and ignored, so the picker keeps its
     * value.
     */
    public final void setIntensity(int intensity) {
        if (intensityPicker.getMinValue() <= intensity && intensity <= intensityPicker.getMaxValue()) {
            intensityPicker.setValue(intensity, false);
        }
        else {
            Log.e(TAG, "out of range, (min,max)=("
                    + intensityPicker.getMinValue() + "," + intensityPicker.getMaxValue() + ")");
        }
    }

    public final int getIntensity() {
        return intensityPicker.getValue();
    }

    /**
     * Same range check as setIntensity: a value out of range is logged and not applied.
     */
    public final void setOpacity(int opacity) {
        if (opacityPicker.getMinValue() <= opacity && opacity <= opacityPicker.getMaxValue()) {
            opacityPicker.setValue(opacity, false);
        }
        else {
            Log.e(TAG, "out of range, (min,max)=("
                    + opacityPicker.getMinValue() + "," + opacityPicker.getMaxValue() + ")");
        }
    }

    public final int getOpacity() {
        return opacityPicker.getValue();
    }

    /**
     * Switches the flipper child first, then repaints that page from the stored color.
     */
    final void showPage(Page page) {
        pageFlipper.setDisplayedChild(page.ordinal());
        page.apply(this);
    }

    /**
     * Repaints whichever page is showing, for example after the color was changed from outside.
     */
    final void refreshPage() {
        currentPage().apply(this);
    }

    /**
     * This fails if the flipper shows a child index with no Page constant.
     */
    private Page currentPage() {
        return Page.values()[pageFlipper.getDisplayedChild()];
    }

    /**
     * The cast is unchecked: a wrong type fails where the result is assigned, and a missing id
     * returns null.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int viewId) {
        return (T)rootView.findViewById(viewId);
    }
}
