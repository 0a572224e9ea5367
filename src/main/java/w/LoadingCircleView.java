/*
 * Shows a loading spinner. showLoading plays a 15-frame one-shot intro through an
 * AnimationWatcher, and the watcher's end callback switches to a 5-frame animation that repeats.
 * Frame bitmaps are decoded once into a static BitmapCache keyed by drawable resource id, then
 * wrapped in new BitmapDrawables for each view. Each drawable is tinted with the colour from the
 * view's XML attributes. That colour is held in a static field that each constructor sets before
 * building its frames, so the frames of the view being built use that view's colour.
 */
package w;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.AppContext;
import com.pf.common.android.animation.AnimationWatcher;
import com.pf.common.cache.BitmapCache;
import com.pf.common.utility.Log;

public class LoadingCircleView extends ImageView {
    /**
     * Static, so every instance reuses the bitmaps that were decoded once.
     */
    private static final BitmapCache<Integer> frameCache = new BitmapCache<>(6000, "LoadingCircleView");

    private final AnimationWatcher loader;
    private final AnimationDrawable loopFrames;
    private final AnimationDrawable oneShotFrames;
    private final AnimationWatcher.Callback frameListener = new AnimationWatcher.Callback() {
        @Override
        public void onAnimationEnd(AnimationDrawable frames) {
            // stop comes before start so the loop restarts from its first frame, because
            // AnimationDrawable.start does nothing while the animation is running.
            loopFrames.stop();
            setImageDrawable(loopFrames);
            loopFrames.start();
        }
    };

    public static LoadingCircleView inflate(Context context, ViewGroup parent) {
        // attachToRoot is false, so the caller must add the view to the parent. The cast requires
        // the layout's root to be this class.
        return (LoadingCircleView) LayoutInflater.from(context).inflate(R.layout.bc_4_1_loading_circle_view, parent, false);
    }

    /**
     * Static, and set again in each constructor. It only affects frames built after it is set.
     */
    private static int frameColor;

    public LoadingCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public LoadingCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingCircleView);
        // Set to 0 when the attribute is absent, and addFrames treats 0 as no tint.
        LoadingCircleView.frameColor = array.getColor(0, 0);
        array.recycle();

        // This must follow the frameColor assignment, because addFrames reads the colour while it
        // builds the drawables.
        oneShotFrames = createOneShotFrames();
        loader = new AnimationWatcher(oneShotFrames);
        loopFrames = createLoopFrames();
        // The view shows nothing until showLoading puts the intro frames in place.
        setBackground(null);
        setImageDrawable(null);
    }

    private static AnimationDrawable createOneShotFrames() {
        AnimationDrawable frames = new AnimationDrawable();
        frames.setOneShot(true);
        addFrames(frames, R.drawable.bc_4_1_loading_1, R.drawable.bc_4_1_loading_2, R.drawable.bc_4_1_loading_3,
                        R.drawable.bc_4_1_loading_4, R.drawable.bc_4_1_loading_5, R.drawable.bc_4_1_loading_6,
                        R.drawable.bc_4_1_loading_7, R.drawable.bc_4_1_loading_8, R.drawable.bc_4_1_loading_9,
                        R.drawable.bc_4_1_loading_10, R.drawable.bc_4_1_loading_11, R.drawable.bc_4_1_loading_12,
                        R.drawable.bc_4_1_loading_13, R.drawable.bc_4_1_loading_14, R.drawable.bc_4_1_loading_15);
        return frames;
    }

    private static AnimationDrawable createLoopFrames() {
        AnimationDrawable frames = new AnimationDrawable();
        frames.setOneShot(false);
        addFrames(frames, R.drawable.bc_4_1_loading_1_loop, R.drawable.bc_4_1_loading_2_loop, R.drawable.bc_4_1_loading_3_loop,
                        R.drawable.bc_4_1_loading_4_loop, R.drawable.bc_4_1_loading_5_loop);
        return frames;
    }

    private static void addFrames(AnimationDrawable frames, int... resIds) {
        // The application context's resources are used because this static method has no view
        // context.
        Resources res = AppContext.get().getResources();

        for (int resId : resIds) {
            Bitmap bitmap = frameCache.get(resId);
            if (bitmap == null) {
                // Catching OutOfMemoryError means a failed decode drops only that frame: bitmap
                // stays null and is skipped below.
                try {
                    bitmap = BitmapFactory.decodeResource(res, resId);
                } catch (OutOfMemoryError e) {
                    Log.error("LoadingCircleView", "fillFrames(): out of memory!", e);
                }

                if (bitmap == null) {
                    Log.error("LoadingCircleView", "null frame for resId=" + resId);
                    // A skipped frame shortens the animation. Nothing is cached for it, so the
                    // next build tries the decode again.
                    continue;
                }

                frameCache.put(resId, bitmap);
            }

            BitmapDrawable d = new BitmapDrawable(res, bitmap);
            if (frameColor != 0)
                d.setColorFilter(frameColor, PorterDuff.Mode.SRC_ATOP);

            // Each frame shows for 40 ms, so the 15-frame intro lasts 600 ms and one loop cycle of
            // 5 frames lasts 200 ms.
            frames.addFrame(d, 40);
        }
    }

    public void showLoading() {
        setImageDrawable(oneShotFrames);
        // Both animations are stopped, so a call made during the intro or the loop starts again
        // from the first intro frame.
        loopFrames.stop();
        oneShotFrames.stop();

        loader.play(frameListener);
    }
}
