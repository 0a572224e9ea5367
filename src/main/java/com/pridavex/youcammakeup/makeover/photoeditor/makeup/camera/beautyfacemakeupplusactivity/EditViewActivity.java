package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.FaceChangeController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.FineTunePageController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.PanZoomViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.common.utility.ClickGuard;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageStateObservable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntConfig;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.CloudAlbumExporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.TopToolBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.pf.ymk.engine.FaceData;
import com.pf.ymk.model.MakeupMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collage.CollageAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.AddFaceDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.FaceSwitcherDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FaceSwitcherUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.EarringsPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.EyeWearPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.HairBandAccessoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.HatAccessoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.NecklaceAccessoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.beauty.toggle.BlemishRemovalPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.beauty.toggle.RedEyeRemovalPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush.BlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.doubleeyelid.DoubleEyelidPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows.EyebrowsPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyecolor.EyeColorPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes.EyelashesPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeliner.EyelinerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facepaint.FacePaintPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.foundation.FaceFoundationPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.lipstick.LipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.wig.WigPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.ContourNosePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.EyeBagRemovalPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.EyeEnlargerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.EyeSparklePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.FaceReshaperPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.ShineRemovalPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.SkinSmoothPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.TeethWhitenPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.MakeupLooksBottomToolbar;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.MakeupMenuBottomToolbar;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.HashSet;
import java.util.Set;

/**
 * The photo makeup editor: the photo being made up, the panels of the makeup features over its
 * bottom bar, undo/redo, and a barrier that keeps touches off the photo while a panel asks for it.
 */
public class EditViewActivity extends BaseFragmentActivity implements ImageStateObservable {

    /** Set once an edit was applied in this run (for the save prompt). */
    public static boolean editApplied;
    /** Set once a help page was opened from a panel. */
    public static boolean helpOpened;
    public static boolean openedHelpPage;
    /** Set while a SKU button (buy, try) started a page. */
    public static boolean skuActionStarted;

    private static Bitmap previewBitmap;

    com.pf.common.permission.PermissionHelper permissionHelper;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageStateListener> imageStateListeners = new ArrayList<>();
    private final SparseArray<Runnable> closeCallbacks = new SparseArray<>();
    private final Map<BeautyMode, PanelState> panelStates = new EnumMap<>(BeautyMode.class);
    private int nextCallbackId;
    private ImageView editView;
    private View barrier;
    private ProgressBar progress;
    private LinearLayout bottomBar;
    private View toolBar;
    private boolean loaded;
    private boolean controlsEnabled = true;
    private boolean colorPickerMode;
    private boolean quickLaunchEnabled;
    private boolean canUndo;
    private boolean canRedo;
    private IntConfig intConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());

        editView = new ImageView(this);
        editView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(editView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewer = new PanZoomViewer(this);
        viewer.setId(R.id.PanZoomViewer);
        root.addView(viewer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolBar = new FrameLayout(this);
        toolBar.setId(R.id.topToolBar);
        root.addView(toolBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setId(View.generateViewId());
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        panelContainer = new FrameLayout(this);
        panelContainer.setId(View.generateViewId());
        root.addView(panelContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        barrier = new View(this);
        barrier.setVisibility(View.GONE);
        root.addView(barrier, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        contentRoot = root;
        beforeSetContent();
        setupContentView();
        setupImageViewer();
        initViews();
        initListeners();
        permissionHelper = PermissionHelper.buildRequest(this, R.string.editor_storage_permission_title)
                .requiredPermissions(Collections.singletonList(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)).build();
        loadPhoto(getImageUrl());
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                restoreBottomBar();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.topToolBar, new TopToolBar())
                    .add(bottomBar.getId(), new MakeupMenuBottomToolbar())
                    .commit();
        }
    }

    private FrameLayout panelContainer;

    /** The top bar's buttons: save my look (favourite), save the image, share it. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof TopToolBar) {
            TopToolBar topToolBar = (TopToolBar) fragment;
            topToolBar.setOnFavoriteClickListener(new EditViewActivity$49(this));
            topToolBar.setOnSaveClickListener(v -> saveImage(false));
            topToolBar.setOnShareClickListener(v -> saveImage(true));
            topToolBar.setOnFaceClickListener(FaceDataUnit.getFaces().size() > 1
                    ? v -> FaceSwitcherUtils.showFaceSwitcher(this, previewBitmap, this::onFaceSwitched) : null);
        }
    }

    /**
     * The face switcher closed: a face picked there becomes the one made up (a new state of the
     * photo), and the open panel hears that the face changed.
     */
    private void onFaceSwitched(FaceSwitcherDialog.DismissType dismissType, int faceIndex, List<FaceData> faces, List<FaceData> selectedFaces) {
        if (dismissType != FaceSwitcherDialog.DismissType.SELECT_FACE) {
            return;
        }
        FaceDataUnit.setFaces(faces, selectedFaces, faceIndex);
        FutureUtils.addCallback(saveImageState(false, ImageStateInfo.builder().type(ImageStateInfo.Type.SWITCH_FACE), faces, faceIndex),
                new FutureCallback2<ImageStateInfo>() {
                    @Override
                    public void onSuccess(ImageStateInfo state) {
                        faceChanges.onNext(FaceChangeController.Source.SWITCH_FACE_BUTTON);
                    }
                }, CallingThread.MAIN);
    }

    /**
     * Renders the edited photo through the stylist and exports it (the original photo is kept
     * with it in the cloud album data); then the saved photo is shared or reported saved.
     */
    private void saveImage(boolean share) {
        final Session session = openBusySession(0L, 0);
        final Bitmap original = previewBitmap;
        final DataEditCenter editCenter = currentMakeup();
        ListenableFuture<Exporter.ExportResult> export = Futures.transformAsync(Stylist.getInstance().getImage(),
                rendered -> CloudAlbumExporter.getInstance().exportBitmaps(original, rendered, editCenter.getLookGuid(), editCenter),
                MoreExecutors.directExecutor());
        FutureUtils.addCallback(export, new FutureCallback2<Exporter.ExportResult>() {
            @Override
            public void onSuccess(Exporter.ExportResult result) {
                Uri saved = Uri.fromFile(result.getFile());
                if (share) {
                    showShareTargets(saved);
                } else {
                    onImageSaved(saved);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("EditViewActivity", "save image failed", t);
                showToast(getString(R.string.save_error));
            }

            @Override
            public void onComplete() {
                session.close();
            }
        }, CallingThread.MAIN);
    }

    /** The makeup on the photo: as the panels last stored it, else the photo's current state's. */
    private static DataEditCenter currentMakeup() {
        DataEditCenter stored = StatusManager.getInstance().getDataEditCenter();
        DataEditCenter current = stored != null ? stored : EditorKernel.currentEditCenterData();
        return current != null ? current : new DataEditCenter();
    }

    /** The edited photo was saved to the given file. */
    protected void onImageSaved(Uri saved) {
        Globals.getInstance().setExportResult(saved.getPath());
        showToast(getString(R.string.saved_to_device));
    }

    /** The apps that take an image; the one picked gets the saved photo. */
    private void showShareTargets(Uri saved) {
        Globals.getInstance().setExportResult(saved.getPath());
        final ShareActionProvider provider = new ShareActionProvider.ImageShareActionProvider(this);
        final List<ShareActionProvider.ShareTarget> targets = provider.queryShareTargets(1, provider.getPackageWhitelist());
        CharSequence[] labels = new CharSequence[targets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = targets.get(i).getLabel();
        }
        new AlertDialog.Builder(this)
                .setTitle(ShareActionProvider.shareTitle)
                .setItems(labels, (dialog, which) -> targets.get(which).share(provider, Collections.singletonList(saved)))
                .show();
    }

    /** The panel of each feature of the editor. */
    private static Fragment createPanel(BeautyMode mode) {
        switch (mode) {
            case LIP_STICK: return new LipstickPanel();
            case EYE_SHADOW: return new EyeShadowPanel();
            case BLUSH: return new BlushPanel();
            case SKIN_TONER: return new FaceFoundationPanel();
            case EYE_BROW: return new EyebrowsPanel();
            case EYE_LASHES: return new EyelashesPanel();
            case EYE_LINES: return new EyelinerPanel();
            case EYE_CONTACT: return new EyeColorPanel();
            case DOUBLE_EYELID: return new DoubleEyelidPanel();
            case FACE_CONTOUR: return new FaceContourPanel();
            case FACE_ART: return new FacePaintPanel();
            case HAIR_DYE: return new HairDyePanel();
            case WIG: return new WigPanel();
            case SKIN_SMOOTHER: return new SkinSmoothPanel();
            case FACE_RESHAPER: return new FaceReshaperPanel();
            case EYE_ENLARGER: return new EyeEnlargerPanel();
            case SHINE_REMOVAL: return new ShineRemovalPanel();
            case TEETH_WHITENER: return new TeethWhitenPanel();
            case EYE_SPARKLE: return new EyeSparklePanel();
            case CONTOUR_NOSE: return new ContourNosePanel();
            case EYE_BAG_REMOVAL: return new EyeBagRemovalPanel();
            case BLEMISH_REMOVAL: return new BlemishRemovalPanel();
            case RED_EYE_REMOVAL: return new RedEyeRemovalPanel();
            case EARRINGS: return new EarringsPanel();
            case EYE_WEAR: return new EyeWearPanel();
            case HAT: return new HatAccessoryPanel();
            case HAIR_BAND: return new HairBandAccessoryPanel();
            case NECKLACE: return new NecklaceAccessoryPanel();
            default: return null;
        }
    }

    /** Opens the panel of the feature over the photo; the bottom bar hides until it closes. */
    public Fragment showPanel(BeautyMode mode) {
        Fragment panel = createPanel(mode);
        if (panel != null) {
            showOverBottomBar(panel, mode.name());
        }
        return panel;
    }

    /** The looks mode (the menu's looks item): the looks toolbar shows in the bottom bar's place. */
    public void showLooks() {
        StatusManager.getInstance().setMakeupMode(MakeupMode.LOOKS, true);
        showOverBottomBar(new MakeupLooksBottomToolbar(), MakeupMode.LOOKS.name());
    }

    private void showOverBottomBar(Fragment fragment, String name) {
        bottomBar.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(panelContainer.getId(), fragment, name)
                .addToBackStack(name)
                .commit();
    }

    private View contentRoot;
    /** The collage view of the photo, for editors that show the photo through one. */
    protected CollageAdapter collageAdapter;
    /** The zoomable photo view, once the editor shows one. */
    protected View panZoomViewer;
    /** The side drawers of the editor (the look and feature lists). */
    protected final Drawers drawerLayout = new Drawers();

    /** Before the content view is set. */
    protected void beforeSetContent() {
    }

    protected void setupContentView() {
        setContentView(contentRoot);
    }

    protected void setupImageViewer() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    /** Turns off pan and zoom on the photo. */
    protected void disablePanZoom() {
        if (panZoomViewer != null) {
            panZoomViewer.setEnabled(false);
        }
    }

    /** The photo to load: the intent's data Uri (a Uri or a String), else the photo picked (StatusManager holds it). */
    protected Object getImageUrl() {
        Uri data = getIntent() == null ? null : getIntent().getData();
        long imageId = StatusManager.getInstance().getImageId();
        return data != null || imageId < 0 ? data : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
    }

    /** Runs with the loaded photo (a Bitmap). */
    protected Consumer<Object> createConsumer() {
        return photo -> {
        };
    }

    /** The editor's two drawers. */
    public static final class Drawers {
        public final Drawer leftDrawer = new Drawer();
        public final Drawer rightDrawer = new Drawer();
    }

    /** A side drawer: its view (if the layout has one) hides on close. */
    public static final class Drawer {
        private View view;

        public void setView(View view) {
            this.view = view;
        }

        public void close() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }


    /** Shows the photo (a Uri or a String); the consumer then runs with it. */
    private void loadPhoto(Object url) {
        Uri uri = url instanceof Uri ? (Uri) url : url instanceof String ? Uri.parse((String) url) : null;
        if (uri == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                editView.setImageBitmap(bitmap);
                previewBitmap = bitmap;
                saveFirstImageState(bitmap);
                loaded = true;
                createConsumer().accept(bitmap);
            }
        } catch (Exception e) {
            loaded = false;
        }
    }

    /** The loaded photo is the first state of the editing session (the panels start from it). */
    private static void saveFirstImageState(Bitmap bitmap) {
        StatusManager statusManager = StatusManager.getInstance();
        long imageId = statusManager.getCurrentImageId();
        ViewEngineImage image =
                new ViewEngineImage(bitmap);
        List<FaceData> faces = VenusHelper.getInstance()
                .detectFaces(image, UIImageOrientation.ImageRotate0);
        DataEditCenter2 makeup =
                new DataEditCenter2();
        makeup.copyFrom(new DataEditCenter());
        FaceDataUnit.setFaces(faces, faces, faces.isEmpty() ? -2 : 0);
        // Steps of an earlier session on the same photo are dropped: the photo as loaded is the first.
        statusManager.getImageState(imageId).release();
        // So is the stylist's render of an earlier photo kept under the same image id.
        Stylist.clearCache();
        statusManager.saveState(ImageStateInfo.builder()
                .instanceId(imageId)
                .imageWidth(bitmap.getWidth())
                .imageHeight(bitmap.getHeight())
                .orientation(UIImageOrientation.ImageRotate0)
                .faces(faces)
                .otherFaces(faces)
                .index(faces.isEmpty() ? -2 : 0)
                .dataEditCenter(makeup)
                .build(), image);
    }

    /** The photo as last shown in the editor. */
    public static Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public View getEditView() {
        return editView;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSimpleToolbar() {
        return quickLaunchEnabled;
    }

    // ---- sessions ----

    public Session openSession() {
        return getSupport().showBusyIndicator(0L, 0);
    }

    public Session openSession(long delayMillis, int priority) {
        return getSupport().showBusyIndicator(delayMillis, priority);
    }

    public Session openBusySession(long delayMillis, int priority) {
        return openSession(delayMillis, priority);
    }

    public ClickGuard getClickGuard() {
        return getSupport().getClickGuard();
    }

    public void addDisposable(Disposable d) {
        getSupport().addDisposable(d);
    }

    public void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    // ---- barrier and bars ----

    public void showBarrier(View anchor, View.OnTouchListener listener) {
        barrier.setOnTouchListener(listener);
        barrier.setVisibility(View.VISIBLE);
    }

    public void showBarrier(View anchor, w.BarrierView.OnBarrierTouchListener listener) {
        showBarrier(anchor, (View.OnTouchListener) (v, e) -> listener.onTouch(v, e, false));
    }

    public void hideBarrier() {
        barrier.setOnTouchListener(null);
        barrier.setVisibility(View.GONE);
    }

    public boolean isBarrierShowing() {
        return barrier.getVisibility() == View.VISIBLE;
    }

    public boolean isBarrierShown() {
        return isBarrierShowing();
    }

    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        bottomBar.setEnabled(enabled);
    }

    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void restoreBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    public void setToolBarVisibility(int visibility) {
        toolBar.setVisibility(visibility);
    }

    public void restoreToolBar() {
        toolBar.setVisibility(View.VISIBLE);
    }

    public void setColorPickerMode(boolean colorPickerMode) {
        this.colorPickerMode = colorPickerMode;
        editView.setAlpha(colorPickerMode ? 0.9f : 1f);
    }

    public void setQuickLaunchEnabled(boolean enabled) {
        quickLaunchEnabled = enabled;
    }

    private Drawable editedDrawable;

    /** Before/after: shows the original photo while compare is on. */
    public void updateCompareView(boolean compare, boolean animate) {
        if (compare) {
            if (editedDrawable == null && previewBitmap != null) {
                editedDrawable = editView.getDrawable();
                editView.setImageBitmap(previewBitmap);
            }
        } else if (editedDrawable != null) {
            editView.setImageDrawable(editedDrawable);
            editedDrawable = null;
        }
    }

    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    public void updateToolbarButtons(boolean undo, boolean compare, boolean redo, boolean save) {
        updateUndoRedo(undo, redo);
    }

    public void applyIntConfig(IntConfig config) {
        intConfig = config;
    }

    /** Forgets the edits: panels start from the photo as loaded. */
    public void resetEditState() {
        panelStates.clear();
        editApplied = false;
    }

    /** A look was saved: the editor shows the photo again without menus. */
    public void handleLookSaved() {
        hideBarrier();
        restoreBottomBar();
    }

    /** Touches on a toolbar icon show its label while pressed. */
    public final View.OnTouchListener iconTouchListener = (v, event) -> {
        v.setPressed(event.getActionMasked() == MotionEvent.ACTION_DOWN);
        return false;
    };

    private final PublishSubject<FaceChangeController.Source> faceChanges = PublishSubject.create();
    private final PublishSubject<FineTunePageController.Source> fineTunePages = PublishSubject.create();
    private PanZoomViewer viewer;
    private EditingSessionPanel.PanelCloser subPanelCloser = EditingSessionPanel.PanelCloser.EMPTY;
    private boolean touchEnabled = true;

    /**
     * Applies a makeup request on the photo through the stylist; the photo then shows the result,
     * which is kept as the photo's state (an undo step).
     */
    public ListenableFuture<BeautifierTaskInfo> applyStyle(Stylist.StylistRequest request) {
        ListenableFuture<BeautifierTaskInfo> task = Stylist.getInstance().runRequest(request);
        FutureUtils.addCallback(task, new FutureCallback2<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(BeautifierTaskInfo result) {
                onBeautifierTaskDone(result);
                if (result.hasResult()) {
                    saveImageState(false, ImageStateInfo.builder().type(ImageStateInfo.Type.GLOBAL));
                }
            }
        }, CallingThread.MAIN);
        return task;
    }

    /**
     * Saves the photo's current state as a new undo step: the builder's kind of state, with the
     * photo's size and faces and a copy of the makeup now on it, over the image the stylist renders.
     */
    public ListenableFuture<ImageStateInfo> saveImageState(boolean autoSave, ImageStateInfo.ImageStateInfoBuilder builder) {
        final StatusManager status = StatusManager.getInstance();
        final ImageStateInfo current = status.getImageStateInfo(status.getCurrentImageId());
        return saveImageState(autoSave, builder, current == null ? Collections.emptyList() : current.getFaces(),
                current == null ? -2 : current.currentIndex);
    }

    /** Saves a state with the faces given and the index of the one made up. */
    private ListenableFuture<ImageStateInfo> saveImageState(boolean autoSave, ImageStateInfo.ImageStateInfoBuilder builder, List<FaceData> faces, int faceIndex) {
        final StatusManager status = StatusManager.getInstance();
        final ImageStateInfo current = status.getImageStateInfo(status.getCurrentImageId());
        builder.faces(faces).index(faceIndex);
        if (current != null) {
            builder.instanceId(current.instanceId)
                    .imageWidth(current.imageWidth)
                    .imageHeight(current.imageHeight)
                    .orientation(current.orientation)
                    .otherFaces(current.getOtherFaces());
        } else {
            builder.instanceId(status.getCurrentImageId());
        }
        DataEditCenter2 makeup = new DataEditCenter2();
        makeup.copyFrom(new DataEditCenter(currentMakeup()));
        final ImageStateInfo state = builder.dataEditCenter(makeup).autoSave(autoSave).build();
        return Futures.transformAsync(Stylist.getInstance().getImage(),
                rendered -> status.saveImageStateAsync(state, new ViewEngineImage(rendered)),
                MoreExecutors.directExecutor());
    }

    /** Saves a state of the given kind as a new undo step. */
    public ListenableFuture<ImageStateInfo> saveHistory(boolean autoSave, ImageStateInfo state) {
        return saveImageState(autoSave, ImageStateInfo.builder().type(state.type));
    }

    /** The zoomable view of the photo, once the editor shows one. */
    public PanZoomViewer getViewer() {
        return viewer;
    }

    /** The face being made up changed (picked by the user or by detection). */
    public Observable<FaceChangeController.Source> observeFaceChanges() {
        return faceChanges;
    }

    public Observable<FineTunePageController.Source> observeFineTunePage() {
        return fineTunePages;
    }

    /** A panel opened a sub panel; back closes it through the closer. */
    public void openSubPanel(EditingSessionPanel.PanelCloser closer) {
        subPanelCloser = closer != null ? closer : EditingSessionPanel.PanelCloser.EMPTY;
    }

    /** A look was renamed or changed: the panels show it again. */
    public void refreshLook(String lookGuid) {
        editView.invalidate();
    }

    /** Opens the feature of the mode (the editor switches to its mode; its panel shows the item). */
    public void openFeaturePanel(MakeupMode makeupMode, BeautyMode beautyMode, String itemGuid) {
        StatusManager.getInstance().setMode(makeupMode, true);
        Stylist.setBeautyMode(beautyMode);
    }

    /** A look or feature finished applying on the photo: the photo shows the rendered result. */
    public void onBeautifierTaskDone(BeautifierTaskInfo taskInfo) {
        editApplied = true;
        showImage(taskInfo.hasResult() ? taskInfo.getResultBuffer() : null);
    }

    /** Shows the image (a null image or one without a bitmap keeps the photo shown). */
    private void showImage(ViewEngineImage image) {
        Bitmap bitmap = image == null ? null : image.toBitmap();
        if (bitmap != null) {
            editView.setImageBitmap(bitmap);
        }
        editView.invalidate();
    }

    /**
     * Adding a face by hand (the face numbered index): a marked face needs the face engine's
     * landmarks, and the engine is not here, so the step ends as cancelled.
     */
    public void startAddFace(int index, RectF initialRect, AddFaceDialog.Callback callback) {
        callback.onCancel();
    }

    /**
     * Puts the photo back in the given state (null: the current state of the photo): its makeup
     * becomes the makeup edited, and the photo shows its image.
     */
    public void restoreImageState(ImageStateInfo state) {
        StatusManager status = StatusManager.getInstance();
        SessionState current = status.getCurrentImageState().getCurrentState();
        ImageStateInfo restored = state != null ? state : current == null ? null : current.getImageStateInfo();
        if (restored == null) {
            return;
        }
        if (restored.getDataEditCenter() != null) {
            status.setEditCenter(new DataEditCenter(restored.getDataEditCenter().getDataEditCenter()));
        }
        showImage(current != null && current.getImageStateInfo() == restored ? current.getViewEngineImage() : null);
        for (ImageStateListener listener : new ArrayList<>(imageStateListeners)) {
            listener.onImageStateChanged(status.getCurrentImageState().loadImageStateChangedEvent());
        }
    }

    public void setIntConfig(IntConfig config) {
        applyIntConfig(config);
    }

    /**
     * The quick-launch button of a look saved to launch: the editor shows none, and its top bar
     * (favourite, save, share) stays whatever the panel asks.
     */
    public void setLaunchButtonVisible(boolean visible) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        editView.setEnabled(enabled);
    }

    /** Keeps the open panel's edit and closes the panel. */
    public void applyEdit() {
        editApplied = true;
        closeCurrentPanel();
    }

    /** Closes the panel on top (its sub panel first) and shows the bottom bar again. */
    public void closeCurrentPanel() {
        if (subPanelCloser != EditingSessionPanel.PanelCloser.EMPTY) {
            EditingSessionPanel.PanelCloser closer = subPanelCloser;
            subPanelCloser = EditingSessionPanel.PanelCloser.EMPTY;
            closer.close();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        restoreBottomBar();
    }

    public void refreshPreview() {
        editView.invalidate();
    }

    public void updateToolbar() {
        toolBar.invalidate();
    }

    // ---- callbacks run when the editor closes ----

    public int addCloseCallback(Runnable callback) {
        int id = ++nextCallbackId;
        closeCallbacks.put(id, callback);
        return id;
    }

    public void removeCloseCallback(int id) {
        closeCallbacks.remove(id);
    }

    @Override
    protected void onDestroy() {
        for (int i = 0; i < closeCallbacks.size(); i++) {
            closeCallbacks.valueAt(i).run();
        }
        closeCallbacks.clear();
        super.onDestroy();
    }

    // ---- image state ----

    @Override
    public void addListener(ImageStateListener listener) {
        imageStateListeners.add(listener);
    }

    @Override
    public void removeListener(ImageStateListener listener) {
        imageStateListeners.remove(listener);
    }

    // ---- the long-press menu of a look ----

    /** A long-pressed look's menu: favourite, delete, or nothing. */
    public interface LookMenuListener {
        void onFavoriteClick();

        void onDeleteClick();

        void onCancel();
    }

    public void showLookMenu(boolean favorite, int position, LookMenuListener listener) {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{favorite ? "Remove from favorites" : "Add to favorites", "Delete"},
                        (d, which) -> {
                            if (which == 0) {
                                listener.onFavoriteClick();
                            } else {
                                listener.onDeleteClick();
                            }
                        })
                .setOnCancelListener(d -> listener.onCancel())
                .show();
    }

    // ---- panels ----

    /** What a panel keeps of its state while another panel is open. */
    public interface PanelState {
    }

    public PanelState getPanelState(BeautyMode mode) {
        return panelStates.get(mode);
    }

    public void savePanelState(BeautyMode mode, PanelState state) {
        panelStates.put(mode, state);
    }

    public static boolean openingTutorial;

    final EditView editViewControl = new EditView();

    /** The photo view as the panels drive it (shortened names as the panels call them). */
    public final class EditView {
        private final Set<String> hairMaskPalettes = new HashSet<>();

        /** Shows or hides the photo. */
        public void b(int visibility) {
            editView.setVisibility(visibility);
        }

        /** Lets touches reach the photo (pan and zoom) or not. */
        public void n(boolean touchEnabled) {
            setTouchEnabled(touchEnabled);
        }

        /** Redraws the photo. */
        public void W() {
            editView.invalidate();
        }

        /** Whether the hair mask of the palette is ready (a two-colour dye was previewed with it). */
        public boolean c(String paletteGuid) {
            return hairMaskPalettes.contains(paletteGuid);
        }

        /** Previews the two-colour hair dye of the palette; noChange keeps the current mask. */
        public void a(String paletteGuid, boolean noChange) {
            if (!noChange) {
                hairMaskPalettes.add(paletteGuid);
            }
            editView.invalidate();
        }
    }

    /** Something that can give the editor it works in. */
    public interface HostReference {
        Activity getActivity();
    }

    /** The base of the editor's feature panels. */
    public abstract static class EditViewHost extends Fragment implements HostReference {
        private boolean sessionReady;

        public EditViewActivity getEditViewActivity() {
            return (EditViewActivity) getActivity();
        }

        public EditViewActivity getEditorHost() {
            return getEditViewActivity();
        }

        public ClickGuard getClickGuard() {
            return getEditViewActivity().getClickGuard();
        }

        /** Wraps click listeners so a second tap while one is handled is dropped. */
        public ClickGuard getClickWrapper() {
            return getClickGuard();
        }

        public EditViewActivity getEditActivity() {
            return getEditViewActivity();
        }

        /** Applies or closes the panel's edit. */
        public EditViewActivity getEditController() {
            return getEditViewActivity();
        }

        /** Redraws the photo's preview. */
        public EditViewActivity getPreviewController() {
            return getEditViewActivity();
        }

        public ImageStateObservable getImageStateObservable() {
            return getEditViewActivity();
        }

        public Session openSession() {
            return getEditViewActivity().openSession();
        }

        public Session openSessionWithMode(int mode) {
            return getEditViewActivity().openSession(0L, mode);
        }

        /** Called once the editor's session for this panel is ready. */
        protected void onSessionReady() {
            sessionReady = true;
        }

        /** Whether the editor's barrier is up (touches kept off the photo). */
        public boolean isFocusLocked() {
            return getEditViewActivity().isBarrierShowing();
        }

        /** Keeps touches off the photo; touches on the barrier go to the listener. */
        public void showBarrier(RecyclerView anchor, w.BarrierView.OnBarrierTouchListener listener) {
            getEditViewActivity().showBarrier(anchor, listener);
        }

        public void hideBarrier() {
            getEditViewActivity().hideBarrier();
        }

        /** The editor's top tool bar (back, compare, save); null while the editor shows none. */
        public TopToolBar getTopToolBar() {
            Fragment fragment = getEditViewActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.topToolBar);
            return fragment instanceof TopToolBar
                    ? (TopToolBar) fragment : null;
        }

        /** The tool bar with the compare button (the top bar). */
        public TopToolBar getPreviewToolBar() {
            return getTopToolBar();
        }

        /** The editor's photo view. */
        public EditView getEditView() {
            return getEditViewActivity().editViewControl;
        }

        /** Applies a makeup request on the photo of this host's editor. */
        public ListenableFuture<BeautifierTaskInfo> applyStyle(Stylist.StylistRequest request) {
            return getEditViewActivity().applyStyle(request);
        }

        protected void completeSessionReady() {
            if (!sessionReady) {
                onSessionReady();
            }
        }
    }
}
