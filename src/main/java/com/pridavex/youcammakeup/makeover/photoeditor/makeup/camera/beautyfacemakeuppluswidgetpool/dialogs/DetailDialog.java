/*
 * Shows a full-screen dialog describing the makeup applied to the current photo. It shows a list
 * of the applied features and products, optional before and after renderings, the look's title,
 * and buttons for tutorial, share, purchase-all, home and launcher. A Builder collects the makeup
 * state and flags, and the private constructor copies them into final fields. onCreate then wires
 * the views in a fixed order: tutorial button, look title, feature list and bottom buttons. Once
 * the dialog is shown, it either renders the images on a pool thread or hides the image area.
 * Several views are filled in later by callbacks for the tutorial map, look data, look type and
 * image task, which write shared fields such as tutorialAvailable and the two bitmaps. Analytics
 * events are sent on show, dismiss and most taps, and onStop releases the bitmaps.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDetailPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LookTutorialResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.DetailAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.GenericItemAction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuItemActions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SoftInputUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LookSharingActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.MakeupStoreShoppingHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.touchview.TouchImageView;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ui.dialogs.AlertDialog;
import ui.dialogs.BaseDialog;

/**
 * Instances come only from Builder.build() because the constructor is private; the DataEditCenter
 * handed in must be non-null, or onCreate reports an error and closes the dialog before any view
 * work.
 */
public final class DetailDialog extends BaseDialog {
    // True when any makeup feature of the given state carries an effect.
    public static boolean hasContent(DataEditCenter makeupState) {
        // A null state counts as having no content, so callers can pass the kernel's current data
        // straight through.
        if (makeupState == null) {
            return false;
        }

        // The checks return at the first of the nineteen features that carries an effect; their
        // order changes only how many checks run, never the result.
        if (DataEditCenter.hasEffect(makeupState.getFoundationSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getBlushSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEyeShadowSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEyeLinerSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEyelashesSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEyebrowsSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getLipstickSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEyeContactSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getFaceContourSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getHairDyeSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getDoubleEyelidSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getFaceArtSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getWigSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEyewearSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getHairbandSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getNecklaceSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getEarringsSetting())) {
            return true;
        }
        if (DataEditCenter.hasEffect(makeupState.getHatSetting())) {
            return true;
        }

        // The last feature's result is returned directly, so a state where no feature has an
        // effect yields false.
        return DataEditCenter.hasEffect(makeupState.getMustacheSetting());
    }

    /**
     * Tests the editor kernel's current edit data rather than any dialog's state, so it can be
     * checked before a dialog is built.
     */
    public static boolean isDetailDataAvailable() {
        return hasContent(EditorKernel.currentEditCenterData());
    }

    /**
     * Runs the same test as isDetailDataAvailable against the same current edit data.
     */
    public static boolean isCurrentDetailAvailable() {
        return hasContent(EditorKernel.currentEditCenterData());
    }

    /**
     * Sends the SHOW analytics event; onCreate calls it once, after initViews has wired the views.
     */
    private static void logShown() {
        new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.SHOW).send();
    }

    @Override
    public void dismiss() {
        // Close button taps, the BACK key (through performClick), feature row taps and image load
        // failures all reach this method, and each logs a BACK event after the dialog is
        // dismissed.
        super.dismiss();

        new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.BACK).send();

    }

    /**
     * Receives the beauty mode of a tapped feature row before the dialog closes; it is null unless
     * the Builder set one.
     */
    private final BeautyModeListener listener;
    private final DataEditCenter makeupState;
    /**
     * The tutorial button shows only when this is set and the tutorial map holds an entry for the
     * look.
     */
    private final boolean tutorialEnabled;
    /**
     * Share needs this flag and a user-made look.
     */
    private final boolean looksEnabled;
    /**
     * Setting the home or launcher flag shows that button, hides purchase-all, and keeps the
     * bottom bar visible.
     */
    private final boolean homeButtonEnabled;
    private final boolean launcherEnabled;
    /**
     * Handed to the adapter inverted, so true disables the feature rows.
     */
    private final boolean adapterFlag;
    /**
     * When true, a row tap opens the camera with that SKU instead of a feature panel, and face-art
     * rows ignore taps.
     */
    private final boolean keepCurrentSetting;
    /**
     * Defaults to true in the Builder; false hides the before image and the loading indicator
     * instead of rendering.
     */
    private final boolean loadImages;
    /**
     * Passed unchanged to the DetailAdapter constructor.
     */
    private final boolean adapterOption;
    private View rootView;
    private View closeButton;
    private TouchImageView beforeImage;
    private TouchImageView afterImage;
    private DetailAdapter adapter;
    /**
     * Owned by the dialog: written by the background image task, put on screen by showImages, and
     * recycled and cleared in onStop.
     */
    private Bitmap beforeBitmap;
    private Bitmap afterBitmap;
    /**
     * Written by the tutorial-map callback from tutorialEnabled and the map lookup.
     */
    private boolean tutorialAvailable;
    /**
     * Assigned in setupButtons before the look-type query starts, so updateLookVisibility already
     * sees the final value whenever its callback runs.
     */
    private boolean purchaseVisible;

    /**
     * The layout is set here in the constructor; onCreate later fetches it with getContentView.
     */
    private DetailDialog(final Builder builder) {
        super(builder.activity, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_detail);

        // The dismiss listener is null when the Builder never set one.
        setOnDismissListener(builder.dismissListener);
        setCancelable(builder.cancelable);

        listener = builder.listener;
        makeupState = builder.makeupState;
        tutorialEnabled = builder.tutorialEnabled;
        looksEnabled = builder.looksEnabled;
        homeButtonEnabled = builder.homeButtonEnabled;
        launcherEnabled = builder.launcherEnabled;
        adapterFlag = builder.adapterFlag;
        keepCurrentSetting = builder.keepCurrentSetting;
        loadImages = builder.loadImages;
        adapterOption = builder.adapterOption;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every setup step reads the makeup state, so a missing state is reported and the dialog
        // closed before any view lookup.
        if (makeupState == null) {
            Log.reportError("DetailDialog", new NullPointerException("mMakeupState == null"));
            dismiss();
            return;
        }

        rootView = getContentView();
        closeButton = rootView.findViewById(R.id.beauty_info_btn_back);
        beforeImage = (TouchImageView)rootView.findViewById(R.id.beauty_info_before_image);
        afterImage = (TouchImageView)rootView.findViewById(R.id.beauty_info_after_image);

        // Taps on this button and, through keyListener, the BACK key both end up in
        // backClickListener.
        closeButton.setOnClickListener(backClickListener);

        setOnKeyListener(keyListener);

        // ADJUST_NOTHING keeps the soft keyboard from resizing this window's layout.
        Preconditions2.checkNotNull(getWindow()).setSoftInputMode(
            (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING));

        // initViews runs before logShown, so the SHOW event is sent only after the views are
        // wired.
        initViews();
        logShown();
    }

    @Override
    protected void onStop() {
        // The views drop their bitmaps before the bitmaps are recycled, so neither view holds a
        // recycled bitmap.
        beforeImage.setImageBitmap(null);
        afterImage.setImageBitmap(null);

        // The null checks cover images that were never loaded, a failed load, and loadImages being
        // false.
        if (beforeBitmap != null) {
            beforeBitmap.recycle();
            beforeBitmap = null;
        }
        if (afterBitmap != null) {
            afterBitmap.recycle();
            afterBitmap = null;
        }

        super.onStop();
    }

    /**
     * The tutorial, title and button setups only start their requests here; their views change
     * later, when each callback arrives.
     */
    private void initViews() {
        setupTutorial();
        loadLookTitle();
        setupAdapter();
        setupButtons();

        // Image work waits for the show event, so rendering starts only after the dialog has been
        // displayed.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {

                if (loadImages) {
                    loadImages();
                } else {
                    hideImageViews();
                }
            }
        });
    }

    /**
     * A look unknown to the panel data leaves the title views in their layout defaults.
     */
    private void loadLookTitle() {
        if (!PanelDataCenter.isLookAvailable(makeupState.getLookGuid())) {
            return;
        }

        final View titleContainer = rootView.findViewById(R.id.detail_look_name_container);
        final TextView title = (TextView)rootView.findViewById(R.id.tvTitle);
        final View titleText = rootView.findViewById(R.id.detail_look_name_text_container);
        final View renameButton = rootView.findViewById(R.id.detail_look_name_button_container);

        // The look data arrives as an Rx stream and is observed on the main thread because the
        // consumer writes to views.
        PanelDataCenter
            .loadLookData(makeupState.getLookGuid())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (Consumer<YMKPrimitiveData.LookData>)(lookData) -> {
                    bindLookTitle(title, titleText, renameButton, titleContainer, lookData);
                });
    }

    private void bindLookTitle(final TextView title, final View titleText, final View renameButton, final View titleContainer, final YMKPrimitiveData.LookData lookData)
        throws Exception {
        // A title is shown only while the look is still applied to this state; otherwise the title
        // area keeps its defaults.
        if (!makeupState.isLookApplied()) {
            return;
        }

        title.setText(PanelDataCenter.getLookName(lookData));

        // The look type is fetched in a separate query; only user-made looks get the rename
        // controls.
        PanelDataCenter.queryLookType(
            makeupState.getLookGuid(),
            (lookType) -> {
                bindLookItem(titleText, renameButton, lookData, title, titleContainer, lookType);

            });
    }

    private void bindLookItem(final View titleText, final View renameButton, final YMKPrimitiveData.LookData lookData, final TextView title, final View titleContainer, final PanelDataCenter.LookType lookType)
        throws Exception {
        // Looks that are not user-made keep the name shown without the edit controls.
        if (!isUserMade(lookType)) {
            return;
        }
        titleText.setVisibility(View.VISIBLE);
        renameButton.setVisibility(View.VISIBLE);

        // The callback extends the adapter's rename callback: super.onRename runs first, then the
        // dialog updates its own title and asks the editor to refresh.
        final SoftInputUtils.TextCallback softInputSetter = new LooksImageAdapter.RenameCallback(lookData) {
            @Override
            public void onTextResult(final Object value) {
                // The input dialog's result is treated as the new name and routed through
                // onRename.
                onRename((String) value);
            }

            @Override
            public void onRename(final String text) {
                super.onRename(text);

                title.setText(text);

                // Only an EditViewActivity host is asked to refresh the look by its guid; other
                // hosts see just the new title.
                if (DetailDialog.this.getActivity() instanceof EditViewActivity) {
                    ((EditViewActivity) DetailDialog.this.getActivity()).refreshLook(
                        makeupState.getLookGuid());
                }
            }
        };

        // The host activity must implement ClickGuardProvider, or this cast throws
        // ClassCastException; the listener is wrapped in that activity's click guard.
        titleContainer.setOnClickListener(((ClickGuard.ClickGuardProvider) getActivity()).getClickGuard().wrap(
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The input dialog opens prefilled with the look's current name.
                    SoftInputUtils
                        .showInputDialog(
                            getActivity(),
                            PanelDataCenter.getLookName(lookData),
                            softInputSetter);
                }
            }));
    }

    /**
     * Renders the original and current states of the current image into the two bitmap fields on a
     * pool thread, then shows them on success or closes the dialog on failure.
     */
    private void loadImages() {
        final ListenableFutureTask<Void> imageLoadTask = ListenableFutureTask
            .create(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The image entry is looked up for the current image id when the task
                        // runs, not when the dialog was built.
                        final ImageStateEntry entry = StatusManager.getInstance()
                            .getImageState(
                                StatusManager.getInstance().getCurrentImageId());
                        beforeBitmap = renderBitmap(entry.getOriginalState().getImage());
                        afterBitmap = renderBitmap(entry.getCurrentState().getImage());
                        return null;
                    }

                    // Copies the engine image into a new ARGB_8888 bitmap whose size is cut to
                    // whole pixels by the int casts, runs it through Stylist.processBitmap with
                    // true, and recycles that intermediate bitmap before returning the processed
                    // result. For example, a 1080 by 1440 image needs 1080 × 1440 × 4 = 6,220,800
                    // bytes for the intermediate.
                    protected Bitmap renderBitmap(final ViewEngineImage image) {
                        final Bitmap renderBitmap = Bitmaps.createBitmap(
                            (int) image.getWidth(),
                            (int) image.getHeight(),
                            Bitmap.Config.ARGB_8888);
                        image.copyTo(renderBitmap);
                        final Bitmap result = Stylist.processBitmap(
                            renderBitmap,
                            true);
                        renderBitmap.recycle();
                        return result;
                    }
                });

        // The session is started before the task is queued and closed from onComplete, so it
        // covers the load whether it succeeds or fails.
        final Session session = ((BaseFragmentActivity) getActivity())
            .startSession(0L, 0);

        final FutureCallback2<Void> uiUpdater = new FutureCallback2<Void>() {
            @Override
            public void onSuccess(final Void result) {
                // A task that finishes without both bitmaps closes the dialog instead of showing
                // one side of the comparison.
                if (beforeBitmap == null || afterBitmap == null) {
                    dismiss();
                    return;
                }
                showImages();
            }

            @Override
            public void onFailure(final Throwable e) {
                Log.e("DetailDialog", "initImage()", e);
                dismiss();
            }

            @Override
            public void onComplete() {
                session.close();
            }
        };

        // The callback is wrapped with this activity's permission checker and attached first; the
        // task is then submitted to AsyncTask's shared thread pool.
        FutureUtils.addCallback(imageLoadTask, PermissionChecker.wrap(PermissionChecker.forActivity(getActivity()), uiUpdater));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(imageLoadTask);
    }

    /**
     * Used when loadImages is false: only the before container and the loading indicator are
     * hidden.
     */
    private void hideImageViews() {
        View beforeImageContainer = rootView.findViewById(R.id.beauty_info_before_image_container);
        beforeImageContainer.setVisibility(View.GONE);

        View loadingView = rootView.findViewById(R.id.beauty_info_loading_container);
        loadingView.setVisibility(View.GONE);
    }

    private void setupTutorial() {
        // Without a look guid there is nothing to look up, so the button keeps its layout
        // visibility and has no click listener.
        if (TextUtils.isEmpty(makeupState.getLookGuid())) {
            return;
        }

        final View buttontutorial = rootView.findViewById(R.id.beauty_info_btn_tutorial);

        // The tutorial map is fetched asynchronously; both the visibility check and the click
        // lookup use the lower-cased guid.
        FutureUtils.addCallback(
            MakeupImageLoader.fetchMakeupMap(),
            new FutureCallback2<Map<String, LookTutorialResponse.Item>>() {
                @Override
                public void onSuccess(final Map<String, LookTutorialResponse.Item> result) {
                    onMapLoaded(result);
                }

                protected void onMapLoaded(final Map<String, LookTutorialResponse.Item> result) {
                    // For example, with tutorialEnabled false the button hides even when the map
                    // has the guid; with it true and guid ABC, the key abc must be present.
                    tutorialAvailable = tutorialEnabled && result.containsKey(makeupState.getLookGuid().toLowerCase());

                    buttontutorial.setVisibility(tutorialAvailable ? View.VISIBLE : View.GONE);

                    buttontutorial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.TUTORIAL).send();

                            // The map is looked up again at click time; if no item is found,
                            // nothing happens beyond the logged event.
                            final LookTutorialResponse.Item makeupMap = result.get(makeupState.getLookGuid().toLowerCase());
                            if (makeupMap != null) {
                                RedirectHelper.openLink(getActivity(), makeupMap.link);
                            }
                        }
                    });

                }
            });
    }

    /**
     * Builds the feature list: product rows get the purchase trigger first, then each type in
     * VIEW_TYPE_ORDER gets the item trigger, each keyed by its ViewType ordinal.
     */
    private void setupAdapter() {
        final RecyclerView beautyInfoList = (RecyclerView)
            rootView
                .findViewById(R.id.beauty_info_list);

        adapter = new DetailAdapter(getActivity(), makeupState, adapterOption);
        adapter.setItemsEnabled(!adapterFlag);
        beautyInfoList.setAdapter(adapter);

        adapter.setClickListener(
            DetailAdapter.ViewType.PRODUCT.ordinal(),
            purchaseTriggerListener);

        for (final DetailAdapter.ViewType type : DetailAdapter.VIEW_TYPE_ORDER) {
            adapter.setClickListener(
                type.ordinal(),
                itemClickListener);
        }
    }

    private void setupButtons() {
        final View beautyInfoBottom = rootView.findViewById(R.id.beauty_info_bottom);
        final View buttonShare = rootView.findViewById(R.id.beauty_info_btn_share);
        final View buttonPurchaseAll = rootView.findViewById(R.id.beauty_info_btn_purchaseall);
        final View buttonHome = rootView.findViewById(R.id.beauty_info_btn_home);
        final View buttonLauncher = rootView.findViewById(R.id.beauty_info_btn_launcher);

        // Purchase-all shows only when neither home nor launcher is enabled, a look is applied,
        // and the shopping helper has a link for that look.
        purchaseVisible = !homeButtonEnabled && !launcherEnabled && makeupState.isLookApplied() &&
            MakeupStoreShoppingHelper.hasLink(
                makeupState.getLookGuid());

        // The bottom bar and the share button depend on the look type, so they are set in the
        // query callback; the remaining buttons are set right away below.
        PanelDataCenter.queryLookType(
            makeupState.getLookGuid(),
            (lookType) -> {
                updateLookVisibility(beautyInfoBottom, buttonShare, lookType);
            });

        buttonPurchaseAll.setVisibility(purchaseVisible ? View.VISIBLE : View.GONE);
        buttonPurchaseAll.setOnClickListener(purchaseAllClickListener);

        buttonHome.setVisibility(homeButtonEnabled ? View.VISIBLE : View.GONE);
        buttonHome.setOnClickListener(homeClickListener);

        buttonLauncher.setVisibility(launcherEnabled ? View.VISIBLE : View.GONE);
        buttonLauncher.setOnClickListener(launcherClickListener);
    }

    private void updateLookVisibility(final View beautyInfoBottom, final View buttonShare, final PanelDataCenter.LookType lookType)
        throws Exception {
        // Share needs both looksEnabled and a user-made look.
        final boolean shareVisible = looksEnabled && isUserMade(lookType);
        // The bar hides only when purchase-all, share, home and launcher are all off; for example,
        // purchase false, share false and home true gives VISIBLE.
        beautyInfoBottom.setVisibility(!purchaseVisible && !shareVisible && !homeButtonEnabled && !launcherEnabled
            ?
            View.GONE :
            View.VISIBLE);

        buttonShare.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        buttonShare.setOnClickListener(shareClickListener);
    }

    private boolean isUserMade(final PanelDataCenter.LookType lookType) {
        return lookType == PanelDataCenter.LookType.USERMADE;
    }

    /**
     * The close button's clickability doubles as a flag: once a row tap turns it off, later row
     * taps are ignored.
     */
    private void setBackClickable(final boolean clickable) {
        closeButton.setClickable(clickable);
    }

    private boolean isBackClickable() {
        return closeButton.isClickable();
    }

    /**
     * When sync is on, touches on either image are forwarded to the other, so both views move
     * together; both listeners consume the event by returning true.
     */
    private void showImages() {
        beforeImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (beforeImage.isSyncEnabled()) {
                    afterImage.syncTouchEvent(event, false);
                }
                return true;
            }
        });
        afterImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (afterImage.isSyncEnabled()) {
                    beforeImage.syncTouchEvent(event, false);
                }
                return true;
            }
        });

        // The loading indicator is hidden just before the bitmaps are set on the views.
        final View loadingText = rootView.findViewById(R.id.beauty_info_loading_container);
        loadingText.setVisibility(View.GONE);
        beforeImage.setImageBitmap(beforeBitmap);
        afterImage.setImageBitmap(afterBitmap);
    }

    /**
     * Handles taps on feature rows: it notifies the listener, closes the dialog, then either
     * starts the camera for the row's SKU or opens the matching feature panel in the editor.
     */
    private final SelectableAdapter.Trigger itemClickListener = new SelectableAdapter.Trigger() {
        @Override
        public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
            // A tap is ignored once an earlier tap has disabled the close button, and for face-art
            // rows when keepCurrentSetting is on; true is still returned, so the tap counts as
            // handled.
            if (!isBackClickable() || isFaceArtTrigger(holder)) {
                return true;
            }

            final DetailAdapter.DetailItem item = adapter.getItem(holder.getItemPosition()).item;
            if (listener != null) {
                listener.onSelect(item.getBeautyMode());
            }

            // Turning off the close button right after dismiss stops a second row tap from running
            // this path again.
            dismiss();
            setBackClickable(false);

            if (keepCurrentSetting) {
                // The camera receives the SKU type and guid plus KEEP_CURRENT_SETTING set to true.
                final Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("SkuType", item.getSkuMetadata().getType());
                intent.putExtra("SkuGuid", item.getSkuMetadata().getGuid());
                intent.putExtra("KEEP_CURRENT_SETTING", true);
                getActivity().startActivity(intent);
                return true;

            } else if (getActivity() instanceof EditViewActivity) {
                final EditViewActivity activity = (EditViewActivity) getActivity();
                
                // Prevent accidental consecutive triggering.
                activity.getClickGuard().block(1L, TimeUnit.SECONDS, (View) null);

                // Editor controls are disabled before the panel opens for the item's makeup mode,
                // beauty mode and item guid.
                activity.setControlsEnabled(false);
                activity.openFeaturePanel(item.getBeautyMode().getMakeupMode(), item.getBeautyMode(), item.getDataHolder().getItemGuid());
            }
            
            return true;
        }

        // Reads the tapped row by holder position; the beauty mode is compared only when
        // keepCurrentSetting is on.
        private boolean isFaceArtTrigger(final SelectableAdapter.ViewHolder holder) {
            final DetailAdapter.ListItem entry = adapter.getItem(holder.getItemPosition());
            final DetailAdapter.DetailItem item = entry.item;
            return keepCurrentSetting && item.getBeautyMode() == BeautyMode.FACE_ART;
        }
    };

    private final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The share tap is logged first, so it is counted even when sharing is blocked
            // offline.
            new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.SHARE_LOOK).send();

            if (!YMKNetworkAPI.isNetworkAvailable()) {

                new AlertDialog.Builder(getActivity())
                    .withDefaultStyle()
                    .setMessage(R.string.alert_look_share_in_app_warning)
                    .setPositiveButton(
                        R.string.ok_button,
                        null)
                    .show();

                return;
            }

            final Intent intent = new Intent(getActivity(), LookSharingActivity.class);
            // The host activity's extras are copied to the sharing screen, then the look guid is
            // added under Guid, replacing any extra with that name.
            intent.putExtras(getActivity().getIntent());
            intent.putExtra(
                "Guid",
                makeupState.getLookGuid());
            getActivity().startActivity(intent);
        }
    };

    /**
     * Opens the web viewer on the look's shop link; the button shows only when the helper reported
     * a link.
     */
    private final View.OnClickListener purchaseAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.PURCHASE_ALL).send();
            final Intent intent = new Intent(getActivity(), WebViewerExActivity.class);
            intent.putExtra(
                "RedirectUrl",
                MakeupStoreShoppingHelper
                    .getLink(makeupState.getLookGuid()));
            getActivity().startActivity(intent);
        }
    };

    /**
     * Closes the dialog; in the LOOKS makeup mode with an editor host, the editor also restores
     * its image state with null info.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            dismiss();

            if (StatusManager.getInstance().getCurrentMakeupMode() != MakeupMode.LOOKS || !(getActivity() instanceof EditViewActivity)) {
                return;
            }

            ((EditViewActivity) getActivity()).restoreImageState((ImageStateInfo) null);
        }
    };

    private final View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Sends the user home and finishes the host activity.
            RedirectHelper.goHome((Context) getActivity());
            getActivity().finish();
        }
    };

    private final View.OnClickListener launcherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Activity activity = getActivity();
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing launcher in the task by clearing the
            // activities above it, then the host finishes.
            activity.startActivity(
                new Intent(activity, LauncherActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    };

    /**
     * Acts on BACK at key up by clicking the close button, so the key and the button share one
     * path.
     */
    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Swallow all keys while the back button is disabled.
            if (!closeButton.isEnabled()) {
                return true;
            }

            // Key-down events and other keys return false, so the dialog's default key handling
            // still receives them.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }

            closeButton.performClick();
            return true;
        }
    };

    /**
     * Handles product rows: the row's visible purchase view logs PURCHASE, else a visible
     * more-detail view logs MORE_INFO; a row with neither returns false and the tap stays
     * unhandled.
     */
    private final SelectableAdapter.Trigger purchaseTriggerListener = new SelectableAdapter.Trigger() {
        @Override
        public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
            final YMKDetailPageEvent.Builder log;
            if (isViewVisible(holder, R.id.beauty_info_item_product_item_purchase)) {
                log = new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.PURCHASE);
            } else if (isViewVisible(holder, R.id.beauty_info_item_product_item_more_detail)) {
                log = new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.MORE_INFO);
            } else {
                return false;
            }

            final DetailAdapter.ListItem entry = adapter.getItem(holder.getItemPosition());
            final SkuUnit2.DataHolder unitHolder = entry.item.getDataHolder();
            // The event carries the SKU guid of the tapped row's data holder.
            log.setSkuGuid(unitHolder.getGuid()).send();

            final SkuItemActions itemAction = new GenericItemAction();

            // At most one destination opens, tried in order: shop link, product page, deep link,
            // more info; with none of them only the event is sent.
            if (unitHolder.hasShopLink()) {
                itemAction.openShop(getActivity(), unitHolder);
            } else if (unitHolder.hasProductPage()) {
                itemAction.openProductPage(getActivity(), unitHolder);
            } else if (unitHolder.hasDeepLink()) {
                itemAction.openDeepLink(getActivity(), unitHolder);
            } else if (unitHolder.hasMoreInfo()) {
                itemAction.openMoreInfo(getActivity(), unitHolder);
            }

            return true;
        }

        // A missing view counts as hidden, so rows without these ids fall through to the unhandled
        // case.
        boolean isViewVisible(final SelectableAdapter.ViewHolder holder, final int viewId) {
            final View view = holder.itemView.findViewById(viewId);
            return view != null && view.getVisibility() == View.VISIBLE;
        }
    };

    /**
     * Told which beauty mode a tapped feature row holds, just before the dialog closes.
     */
    @FunctionalInterface
    public interface BeautyModeListener {
        void onSelect(BeautyMode mode);
    }

    /**
     * Collects the options for a DetailDialog: the activity and makeup state are required, and
     * every flag defaults to false except loadImages and cancelable, which default to true.
     */
    public static final class Builder {
        private final Activity activity;
        private final DataEditCenter makeupState;
        private DialogInterface.OnDismissListener dismissListener;
        private BeautyModeListener listener;
        private boolean tutorialEnabled;
        private boolean looksEnabled;
        private boolean homeButtonEnabled;
        private boolean launcherEnabled;
        private boolean adapterFlag;
        private boolean keepCurrentSetting;
        private boolean adapterOption;
        private boolean loadImages = true;

        public Builder(final Activity activity, final DataEditCenter makeupState) {
            this.activity = activity;
            this.makeupState = makeupState;
        }

        public Builder setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        private boolean cancelable = true;

        /** Whether BACK and touches outside close the dialog. */
        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(final BeautyModeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTutorialEnabled(final boolean tutorialEnabled) {
            this.tutorialEnabled = tutorialEnabled;
            return this;
        }

        public Builder setLooksEnabled(final boolean looksEnabled) {
            this.looksEnabled = looksEnabled;
            return this;
        }

        public Builder setHomeButtonEnabled(final boolean homeButtonEnabled) {
            this.homeButtonEnabled = homeButtonEnabled;
            return this;
        }

        public Builder setLauncherEnabled(final boolean launcherEnabled) {
            this.launcherEnabled = launcherEnabled;
            return this;
        }

        public Builder setAdapterFlag(final boolean adapterFlag) {
            this.adapterFlag = adapterFlag;
            return this;
        }

        public Builder setLoadImages(final boolean loadImages) {
            this.loadImages = loadImages;
            return this;
        }

        public Builder setAdapterOption(final boolean adapterOption) {
            this.adapterOption = adapterOption;
            return this;
        }

        public Builder setKeepCurrentSetting(final boolean keepCurrentSetting) {
            this.keepCurrentSetting = keepCurrentSetting;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings, so one Builder can produce
         * several dialogs.
         */
        public DetailDialog build() {
            return new DetailDialog(this);
        }
    }
}
