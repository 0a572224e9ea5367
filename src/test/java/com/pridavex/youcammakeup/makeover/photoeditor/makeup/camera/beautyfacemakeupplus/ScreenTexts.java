package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Test aid for all tests: finds a shown view by its text or type, and waits for work that ends on the main thread. */
public final class ScreenTexts {
    /** The clock's step a frame, as ScreenTestBase sets the frames apart: 100 ms are 10^8 frames. */
    static final Duration FRAME = Duration.ofNanos(1);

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

    /** Measures and lays out the screen at its size, as a drawn frame does. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The window of the latest dialog while it shows, or null. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /**
     * Draws the frame the paused Choreographer waits for (its barrier otherwise holds back what is
     * posted to the main thread) and runs what is due: the clock moves one nanosecond, so no
     * number of frames a test draws brings the launcher's check (100 ms) near.
     */
    public static void frame() {
        ShadowSystemClock.advanceBy(FRAME);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's due tasks until the condition holds (at most 30 s of real time), with
     * a {@link #frame()} each round (after 50 ms of real time) for work that other threads post to
     * the main thread. The clock stays within nanoseconds of where it was, on a loaded machine too.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Other threads get real time to finish and post.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
            frame();
        }
    }

    /**
     * As {@link #await}, until the app has done the work started so far (a user's pause): nothing
     * is due on the main thread and no thread of its worker pools runs, ten rounds in a row (a thread
     * just handed work shows as waiting until it gets a processor, which on a loaded machine takes a while).
     */
    public static boolean awaitIdle() {
        int[] idleRounds = new int[1];
        return await(() -> (idleRounds[0] = appIdle() ? idleRounds[0] + 1 : 0) >= 10);
    }

    private static boolean appIdle() {
        // The app's worker pools: Rx, executors, the database queries, promised, background and async tasks.
        return shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().matches("Rx.*|pool-.*|QUERY_EXECUTOR.*|PromisedTask.*|BackgroundTask.*|AsyncTask.*"))
                .noneMatch(thread -> thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED);
    }

    /** As {@link #await}: for screens that made the ads' package-name check (launcher tiles, rate-us popup). */
    public static boolean awaitBeforeCheck(BooleanSupplier condition) {
        return await(condition);
    }
}
