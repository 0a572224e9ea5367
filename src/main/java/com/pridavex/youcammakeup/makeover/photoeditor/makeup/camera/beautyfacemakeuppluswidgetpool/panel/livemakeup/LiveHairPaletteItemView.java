/*
 * Shows one checkable tile of a hair-dye list. A layout is inflated into this FrameLayout, then
 * callers push an image, a shade colour, a thumbnail, an overlay bitmap or a two-colour palette
 * into its child views. Checked state is simply the view's selected state. loadPalette decodes the
 * first two colours' thumbnail files on a shared static thread pool and sets the result as the
 * colour view's background on the main thread. Its Disposable is kept as a tag on that colour view
 * so cancelPendingTask can stop the work, which cancels and interrupts the underlying FutureTask.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.base.Optional;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2.HairDyeDrawable;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import w.TintableImageView;

public final class LiveHairPaletteItemView extends FrameLayout implements Checkable {

    private static final String TAG = "LiveHairPaletteAdapter";
    /**
     * Static, so every tile shares one scheduler over the pool from createExecutor, and palette
     * decoding across the whole list is limited by that pool's size.
     */
    private static final io.reactivex.Scheduler scheduler =
        io.reactivex.schedulers.Schedulers.from(createExecutor());
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private TintableImageView imageView;
    private View colorView;
    private TextView labelText;
    private ImageView thumbnailView;
    /**
     * Filled at most once through setMakeupColors; copy-on-write, so the list returned by
     * getMakeupColors can be read while another thread iterates it.
     */
    private final List<PrimitiveColor> makeupColors = new CopyOnWriteArrayList<>();

    private View overlayView;

    public LiveHairPaletteItemView(final Context context, int layoutResource) {
        super(context);
        initViews(context, layoutResource);
    }

    public LiveHairPaletteItemView(final Context context) {
        this(context, R.layout.beautymu_hairlist_item);
    }

    /**
     * inflate with a root returns that root, so view is this and looking up through either finds
     * the same children; ids missing from a given layout resolve to null, which the null checks in
     * the setters tolerate.
     */
    private void initViews(final Context context, final int layoutResource) {

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        View view = inflater.inflate(layoutResource, this);
        imageView = (TintableImageView) view.findViewById(R.id.beautycam_hairlist_item_imageview);
        colorView = view.findViewById(R.id.beautycam_hairlist_item_image);
        labelText = (TextView) view.findViewById(R.id.beautycam_hairlist_item_name);
        thumbnailView = (ImageView) view.findViewById(R.id.beautycam_hairlist_item_icon);
        overlayView = findViewById(R.id.overlay);
    }

    public void setImage(final Bitmap bitmap) {
        setImage(new BitmapDrawable(Globals.getInstance().getResources(), bitmap));
    }

    private void setImage(final Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            imageView.refreshTint();
        }
    }

    /**
     * The label colour is updated even for a null colour, which resets it to the default.
     */
    public void setColor(final PrimitiveColor color) {
        setTextColorByShadeColor(color);

        if (colorView != null && color != null) {
            colorView.setBackgroundColor(Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
        }
    }

    /**
     * Unlike setImage, this skips refreshTint and applies the tint directly as a colour filter.
     */
    public final void setTintedBitmap(Bitmap bitmap, int tint) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setColorFilter(ColorStateList.valueOf(tint));
        }
    }

    public final void hideOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(GONE);
        }
    }

    public final void showOverlay(Bitmap img) {
        if (overlayView != null) {
            overlayView.setBackground(new BitmapDrawable(overlayView.getContext().getResources(), img));
            overlayView.setVisibility(VISIBLE);
        }
    }

    /**
     * The old thumbnail is cleared first so a reused tile never shows a stale image while Glide
     * loads; on a null colour the tile stays blank.
     */
    public void loadImage(Context context, PrimitiveColor color) {
        thumbnailView.setImageBitmap(null);

        if (colorView == null || color == null) {
            return;
        }

        Glide.with(context)
            .load(HairDyeFileCache.findThumbPath(color.getThumbKey(), color.getThumbName()))
            .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
            .into(thumbnailView);
    }

    /**
     * -1 is opaque white as an ARGB int; near-white shades get grey instead. For example (240,
     * 235, 250) passes all three checks and gets grey 138, while (240, 200, 250) fails the green
     * check and keeps white.
     */
    private void setTextColorByShadeColor(final PrimitiveColor shadeColor) {
        if (labelText != null) {
            int textColor = -1;
            if (shadeColor != null && shadeColor.getRed() >= 230 && shadeColor.getGreen() >= 230 && shadeColor.getBlue() >= 230) {
                textColor = Color.rgb(138, 138, 138);
            }

            labelText.setTextColor(textColor);
        }
    }

    /**
     * No separate checked field is kept; selection drives both the Checkable state and any
     * state_selected drawables.
     */
    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {
        setSelected(!isSelected());
    }

    /**
     * Disposing the stored subscription runs its doOnDispose, which cancels the FutureTask with
     * interruption.
     */
    void cancelPendingTask() {
        Object tag = colorView.getTag(R.id.live_hair_dye_tag_key_drawable_disposable);
        if (tag != null) {
            ((Disposable) tag).dispose();
        }
    }

    /**
     * Only the first call that supplies colours takes effect; later calls are ignored while the
     * list is non-empty, but an empty first call leaves room for a later one.
     */
    void setMakeupColors(Collection<PrimitiveColor> colors) {
        if (makeupColors.isEmpty()) {
            makeupColors.addAll(colors);
        }
    }

    List<PrimitiveColor> getMakeupColors() {
        return makeupColors;
    }

    /**
     * Absent results are filtered out, so nothing is set for an empty list or a cancelled task.
     * Each call overwrites the tag, so cancelPendingTask reaches only the most recent load.
     */
    void loadPalette(List<PrimitiveColor> colors) {
        FutureTask<com.google.common.base.Optional<HairDyeDrawable>> task =
            new FutureTask<>(new PaletteBitmapLoader(colors));

        Disposable disposable = io.reactivex.Observable.fromCallable((Callable<Optional<HairDyeDrawable>>)() -> runTask(task))
            .subscribeOn(scheduler)
            .filter((Predicate<Optional<HairDyeDrawable>>) Optional::isPresent)
            .map(Optional::get)
            .doOnDispose(() -> cancelTask(task))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((Consumer<HairDyeDrawable>) colorView::setBackground,
                (Consumer<Throwable>) throwable -> logPrepareFailure(task, throwable));

        colorView.setTag(R.id.live_hair_dye_tag_key_drawable_disposable, disposable);
        disposables.add(disposable);
    }

    /**
     * The task runs synchronously on the pool thread. A cancelled task returns absent instead of
     * calling get, which would throw CancellationException. A failure inside call surfaces from
     * get as an ExecutionException and reaches the error consumer.
     */
    private static Optional<HairDyeDrawable> runTask(FutureTask<Optional<HairDyeDrawable>> task) throws Exception {
        task.run();

        if (task.isCancelled()) {
            return com.google.common.base.Optional.absent();
        }

        return task.get();
    }

    private static void cancelTask(FutureTask<Optional<HairDyeDrawable>> task) throws Exception {
        task.cancel(true);
    }

    /**
     * Cancellation interrupts the loader and makes it throw, so such expected errors are not
     * logged; only failures of uncancelled tasks are.
     */
    private static void logPrepareFailure(FutureTask<Optional<HairDyeDrawable>> task, Throwable throwable) throws Exception {
        if (!task.isCancelled()) {
            Log.e(TAG, "Prepare drawable failed", throwable);
        }
    }

    /**
     * Core and maximum size are equal: 4 processors give 4*2-1 = 7 threads, 1 processor gives 1.
     * With an unbounded queue, extra tasks wait instead of spawning threads.
     */
    private static Executor createExecutor() {
        final int multiple = 2;
        final int offset = -1;
        final int maximumPoolSize = Runtime.getRuntime().availableProcessors() * multiple + offset;
        final TimeUnit timeoutUnit = TimeUnit.SECONDS;
        final long keepAliveTime = 10;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
            maximumPoolSize,
            maximumPoolSize,
            keepAliveTime,
            timeoutUnit,
            new LinkedBlockingQueue<>(),
            new ThreadFactories() {
                @Override
                protected String getNamePrefix() {
                    return "LiveHairDyeSkuSetDrawableExecutor#";
                }
            });

        // lets idle core threads end after the keep-alive time
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Decodes two thumbnail files into one HairDyeDrawable, checking for interruption before and
     * between the two decodes so cancel(true) can stop it between the costly steps.
     */
    private static final class PaletteBitmapLoader implements Callable<com.google.common.base.Optional<HairDyeDrawable>> {
        private final List<PrimitiveColor> colors;

        PaletteBitmapLoader(List<PrimitiveColor> colors) {
            this.colors = colors;
        }

        @Override
        public Optional<HairDyeDrawable> call() throws Exception {
            checkInterrupted();

            if (CollectionUtils.isEmpty(colors)) {
                Log.d(TAG, "No color can be used.");
                return com.google.common.base.Optional.absent();
            }

            // A non-empty list must hold at least two colours; only indexes 0 and 1 are read and
            // any further colours are ignored.
            Bitmap bitmap1 = BitmapFactory.decodeFile(HairDyeFileCache.findThumbPath(colors.get(0).getThumbKey(), colors.get(0).getThumbName()));

            checkInterrupted();

            Bitmap bitmap2 = BitmapFactory.decodeFile(HairDyeFileCache.findThumbPath(colors.get(1).getThumbKey(), colors.get(1).getThumbName()));

            checkInterrupted();

            return com.google.common.base.Optional.of(new HairDyeDrawable(bitmap1, bitmap2));
        }

        /**
         * isInterrupted leaves the flag set, so the interrupt stays visible to later checks on the
         * same thread.
         */
        private static void checkInterrupted() throws InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Task might be canceled.");
            }
        }
    }
}
