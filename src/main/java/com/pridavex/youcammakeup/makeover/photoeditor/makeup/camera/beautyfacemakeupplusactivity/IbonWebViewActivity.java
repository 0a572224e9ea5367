/*
 * Shows a web page that talks to native code through a JavaScript bridge registered as "control",
 * and on creation builds collage images in the background, cropping each one to a width-to-height
 * ratio of 0.65. Page commands reach JsBridge.action. "setAllCollage" waits on the cached
 * preparation Completable and then posts the collage file URLs and a unique id. "ibonUpload"
 * exports one collage, shares it and posts back the resulting URI. Back navigation first walks the
 * web history, then fires a static one-shot dismiss listener, blanks the view and finishes
 * according to flags set from the intent or by the bridge. The most recently exported share file
 * is deleted on destroy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyberlink.beautycircle.utility.js.JsEvents;
import com.cyberlink.uma.UMAUniqueID;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.collage.CollagePagerAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.CollageTemplateLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationShareImageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.JsCommandFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;
import com.pf.common.AppContext;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ui.dialogs.AlertDialog;

public class IbonWebViewActivity extends WebViewerExActivity {
    /**
     * Static, so it is shared by every instance. setDismissListener stores it, and handleBack
     * calls it once with a null dialog and then clears it, so each listener that is set fires at
     * most once.
     */
    private static DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Read from an intent extra whose key is a string resource. When true, back finishes this
     * activity once the web history is used up, before the launcher branch is checked.
     */
    private boolean finishOnBack;
    /**
     * Set only by the bridge's backToLauncher command, on the main thread, just before handleBack
     * runs. It makes back start LauncherActivity and then finish.
     */
    private boolean finishToLauncher;
    /**
     * When true, shouldOverrideUrl returns true for every URI without asking the superclass.
     */
    private boolean hideTopBar;
    private final CollagePagerAdapter.AddDirection addDirection = CollagePagerAdapter.AddDirection.Front;
    private final ConsultationShareImageUnit shareImageUnit = ConsultationShareImageUnit.getInstance();
    private CollagePagerAdapter collageAdapter;
    /**
     * Built once in onCreate and cached, so the preparation runs only once. The onCreate
     * subscription and every later setAllCollage subscription share its stored completion or
     * error.
     */
    private Completable collageCompletable;
    /**
     * Volatile because it is written from the export chain's success callback, on whatever thread
     * subscribes to that chain, and read in onDestroy on the main thread.
     */
    private volatile File sharedImageFile;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.hideTopBar = intent.getBooleanExtra("HideTopBar", false);
            this.finishOnBack = intent.getBooleanExtra(this.getString(R.string.web_view_exit_on_back), false);
        }
        // Pins the inherited web view's text zoom to 100 percent, so the page layout does not
        // follow the system font scale.
        if (doneListener != null) {
            doneListener.getSettings().setTextZoom(100);
        }

        this.collageAdapter = new CollagePagerAdapter(this);
        // Must run after collageAdapter is created, because saveCollageImages sets a listener on
        // the adapter and adds pages to it.
        this.prepareCollageImages();
        // Resizes the window when the soft keyboard opens, so page input fields stay visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroy() {
        // Only the file held in sharedImageFile, the latest successful export, is deleted here.
        this.collageAdapter.release();
        if (this.sharedImageFile != null) {
            FileUtils2.deleteFile(this.sharedImageFile);
        }
        super.onDestroy();
    }

    public static void setDismissListener(final DialogInterface.OnDismissListener l) {
        dismissListener = l;
    }

    @Override
    protected boolean handleBack() {
        // Page history comes first, so back inside the site only navigates. The teardown below
        // runs only when the web view has no page to go back to.
        if (doneListener != null && doneListener.canGoBack()) {
            doneListener.goBack();
            return true;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
            dismissListener = null;
        }

        if (doneListener != null) {
            doneListener.clearCache(true);
            doneListener.clearHistory();
            doneListener.clearView();
            // After the cache, history and view are cleared, loading an empty page replaces the
            // current content before the activity finishes or falls through to the superclass.
            doneListener.loadUrl("about:blank");
        }

        // finishOnBack is checked before finishToLauncher. With both set, the activity finishes
        // without starting the launcher.
        if (this.finishOnBack) {
            this.finish();
            return true;
        }
        if (this.finishToLauncher) {
            startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
            this.finish();
            return true;
        }
        return super.handleBack();
    }

    private void prepareCollageImages() {
        // The session is closed in doFinally, which runs whether the chain completes, fails or is
        // disposed.
        final Session session = this.disposableManager.newSession();
        this.collageCompletable = this.createPrepareChain();
        // Merging a single source acts like that source alone. The work is subscribed on the io
        // scheduler and its result is observed on the main thread. Errors are only logged here,
        // because the user-facing dialog comes from the chain's own doOnError.
        this.disposableManager.addDisposable(Completable.mergeArray(new CompletableSource[]{this.collageCompletable}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                session.close();
            }
        }).subscribe(Functions.EMPTY_ACTION, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable error) throws Exception {
                Log.printError("IbonWebViewActivity", "prepare image failed", error);
            }
        }));
    }

    private Completable createPrepareChain() {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                // Applies the two fixed edit view mode ids to the shared status session before the
                // collage templates are loaded.
                final ImmutableList<Long> editViewModes = ImmutableList.of(-10L, -11L);
                StatusManager.getInstance().applyModeIds(editViewModes, WebViewerExActivity.statusSessionId);
            }
        }).andThen(CollageTemplateLoader.load(PreferenceHelper.getCollageTemplateSetting())).flatMapCompletable(new Function<List<CollageTemplateSource.TemplateItem>, CompletableSource>() {
            @Override
            public CompletableSource apply(final List<CollageTemplateSource.TemplateItem> list) throws Exception {
                // The template list, loaded from the stored collage template setting, goes to
                // saveCollageImages. The whole chain completes when that returned subject
                // completes.
                return saveCollageImages(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable error) throws Exception {
                // Runs on the main thread because of the observeOn above. It sits before cache(),
                // so the dialog appears at most once no matter how many subscribers share the
                // result. Cancel calls handleBack and leaves the page.
                if (PermissionChecker.check(IbonWebViewActivity.this).pass()) {
                    new AlertDialog.Builder(IbonWebViewActivity.this)
                            .compactStyle()
                            .setMessage(R.string.retouch_networkerror_title)
                            .setNegativeButton(R.string.cancel,
                                    PermissionChecker.guard(PermissionChecker.check(IbonWebViewActivity.this), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            IbonWebViewActivity.this.handleBack();
                                        }
                                    }))
                            .show();
                }
            }
        }).cache();
    }

    private CompletableSource saveCollageImages(final List<CollageTemplateSource.TemplateItem> list) {
        // Turns the adapter's callback into a Completable: the subject completes once every page
        // image has been cropped and written back, and it fails on an empty adapter or a failed
        // crop.
        final CompletableSubject done = CompletableSubject.create();
        this.collageAdapter.setOnFinishListener(new CollagePagerAdapter.OnFinishListener() {
            @Override
            public void onFinish() {
                // When the permission check fails, onFinish returns without signalling the
                // subject, so subscribers of collageCompletable keep waiting.
                if (!PermissionChecker.check(IbonWebViewActivity.this).pass()) {
                    return;
                }
                if (IbonWebViewActivity.this.collageAdapter.getCount() > 0) {
                    // Builds one lazy task per page. Nothing runs until concat subscribes below,
                    // which runs the tasks one at a time in page order and stops at the first
                    // error.
                    final List<CompletableSource> cropImages = Lists.newArrayList();
                    for (int i = 0; i < IbonWebViewActivity.this.collageAdapter.getCount(); ++i) {
                        final String path = IbonWebViewActivity.this.collageAdapter.getImagePath(i);
                        // Each page image is decoded from its path, cropped and saved back to the
                        // same path, which overwrites the earlier file.
                        cropImages.add(Single.fromCallable(new Callable<Bitmap>() {
                            @Override
                            public Bitmap call() throws Exception {
                                return BitmapFactory.decodeFile(path);
                            }
                        }).map(new Function<Bitmap, File>() {
                            @Override
                            public File apply(final Bitmap source) throws Exception {
                                Bitmap cropped = source;
                                // Example: a 1000x1000 image has ratio 1.0, which is above 0.65,
                                // so the crop width is (int)(1000*0.65)=650 and
                                // left=(1000-650)/2=175, keeping columns 175 to 824. Images at or
                                // below 0.65 (taller ones) are saved unchanged, with no vertical
                                // crop.
                                final float aspectRatio = cropped.getWidth() / (float) cropped.getHeight();
                                // Target aspect ratio 0.65
                                if (aspectRatio > 0.65f) {
                                    // original bitmap is too wide, crop horizontally
                                    final int left = (cropped.getWidth() - (int) (cropped.getHeight() * 0.65f)) / 2;
                                    cropped = Bitmap.createBitmap(cropped, left, 0, (int) (cropped.getHeight() * 0.65f), cropped.getHeight());
                                }

                                final File file = new File(Objects.requireNonNull(path));
                                Bitmaps.Encoders.BitmapFileWriter.save(cropped, file);
                                return file;
                            }
                        }).ignoreElement());
                    }
                    // Success completes the subject; a failed crop passes its error to the subject.
                    Completable.concat(cropImages).subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            done.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable error) throws Exception {
                            done.onError(error);
                        }
                    });
                } else {
                    // With no pages, the subject fails. The error flows through flatMapCompletable
                    // to the chain's doOnError, which shows the network error dialog.
                    done.onError(new RuntimeException("collagePagerAdapter return empty collage"));
                }
            }
        });
        // The listener is set before pages are added, so a finish callback raised while or after
        // the pages are added reaches the subject.
        this.collageAdapter.addPages(this.addDirection, list);
        return done;
    }

    @Override
    protected void attachJsBridge(final WebView webView) {
        super.attachJsBridge(webView);
        // The page script calls control.action(command, paramsJson) to reach JsBridge.action.
        webView.addJavascriptInterface(new JsBridge(), "control");
    }

    @Override
    protected boolean shouldOverrideUrl(final Uri uri) {
        return this.hideTopBar || super.shouldOverrideUrl(uri);
    }

    @Override
    protected String getPageTag() {
        return "SharePageWebViewActivity";
    }

    @ShopItemMarker
    private static final class CollageUrlsJson {
        private List<CollageUrl> urls;

        private CollageUrlsJson() {
            this.urls = new ArrayList<>();
        }

        private static String buildUrlsJson(final CollagePagerAdapter pagerAdapter, final Gson gson) {
            final List<CollageUrl> collageUrls = collectUrls(pagerAdapter);
            if (CollectionUtils.isEmpty((Collection<?>) collageUrls)) {
                return "";
            }
            final CollageUrlsJson json = new CollageUrlsJson();
            json.urls = collageUrls;
            return gson.toJsonTree(json).getAsJsonObject().get("urls").toString();
        }

        private static List<CollageUrl> collectUrls(final CollagePagerAdapter pagerAdapter) {
            final List<CollageUrl> collageUrls = new ArrayList<>();
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                final String path = pagerAdapter.getImagePath(i);
                // Pages with an empty or null path are skipped, so positions in the returned list
                // can differ from adapter page indexes.
                if (!TextUtils.isEmpty(path)) {
                    final CollageUrl collageUrl = new CollageUrl();
                    collageUrl.url = "file://" + path;
                    collageUrls.add(collageUrl);
                }
            }
            return collageUrls;
        }

        @ShopItemMarker
        private static final class CollageUrl {
            private String url;

            private CollageUrl() {
                this.url = "";
            }
        }
    }

    @ShopItemMarker
    private static final class PhotoShareRequest {
        /**
         * Maps the JSON key "photonumber". The value is used as the adapter page index to export,
         * and it stays 0 when the key is missing.
         */
        @SerializedName("photonumber")
        private int photoNumber;
        @SerializedName("targetid")
        private String targetId;

        /**
         * Gson can use this private constructor, so a missing "targetid" key leaves the empty
         * string rather than null.
         */
        private PhotoShareRequest() {
            this.targetId = "";
        }
    }

    @ShopItemMarker
    private static final class TargetRequest {
        @SerializedName("targetid")
        private String targetId;

        private TargetRequest() {
            this.targetId = "";
        }
    }

    private class JsBridge {
        private final Gson gson;
        /**
         * Cached export per page index, so repeated uploads of the same page share one export. An
         * entry is removed when its export fails, so the next request for that index starts over.
         */
        private final SparseArray<Single<File>> pendingCollages;

        private JsBridge() {
            // With serializeNulls, null fields are written as JSON null instead of being dropped.
            // The same instance parses incoming parameters and builds the URL list.
            this.gson = new GsonBuilder().serializeNulls().create();
            this.pendingCollages = new SparseArray<>();
        }

        @JavascriptInterface
        public void action(final String command, final String paramsJson) {
            Log.print("IbonWebViewActivity", "action command " + command + " params " + paramsJson);
            if ("setAllCollage".equalsIgnoreCase(command)) {
                handleSetAllCollage(paramsJson);
            } else if ("backToCamera".equalsIgnoreCase(command)) {
                this.handleBackToCamera();
            } else if ("backToLauncher".equalsIgnoreCase(command)) {
                this.handleBackToLauncher();
            } else if ("ibonUpload".equalsIgnoreCase(command)) {
                this.handleIbonUpload(paramsJson);
            }
        }

        private void handleSetAllCollage(final String paramsJson) {
            final TargetRequest request = this.gson.fromJson(paramsJson, TargetRequest.class);
            // Subscribes to the cached preparation: if collages are ready it fires at once,
            // otherwise it waits. Errors are dropped here because the chain already showed a
            // dialog. The unique id is posted even when the URL JSON is empty.
            IbonWebViewActivity.this.disposableManager.addDisposable(IbonWebViewActivity.this.collageCompletable.subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    final String urlsJson = CollageUrlsJson.buildUrlsJson(IbonWebViewActivity.this.collageAdapter, gson);
                    if (!TextUtils.isEmpty(urlsJson)) {
                        IbonWebViewActivity.this.postJsCommand(new Callable<JsEvents.Event>() {
                            @Override
                            public JsEvents.Event call() throws Exception {
                                return JsCommandFactory.collageUrls(urlsJson, request.targetId);
                            }
                        });
                    }
                    IbonWebViewActivity.this.postJsCommand(new Callable<JsEvents.Event>() {
                        @Override
                        public JsEvents.Event call() throws Exception {
                            return JsCommandFactory.uniqueId(UMAUniqueID.get(IbonWebViewActivity.this));
                        }
                    });
                }
            }, Functions.emptyConsumer()));
        }

        private void handleBackToCamera() {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IbonWebViewActivity.this.handleBack();
                }
            });
        }

        private void handleBackToLauncher() {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before handleBack. If the web view can still go back, the
                    // flag stays set and takes effect on a later back.
                    IbonWebViewActivity.this.finishToLauncher = true;
                    IbonWebViewActivity.this.handleBack();
                }
            });
        }

        private void handleIbonUpload(final String paramsJson) {
            final PhotoShareRequest request = this.gson.fromJson(paramsJson, PhotoShareRequest.class);
            // ignore repeated requests within 400 ms
            if (IbonWebViewActivity.this.getClickGuard().allow(400L, TimeUnit.MILLISECONDS, (View) null)) {
                IbonWebViewActivity.this.disposableManager.addDisposable(this.getOrCreatePendingCollage(request.photoNumber, this.createShareImageFile())
                        .flatMap(new Function<File, SingleSource<Uri>>() {
                            @Override
                            public SingleSource<Uri> apply(final File file) throws Exception {
                                // Shares the exported file to get a URI. On success the page
                                // receives the URI and the unique id; on failure only a stack
                                // trace is printed and the page gets no event.
                                return IbonWebViewActivity.this.shareImageUnit.shareImage(file);
                            }
                        }).subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(final Uri uri) throws Exception {
                                IbonWebViewActivity.this.postJsCommand(new Callable<JsEvents.Event>() {
                                    @Override
                                    public JsEvents.Event call() throws Exception {
                                        return JsCommandFactory.uploadedImage(uri.toString(), UMAUniqueID.get(IbonWebViewActivity.this));
                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable error) throws Exception {
                                error.printStackTrace();
                            }
                        }));
            }
        }

        private File createShareImageFile() {
            // Example path: <root>/consultation_share_image/<nanoTime>/look_detail.jpg. The
            // nanoTime directory keeps each call's file apart from earlier ones.
            final String path = DownloadFolderHelper.getRootPath();
            final long now = System.nanoTime();
            final File out = new File(path + "/consultation_share_image/" + now + "/look_detail.jpg");
            final File dir = out.getParentFile();
            dir.mkdirs();
            return out;
        }

        /**
         * Synchronized with getOrCreatePendingCollage, because the export's error callback may
         * remove an entry on a different thread from the bridge calls.
         */
        private synchronized void removePendingCollage(final int index) {
            this.pendingCollages.remove(index);
        }

        /**
         * Lookup and insert happen under one lock, so two requests for the same index get the same
         * cached Single.
         */
        private synchronized Single<File> getOrCreatePendingCollage(final int index, final File out) {
            Single<File> shareCollage = this.pendingCollages.get(index);
            if (shareCollage == null) {
                shareCollage = this.createCollageExport(index, out);
                this.pendingCollages.append(index, shareCollage);
            }
            return shareCollage;
        }

        private Single<File> createCollageExport(final int index, final File target) {
            // Deferred, so the path lookup and bitmap decoding happen when the chain is
            // subscribed, not when it is created. An empty path yields an error, which removes the
            // cache entry.
            return Single.defer(new Callable<SingleSource<File>>() {
                @Override
                public SingleSource<File> call() throws Exception {
                    final String collagePath = IbonWebViewActivity.this.collageAdapter.getImagePath(index);
                    if (TextUtils.isEmpty(collagePath)) {
                        return Single.error(new RuntimeException("collage image path is empty"));
                    }
                    return Single.just(BitmapFactory.decodeFile(collagePath)).map(new Function<Bitmap, File>() {
                        @Override
                        public File apply(final Bitmap bitmap) throws Exception {
                            // With a null target, the bitmap is saved to a new path in the
                            // Exporter output folder. The folder is created when it is missing,
                            // and the export fails if that creation fails.
                            if (target == null) {
                                final String outputPath = Exporter.getOutputFolderPath();
                                final File outputDir = new File(outputPath);
                                if (!Exporter.outputFolderExists() && !Exporter.createFolder((SettableFuture) null, outputDir)) {
                                    throw new RuntimeException("Create out put folder failed");
                                }
                                final File out = new File(Exporter.newOutputFilePath());
                                Bitmaps.Encoders.BitmapFileWriter.save(bitmap, out);
                                return out;
                            }
                            Bitmaps.Encoders.BitmapFileWriter.save(bitmap, target);
                            return target;
                        }
                    });
                }
            }).doOnSuccess(new Consumer<File>() {
                @Override
                public void accept(final File file) throws Exception {
                    // Records the latest exported file so that onDestroy can delete it.
                    IbonWebViewActivity.this.sharedImageFile = file;
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable error) throws Exception {
                    // cache() replays a success to later subscribers without exporting again,
                    // while an error removes the entry so the next upload for this index builds a
                    // fresh export.
                    removePendingCollage(index);
                }
            }).cache();
        }
    }
}
