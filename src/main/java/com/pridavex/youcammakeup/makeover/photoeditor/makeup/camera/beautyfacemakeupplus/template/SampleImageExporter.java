/*
 * Exports the look being edited as files that can be shared: a sample image, up to two detail
 * images built from the look's detail list, a beautified thumbnail and a template file.
 * exportTemplateImage runs one future chain in order: it resolves the purchase state, renders the
 * edited image, writes the images, may run the beautifier export for the thumbnail, then builds
 * the template on a background thread. Each call creates one TemplateResult that every stage fills
 * in, so its fields are only complete once the returned future finishes. getMyLookImage runs that
 * chain for user-made looks and copies the result into an ExportResult. Each detail image is made
 * by inflating an export layout, adding filtered DetailAdapter rows, drawing it to a bitmap and
 * scaling that bitmap to 1080 pixels wide.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.EditCenterData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.DetailAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.BcContestLookShare;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FaceImageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPurchaseHandler;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureChain;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.engine.FaceData;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;

public class SampleImageExporter {

    /**
     * Shared output of exportTemplateImage. Fields of skipped stages keep their defaults: a detail
     * URL stays null when the adapter reports no rows of that kind, and templatePath stays null
     * for default contest looks.
     */
    public static class TemplateResult {
        public String imageUrl; // preview image
        public String lookDetailsUrl;
        public String productDetailsUrl;
        public String templatePath;
        public String unlockToken;
        public boolean unlocked;

        /**
         * True only when the purchase state reported unlocked and also carried a non-empty token.
         */
        public boolean isComplete() {
            return unlocked && !TextUtils.isEmpty(unlockToken);
        }
    }

    /** The current look exported for a community post: its image, two detail images and the template to upload. */
    public static class ExportResult {
        public String imageUri;
        public String firstSubImage;
        public String secondSubImage;
        public File lookFile;
        public boolean premLook;

        /** Looks that build no template (default contest looks) are posted without an upload. */
        public boolean skipUpload() {
            return lookFile == null;
        }
    }

    /** Exports the look being edited as a user-made look (the category views are the share page's). */
    public static ListenableFuture<ExportResult> getMyLookImage(View categoryPanel, View categoryButton, Activity activity, DataEditCenter dataEditCenter) {
        // A new id from generateLookId names every file written for this export. Passing USERMADE
        // means the beautifier export and the template build both run, unless that id counts as a
        // default contest look.
        return FutureChain
                .from(exportTemplateImage(TemplateUtils.generateLookId(), PanelDataCenter.LookType.USERMADE, activity, dataEditCenter))
                .transform(template -> {
                    ExportResult result = new ExportResult();
                    result.imageUri = template.imageUrl;
                    result.firstSubImage = template.lookDetailsUrl;
                    result.secondSubImage = template.productDetailsUrl;
                    // The template stage returns before setting templatePath for default contest
                    // looks, which leaves lookFile null and makes skipUpload true.
                    result.lookFile = template.templatePath != null ? new File(template.templatePath) : null;
                    result.premLook = template.unlocked;
                    return result;
                }, CallingThread.ANY);
    }

    /**
     * A failure in any stage fails the returned future and skips every later stage. imagePath is
     * read once here, so the beautifier export and the face lookup use the same path even if the
     * current image changes while the chain runs.
     */
    public static ListenableFuture<TemplateResult> exportTemplateImage(final String lookId, PanelDataCenter.LookType lookType, final Activity activity, DataEditCenter dataEditCenter) {
        TemplateResult result = new TemplateResult();
        String imagePath = DownloadController.getCurrentImagePath();
        // The purchase status is only queried when IAP is unlocked; otherwise DEFAULT_STATE
        // supplies the unlock fields.
        return FutureChain
                .from(
                    IAPInfo.getInstance().isIapUnlocked()
                    ? IapPurchaseHandler.checkPurchaseStatus(dataEditCenter)
                    : Futures.<IapPurchaseHandler.IapState>immediateFuture(IapPurchaseHandler.DEFAULT_STATE))
                .transform(input -> applyPurchaseState(result, input), CallingThread.ANY)
                .transformAsync(input -> loadStylist(activity, input))
                .transformAsync(new AsyncFunction<Bitmap, String>() {
                    @Override
                    public ListenableFuture<String> apply(Bitmap input) throws Exception {
                        // Called before any of this export's files are written.
                        ShareLookTemplate.clearShareLooks();
                        DetailAdapter detailAdapter = new DetailAdapter(activity, EditorKernel.currentEditCenterData());
                        // saveSampleImage recycles the Stylist bitmap, so no later step may use
                        // input.
                        result.imageUrl = saveSampleImage(input);
                        // lookDetailsUrl is set only when the adapter has products, and it points
                        // to the file at productDetailsPath drawn from product rows.
                        // productDetailsUrl is set only when the adapter has details, and it
                        // points to the file at lookDetailsPath drawn from detail rows.
                        result.lookDetailsUrl = detailAdapter.hasProducts() ? saveLookDetails(detailAdapter) : null;
                        result.productDetailsUrl = detailAdapter.hasDetails() ? saveProductDetails(detailAdapter) : null;
                        // Default contest looks and looks that are not user-made pass a null
                        // thumbnail path on; only user-made looks run the beautifier export.
                        if (BcContestLookShare.isDefaultLook(lookId)) {
                            return Futures.immediateFuture(null);
                        } else if (lookType != PanelDataCenter.LookType.USERMADE) {
                            return Futures.immediateFuture(null);
                        }
                        return exportBeautifiedImage();
                    }

                    ListenableFuture<String> exportBeautifiedImage() {
                        // The listener completes this future, which turns the callback into
                        // something the chain can wait on.
                        final SettableFuture<String> future = SettableFuture.create();
                        BeautifierManager.getInstance().exportSampleImage(BeautifierEditCenter.getInstance().getCurrentData(), imagePath, new BeautifierManager.BeautifierListener() {

                            @Override
                            public void onTaskResult(BeautifierTaskInfo taskInfo) {
                                // The edit center data is reset from the editor's current state
                                // before the buffer is checked, so the reset happens on success
                                // and on failure alike. When there is no state or no state data,
                                // the data is set to null instead.
                                ImageStateInfo stateInfo = EditorKernel.currentState();
                                if (stateInfo != null && stateInfo.getStateData() != null) {
                                    BeautifierEditCenter.getInstance().setData(stateInfo.getStateData().getEditCenterData(), false);
                                } else {
                                    BeautifierEditCenter.getInstance().setData((EditCenterData) null, false);
                                }
                                if (taskInfo.getResultBuffer() == null) {
                                    // A missing buffer fails the chain, so no template is built.
                                    future.setException(new Throwable("exportSampleImage getResultBuffer is null"));
                                } else {
                                    Bitmap bitmap = renderEditedBitmap(taskInfo.getResultBuffer());
                                    future.set(ShareLookTemplate.saveThumbnail(lookId, bitmap));
                                }
                            }
                        });
                        return future;
                    }

                    Bitmap renderEditedBitmap(ViewEngineImage image) {
                        // Width and height are truncated to ints to size an ARGB_8888 copy, and
                        // the engine image is released as soon as its pixels are copied.
                        Bitmap canvas = Bitmaps.createBitmap((int) image.getWidth(), (int) image.getHeight(), Bitmap.Config.ARGB_8888);
                        image.copyTo(canvas);
                        image.release();

                        // When no face data is found, an empty Rect is passed to the face crop.
                        FaceData data = DownloadController.getFaceData(imagePath, 1.0f, true);
                        Optional<Rect> faceRect = data != null ? Optional.of(new Rect(data.getFaceRect().getLeft(), data.getFaceRect().getTop(), data.getFaceRect().getRight(), data.getFaceRect().getBottom())) : Optional.<Rect>absent();
                        return FaceImageHelper.getFaceImage(canvas, faceRect.or(new Rect()), UIImageOrientation.ImageRotate0, true, false);
                    }

                    String saveSampleImage(Bitmap bitmap) {
                        File file = new File(samplePath(lookId));
                        Bitmaps.BitmapFileWriter.DEFAULT.write(bitmap, file);
                        bitmap.recycle();
                        return "file://" + file.getAbsolutePath();
                    }

                    String saveLookDetails(DetailAdapter detailAdapter) {
                        File file = new File(productDetailsPath(lookId));
                        Bitmaps.BitmapFileWriter.DEFAULT.write(renderLookDetailsBitmap(activity, detailAdapter), file);
                        return file.getAbsolutePath();
                    }

                    String saveProductDetails(DetailAdapter detailAdapter) {
                        File file = new File(lookDetailsPath(lookId));
                        Bitmaps.BitmapFileWriter.DEFAULT.write(renderProductDetailsBitmap(activity, detailAdapter), file);
                        return file.getAbsolutePath();
                    }
                })
                .transformAsync(new AsyncFunction<String, TemplateResult>() {
                    @Override
                    public ListenableFuture<TemplateResult> apply(String thumbnailPath) throws Exception {
                        // Default contest looks finish here without a template, leaving
                        // templatePath null.
                        if (BcContestLookShare.isDefaultLook(lookId)) {
                            return Futures.immediateFuture(result);
                        }
                        // The support mode is EDIT for user-made looks and null otherwise. For
                        // looks that are not user-made, thumbnailPath is null because the previous
                        // stage skipped the beautifier.
                        ListenableFutureTask<TemplateResult> task = ListenableFutureTask.create(new Callable<TemplateResult>() {
                            @Override
                            public TemplateResult call() throws Exception {
                                result.templatePath = TemplateUtils.createTemplate(EditorKernel.currentEditCenterData(),
                                        lookType == PanelDataCenter.LookType.USERMADE ? PanelDataCenter.SupportMode.EDIT : null, thumbnailPath);
                                return result;
                            }
                        });
                        // build the template on a background thread
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
                        // The task is itself the future, so the chain completes when
                        // createTemplate returns or throws.
                        return task;
                    }
                });
    }

    private static IapPurchaseHandler.IapState applyPurchaseState(TemplateResult result, IapPurchaseHandler.IapState iapState) {
        // requireNonNull makes a null purchase state fail the chain before any rendering starts.
        result.unlocked = Objects.requireNonNull(iapState).unlocked;
        result.unlockToken = iapState.unlockToken;
        return iapState;
    }

    private static ListenableFuture loadStylist(Activity activity, IapPurchaseHandler.IapState iapState) throws Exception {
        // The purchase state only makes this step run after applyPurchaseState. The bitmap this
        // future yields becomes the input of the image-saving stage.
        return Stylist.getInstance().renderImage(PermissionChecker.of(activity), false);
    }

    /**
     * Draws the detail-section rows into one bitmap using the shared export layout.
     */
    private static Bitmap renderProductDetailsBitmap(Activity activity, DetailAdapter adapter) {
        ViewGroup detailLayout = inflateExportLayout(activity);
        addDetailItems(adapter, detailLayout);
        return captureViewBitmap(activity, detailLayout);
    }

    /**
     * Draws the product rows (section header plus single and multiple product entries) into one
     * bitmap; it is public, so it can be called from outside this class.
     */
    public static Bitmap renderLookDetailsBitmap(Activity activity, DetailAdapter adapter) {
        ViewGroup detailLayout = inflateExportLayout(activity);
        addProductItems(adapter, detailLayout);
        return captureViewBitmap(activity, detailLayout);
    }

    private static ViewGroup inflateExportLayout(Activity activity) {
        // The layout is inflated without a parent, so the XML layout params of its root are not
        // applied. captureViewBitmap measures the view explicitly for that reason.
        return (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.share_look_templates_export_layout, null, false);
    }

    private static Bitmap captureViewBitmap(Activity activity, View view) {
        // The width is fixed to the screen width and the height is left unspecified, so the view
        // is measured at its full content height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap canvas = Bitmaps.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(canvas));

        // scale to width:1080
        float factor = 1080f / view.getWidth();
        // The output is always 1080 pixels wide and keeps the aspect ratio. For example, a
        // 720x1500 view gives factor 1.5 and a 1080x2250 bitmap; views wider than 1080 are scaled
        // down.
        int scaledWidth = (int) (view.getWidth() * factor);
        int scaledHeight = (int) (view.getHeight() * factor);
        return Bitmap.createScaledBitmap(canvas, scaledWidth, scaledHeight, true);
    }

    /**
     * Rows are only drawn into a snapshot, so each one is disabled and its extra controls are
     * removed from the layout.
     */
    private static void hideItemControls(DetailAdapter.ViewHolder vh) {
        vh.itemView.setEnabled(false);
        // hide the extra row and the check view
        ViewUtils.findViews(vh.itemView, R.id.variousRowViewStub, R.id.detailItemCheckView)
                .setVisibility(View.GONE);
    }

    private static void addMatchingItemViews(
            DetailAdapter adapter, ViewGroup container, Collection<DetailAdapter.ViewType> availableViewTypes) {
        // Rows are added in adapter order. Each item is cast to ListItem, so every item the
        // adapter returns must be one. The holder is created from getItemViewType(i) and bound at
        // the same index, so it shows item i.
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            Object item = adapter.getItem(i);
            DetailAdapter.ViewType type = ((DetailAdapter.ListItem) item).viewType;
            if (availableViewTypes.contains(type)) {
                DetailAdapter.ViewHolder vh = (DetailAdapter.ViewHolder) adapter.onCreateViewHolder(container, adapter.getItemViewType(i));
                adapter.bindViewHolder(vh, i);
                hideItemControls(vh);
                container.addView(vh.itemView);
            }
        }
    }

    private static void addProductItems(DetailAdapter adapter, ViewGroup container) {
        // Matches the product section header, single-product rows and multi-product rows.
        addMatchingItemViews(adapter, container, Arrays.asList(
                DetailAdapter.ViewType.SECTION_PRODUCT,
                DetailAdapter.ViewType.PRODUCT,
                DetailAdapter.ViewType.PRODUCTS));
    }

    private static void addDetailItems(DetailAdapter adapter, ViewGroup container) {
        // Matches the detail section header plus every type in DETAIL_VIEW_TYPES.
        addMatchingItemViews(adapter, container, CollectionUtils.concat(
                Collections.singletonList(DetailAdapter.ViewType.SECTION_DETAIL),
                DetailAdapter.DETAIL_VIEW_TYPES));
    }

    public static void addAllItems(DetailAdapter adapter, ViewGroup container) {
        // Product rows go first, then detail rows, all into the same container.
        addProductItems(adapter, container);
        addDetailItems(adapter, container);
    }

    static String productDetailsPath(String lookId) {
        // All three paths sit in the share-look directory and differ only by suffix, so one look
        // id yields its three image files side by side. Exporting again with the same id
        // overwrites them.
        return new File(ShareLookTemplate.getShareLookDir(), lookId + "_product_details.jpg").getPath();
    }

    static String lookDetailsPath(String lookId) {
        return new File(ShareLookTemplate.getShareLookDir(), lookId + "_look_details.jpg").getPath();
    }

    static String samplePath(String lookId) {
        return new File(ShareLookTemplate.getShareLookDir(), lookId + ".jpg").getPath();
    }
}
