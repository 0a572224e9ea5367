/*
 * Seek bar that replaces the platform's default spoken feedback with one announcement of its
 * content description plus a converted progress number. The node info and each accessibility event
 * are stripped of text, description and item values that the base class fills in. When the view
 * gains accessibility focus or is selected, an announcement is run through
 * AppContext.runOnMainThread and sent with AccessibilityUtils. A ProgressConverter turns raw
 * progress into the spoken number; by default it returns progress unchanged. Change listeners are
 * forwarded through a wrapper.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;

/**
 * SeekBar that announces its content description together with the converted progress
 * to accessibility services.
 */

@SuppressLint("AppCompatCustomView")
public class AccessibilitySeekBar extends SeekBar {

    /**
     * Default converter; setConverter(null) falls back to it, so converter is never null when an
     * announcement is built.
     */
    private static final ProgressConverter IDENTITY = AccessibilitySeekBar::identity;
    private static int identity(int progress) {
        return progress;
    }

    private ProgressConverter converter = IDENTITY;
    @FunctionalInterface
    public interface ProgressConverter {
        int toAccessibilityProgress(int progress);
    }

    private OnSeekBarChangeListener progressListener;

    public AccessibilitySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibilitySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConverter(ProgressConverter converter) {
        this.converter = converter != null ? converter : IDENTITY;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Only the field changes on later calls; passing null keeps the wrapper registered but
        // turns every callback into a no-op.
        progressListener = l;
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    progressListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(seekBar);
                }

            }
        });
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // contentDescription can use android:contentDescription or setContentDescription() APIs
        info.setClassName(View.class.getName());
        // Reporting a plain View class name with no description keeps the node from being
        // presented as a seek bar with its own range text.
        info.setContentDescription(null);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // accessibility seekbar will read the contentDescription
        event.setContentDescription(null);
        event.getText().clear();
        // Item count and current index of -1 remove the progress values the base class put into
        // the event.
        event.setItemCount(-1);
        event.setCurrentItemIndex(-1);

        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            // Gaining accessibility focus triggers an announcement run through the main-thread
            // helper rather than inline while the event is still being built.
            AppContext.runOnMainThread((Runnable) this::announceProgressLater);
        }

        Log.d("AccessibilitySeekBar", "onInitializeAccessibilityEvent " + event.getEventType());
    }

    private void announceProgressLater() {
        // For description "Opacity", progress 80 and a converter that halves, the text is "Opacity
        // 40". A null description becomes "null 40" through string concatenation.
        String text = getContentDescription() + " " + converter.toAccessibilityProgress(getProgress());
        AccessibilityUtils.announce(this, text);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        event.setContentDescription(null);
        event.getText().clear();
        event.setItemCount(-1);
        event.setCurrentItemIndex(-1);

        // Selection events announce the same text as focus.
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            AppContext.runOnMainThread((Runnable) this::announceProgress);
        }
        Log.d("AccessibilitySeekBar", "onPopulateAccessibilityEvent " + event.getEventType());
    }

    private void announceProgress() {
        String text = getContentDescription() + " " + converter.toAccessibilityProgress(getProgress());
        AccessibilityUtils.announce(this, text);
    }
}
