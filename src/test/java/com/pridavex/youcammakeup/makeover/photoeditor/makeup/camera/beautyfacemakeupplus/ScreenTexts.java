package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Test aid for all tests: finds a shown view by its text or type, and waits for work that ends on the main thread. */
public final class ScreenTexts {
    private static final long FRAME_MILLIS = 17;

    private ScreenTexts() {
    }

    /** The first visible TextView (or Button) under root whose text is the given one, or null. */
    public static TextView find(View root, CharSequence text) {
        return first(root, TextView.class, view -> text.toString().contentEquals(view.getText()));
    }

    /** The first visible view of the type under root (null allowed), or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        return first(root, type, view -> true);
    }

    private static <T extends View> T first(View root, Class<T> type, Predicate<T> match) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window of the latest dialog while it shows, or null. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /**
     * Moves the clock one frame on and runs what is due, so the paused Choreographer draws the
     * frame whose barrier otherwise holds back what is posted to the main thread.
     */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
    }

    /**
     * Runs the main looper's due tasks until the condition holds (at most 10 s of real time), with
     * a {@link #frame()} each round (after 100 ms of real time) for work that other threads post
     * to the main thread.
     */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, Integer.MAX_VALUE);
    }

    /**
     * As {@link #await}, but moves the clock five frames (85 ms) at most: for screens that made the
     * ads' package-name check (launcher tiles, rate-us popup), which ends the run 100 ms after.
     */
    public static boolean awaitBeforeCheck(BooleanSupplier condition) {
        return await(condition, 5);
    }

    private static boolean await(BooleanSupplier condition, int frames) {
        long end = System.currentTimeMillis() + 10_000;
        for (int frame = 0; ; frame++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end || frame == frames) {
                return false;
            }
            // Other threads get real time to finish and post first, so few frames (clock) pass.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
            frame();
        }
    }
}
