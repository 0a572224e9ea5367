package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * A number field with minus and plus buttons; dragging on the number also changes it. The value
 * stays between a minimum and a maximum.
 */
public class ScrollableNumberPicker extends LinearLayout {
    private final ImageButton minus;
    private final ImageButton plus;
    private final TextView valueView;
    private int minValue = 0;
    private int maxValue = 100;
    private int value;
    private NumberPickerListener listener;
    private float lastY;

    public ScrollableNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = new ImageButton(context);
        minus.setImageResource(android.R.drawable.arrow_down_float);
        plus = new ImageButton(context);
        plus.setImageResource(android.R.drawable.arrow_up_float);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(3);
        addView(minus);
        addView(valueView);
        addView(plus);
        minus.setOnClickListener(v -> change(value - 1, true));
        plus.setOnClickListener(v -> change(value + 1, true));
        // Dragging up or down on the number steps the value, one step per 20 pixels.
        valueView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int steps = (int) ((lastY - event.getY()) / 20f);
                    if (steps != 0) {
                        lastY = event.getY();
                        change(value + steps, true);
                    }
                    return true;
                default:
                    return true;
            }
        });
        updateText();
    }

    public void setListener(NumberPickerListener listener) {
        this.listener = listener;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    /** Sets the value without a user touch; the listener hears a change with byUser false. */
    public void setValue(int value) {
        change(value, false);
    }

    /** Sets the value; the listener hears the change with the given byUser flag. */
    public void setValue(int value, boolean byUser) {
        change(value, byUser);
    }

    private void change(int newValue, boolean byUser) {
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        if (newValue == value) {
            updateText();
            return;
        }
        value = newValue;
        updateText();
        if (listener != null) {
            listener.onValueChanged(value, byUser);
            if (byUser) {
                listener.onTrackingFinished();
            }
        }
    }

    private void updateText() {
        valueView.setText(String.valueOf(value));
        minus.setEnabled(isEnabled() && value > minValue);
        plus.setEnabled(isEnabled() && value < maxValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueView.setEnabled(enabled);
        updateText();
    }
}
