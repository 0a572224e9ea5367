/*
 * Renders collage pages from photos on an Rx computation thread and serves them to a ViewPager.
 * addCollages reads the photo open in the editor once per batch; addPages decodes each item's own
 * image file. Each template gives a 1080-pixel-wide JPEG in the collage folder of the app cache,
 * and onRendered then adds the batch on the main thread at the front or back, refreshes the pager
 * and calls the listeners. Pages hold only file paths, and each shown page decodes its file again;
 * release cancels pending renders and deletes the files.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of collages made from the edited photo (or, for print pages, from each item's own photo),
 * one page a collage template. Each collage is rendered off the main thread and kept as a file, so
 * it can be shared, printed or uploaded; new pages go to the front or the back.
 */
public class CollagePagerAdapter extends PagerAdapter {

    public enum AddDirection {
        Front, Back
    }

    public interface OnItemsAddedListener {
        void onItemsAdded(AddDirection direction);
    }

    public interface OnCollageReadyListener {
        void onCollageReady();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /** One rendered collage: its template and the file it was saved to. */
    public static final class Collage {
        public final CollageTemplateSource.Template template;
        /**
         * The absolute path of the rendered JPEG, not of the photo it was made from.
         */
        public final String source;

        Collage(CollageTemplateSource.Template template, String source) {
            this.template = template;
            this.source = source;
        }
    }

    /**
     * Page width in pixels; non-square pages are 1080x1440 and square ones 1080x1080.
     */
    private static final int SIZE = 1080;

    private final Context context;
    private final List<Collage> collages = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in the constructor but created on disk only when the first page is saved.
     */
    private final File folder;
    /**
     * Numbers the collage files; it grows with each render and release does not reset it.
     */
    private int fileCount;
    private OnItemsAddedListener onItemsAddedListener;
    private OnCollageReadyListener onCollageReadyListener;
    private OnFinishListener onFinishListener;

    public CollagePagerAdapter(Context context) {
        this.context = context;
        this.folder = new File(context.getCacheDir(), "collage");
    }

    public void setOnItemsAddedListener(OnItemsAddedListener listener) {
        onItemsAddedListener = listener;
    }

    public void setOnCollageReadyListener(OnCollageReadyListener listener) {
        onCollageReadyListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    /** Collages of the edited photo, one a template. */
    public void addItems(AddDirection direction, Collection<CollageTemplateSource.Template> templates) {
        // Not an album, so these pages are 3:4.
        addCollages(direction, new ArrayList<>(templates), false);
    }

    /** Collages of the edited photo; an album collage is square. */
    public void addCollages(AddDirection direction, List<CollageTemplateSource.Template> templates, boolean isFbAlbum) {
        // Copies the list so later changes by the caller do not reach the background render.
        final List<CollageTemplateSource.Template> list = new ArrayList<>(templates);
        disposables.add(Single.fromCallable(() -> {
            // Read once per batch, so every template in it frames the same photo; it throws when
            // no image is open, which sends the batch to the error path.
            final Bitmap photo = currentPhoto();
            final List<Collage> rendered = new ArrayList<>();
            for (CollageTemplateSource.Template template : list) {
                rendered.add(render(template, photo, isFbAlbum));
            }
            return rendered;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rendered -> onRendered(direction, rendered), error -> onRendered(direction, new ArrayList<>())));
    }

    /** Print pages, each made from its item's own photo. */
    public void addPages(AddDirection direction, List<CollageTemplateSource.TemplateItem> items) {
        final List<CollageTemplateSource.TemplateItem> list = new ArrayList<>(items);
        disposables.add(Single.fromCallable(() -> {
            final List<Collage> rendered = new ArrayList<>();
            for (CollageTemplateSource.TemplateItem item : list) {
                // decodeFile gives null for a missing or unreadable file; that item is skipped, so
                // a batch can hold fewer pages than items.
                final Bitmap photo = BitmapFactory.decodeFile(item.imagePath);
                if (photo != null) {
                    rendered.add(render(item.template, photo, false));
                }
            }
            return rendered;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rendered -> onRendered(direction, rendered), error -> onRendered(direction, new ArrayList<>())));
    }

    private void onRendered(AddDirection direction, List<Collage> rendered) {
        // Front puts the whole batch before the existing pages in its own order: batch A,B on top
        // of C gives A,B,C.
        if (direction == AddDirection.Front) {
            collages.addAll(0, rendered);
        } else {
            collages.addAll(rendered);
        }
        // The pager is refreshed before the listeners run, so they already see the new count.
        notifyDataSetChanged();
        // An empty batch is not reported as added.
        if (onItemsAddedListener != null && !rendered.isEmpty()) {
            onItemsAddedListener.onItemsAdded(direction);
        }
        if (onCollageReadyListener != null) {
            onCollageReadyListener.onCollageReady();
        }
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    /** The photo being edited, as the editor engine holds it. */
    public static Bitmap currentPhoto() {
        final long imageId = StatusManager.getInstance().getCurrentImageId();
        final ViewEngineImage image = ViewEngine.getInstance().getImage(imageId, 1.0, null);
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            throw new IllegalStateException("no image to make a collage of");
        }
        // The engine's sizes are cast to int, and its pixels are copied into a new ARGB_8888
        // bitmap the caller owns.
        final Bitmap bitmap = Bitmap.createBitmap((int) image.getWidth(), (int) image.getHeight(), Bitmap.Config.ARGB_8888);
        image.copyToBitmap(bitmap);
        return bitmap;
    }

    /** A classic collage frames the photo in a white 3:4 page; the others fill their page. */
    private Collage render(CollageTemplateSource.Template template, Bitmap photo, boolean square) throws Exception {
        // A null template is not classic, so it fills its page.
        final boolean classic = template != null && template.type == CollageTemplateSource.ItemType.CLASSIC;
        final int width = SIZE;
        final int height = square ? SIZE : SIZE * 4 / 3;
        final Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        // The classic border is 54 px on a 1080 page, leaving an area of 972x1332 on a 3:4 page.
        final float border = classic ? SIZE / 20f : 0f;
        final RectF area = new RectF(border, border, width - border, height - border);
        // Classic pages fit the whole photo (min); others fill the area (max) and the clip crops
        // the rest. A 3000x4000 classic photo scales by min(0.324, 0.333) = 0.324 to 972x1296,
        // leaving 18 px of white above and below inside the border; a 4000x3000 photo on a
        // 1080x1440 page scales by max(0.27, 0.48) = 0.48 to 1920x1440, losing 420 px on each
        // side.
        final float scale = classic
                ? Math.min(area.width() / photo.getWidth(), area.height() / photo.getHeight())
                : Math.max(area.width() / photo.getWidth(), area.height() / photo.getHeight());
        final float w = photo.getWidth() * scale;
        final float h = photo.getHeight() * scale;
        final RectF target = new RectF(area.centerX() - w / 2, area.centerY() - h / 2, area.centerX() + w / 2, area.centerY() + h / 2);
        // save and restore keep the clip to this one draw.
        canvas.save();
        canvas.clipRect(area);
        canvas.drawBitmap(photo, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();

        // If the folder neither exists nor can be made, the render throws and the batch takes the
        // error path.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + folder);
        }
        final File file = new File(folder, "collage_" + (fileCount++) + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            // Only the file is kept, so the page bitmap is freed even when writing fails.
            page.recycle();
        }
        return new Collage(template, file.getAbsolutePath());
    }

    @Override
    public int getCount() {
        return collages.size();
    }

    public Collage getCollage(int position) {
        // Throws for a position out of range, while getTemplate and getCollagePath return null
        // instead.
        return collages.get(position);
    }

    public CollageTemplateSource.Template getTemplate(int position) {
        return position >= 0 && position < collages.size() ? collages.get(position).template : null;
    }

    public String getCollagePath(int position) {
        return position >= 0 && position < collages.size() ? collages.get(position).source : null;
    }

    public String getImagePath(int position) {
        return getCollagePath(position);
    }

    public Bitmap getBitmap(int position) {
        final String path = getCollagePath(position);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, which a
        // Front insert needs because it shifts the positions of existing pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decodes the JPEG again each time a page is created; a null path leaves the ImageView
        // empty.
        view.setImageBitmap(getBitmap(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Stops rendering and deletes the collage files. */
    public void release() {
        // clear, unlike dispose, cancels pending renders so onRendered does not run for them, and
        // still lets the adapter take new batches.
        disposables.clear();
        for (Collage collage : collages) {
            // The result of delete is ignored.
            new File(collage.source).delete();
        }
        collages.clear();
    }
}
