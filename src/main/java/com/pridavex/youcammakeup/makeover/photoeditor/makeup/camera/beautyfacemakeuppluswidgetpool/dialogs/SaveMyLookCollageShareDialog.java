/*
 * Shows the finished look as a swipeable pager of collage templates and lets the user save, share,
 * print or get a QR code for the collage on the current page. initialize() must run first: it
 * reads the mode and ids from the arguments, picks one SKU id from the current edit session,
 * gathers the collages already held into collageItems and starts an rx fetch or network request
 * for more. onActivityCreated builds the pager and its CollagePagerAdapter and wires the buttons
 * by mode and brand flags, and onStart appends collageItems to the adapter's back, while later
 * results go to its front. Save, share and QR code go through saveImage, which exports a page's
 * bitmap once and caches the image id per page, while print sends the bitmap straight to the
 * printer. onDestroyView releases the pager, adapter, image cache and SKU id registration.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;


import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.print.PrintHelper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CampaignEventTracker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKBeforeAfterEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPhoto_QrcodeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKResultPagePopupEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKShareToEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.collage.CollagePagerAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.BcContestLookShare;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ViewAnimationUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.brandcampaign.ShareUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.FeedbackMarker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LandscapePhotoQRCodeActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.PhotoQRCodeActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.CollageDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PaintFactory;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ToastUtils;
import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import w.IndicatorView;
import w.LoadingCircleView;

/**
 * Its state is built in two phases: data in initialize() before the dialog is shown, then views in
 * onActivityCreated and onStart.
 */
public class SaveMyLookCollageShareDialog extends BaseDialogFragment {

    /**
     * Static, so every instance of this dialog shares one id; it keys the SKU id registration made
     * in loadSession and cleared with null in releaseResources.
     */
    public static final UUID instanceId = UUID.randomUUID();
    /**
     * Null before onActivityCreated and after releaseResources; its current item is the page that
     * every save, share, print and QR action works on.
     */
    @Nullable
    private ViewPager viewPager;
    /**
     * The three action slots; each setXButton call fills one slot and makes it visible, and a
     * later call on the same slot replaces the earlier label and listener.
     */
    @Nullable
    private View leftButton;
    @Nullable
    private View middleButton;
    @Nullable
    private View rightButton;
    /**
     * Created in onActivityCreated when none exists and released in onDestroyView; every collage
     * source ends up here, appended at the back or inserted at the front.
     */
    private CollagePagerAdapter collageAdapter;
    /**
     * Makes the dialog cancelable on the first data change; kept so it can be unregistered before
     * a new one is registered or on release.
     */
    private DataSetObserver adapterObserver;
    /**
     * templateLoaded marks that the selected SKU's own templates are present, and hasTemplates
     * that some usable template set is present; the collectCollages helpers set them and the
     * campaign fallback in onTemplatesLoaded resets them.
     */
    private boolean templateLoaded;
    private boolean hasTemplates;
    /**
     * True when the COLLAGE_DONE_TARGET argument names CameraActivity; it decides where the done
     * button leads.
     */
    private boolean returnsToCamera;
    private boolean showSaveButton;
    /**
     * Key of the page last logged as selected, so landing on the same page again is not logged
     * twice; campaign events also send it as the card used.
     */
    private String currentKey = "";
    /**
     * Guards onStart so the adapter observer and the initial collages are added only once per
     * fragment instance, even if onStart runs again.
     */
    private boolean started;
    /**
     * Collages gathered before the adapter exists; onStart hands them to the adapter, and the
     * campaign fallback can add more.
     */
    private final List<CollageTemplateSource.Template> collageItems = new LinkedList<>();
    @Nullable
    private SparseArray<Long> savedImageIds = new SparseArray<>();
    /**
     * Starts at the default id; loadSession replaces it with the one non-default SKU id in the
     * session, or with -2 when a campaign id is set.
     */
    private long selectedSkuId = SkuInfo2.DEFAULT.getId();
    /**
     * Text of the selected SKU from resolveSkuText; when it is not empty, eventCollages narrows
     * its list to the single template with this key.
     */
    private String selectedSkuKey = "";
    /**
     * Cleared once onCollagesAdded has logged the first page key.
     */
    private boolean initialKeyPending = true;
    private Mode mode = Mode.NORMAL;
    private String eventId = "";
    private String campaignId = "";
    /**
     * The brand flags are read once when the dialog object is constructed; the print flag also
     * needs system print support.
     */
    private final boolean hasEmailShare = ConsultationModeUnit.getCurrentBrand().isEmailShareEnabled();
    private final boolean hasShareOption = ConsultationModeUnit.getCurrentBrand().isQrCodeEnabled();
    private final boolean canPrint = ConsultationModeUnit.getCurrentBrand().isPrintEnabled() && PrintHelper.systemSupportsPrint();
    private final boolean hasAllShareOptions = hasEmailShare && hasShareOption && canPrint;
    /**
     * True when any of email, QR and print is missing; setupButtonLayout then shows the done
     * button with the available subset, and otherwise the home button with all three. Example:
     * email and QR on but print off gives true.
     */
    private final boolean showsShareOptions = !hasAllShareOptions;
    private PanelDataCenter.LookType lookType = PanelDataCenter.LookType.NONE;

    /**
     * Empties the field on every focus change, whether focus is gained or lost; v and hasFocus are
     * not read.
     */
    private static void clearEditText(EditText edit, View v, boolean hasFocus) {
        edit.getText().clear();
    }

    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses an empty key when the adapter has no pages, so logging works before any collage
            // arrives.
            String currentCollageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
            new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.BACK, currentCollageKey).send();
            // Closes only this dialog; nothing is launched.
            dismiss();
        }
    };

    /**
     * Closes the dialog, logs BACK, then leaves: to the redirect target, unless the host already
     * is CameraActivity, when returnsToCamera is set, or into the consultation action otherwise.
     */
    private final View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            String currentCollageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
            new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.BACK, currentCollageKey).send();
            if (returnsToCamera) {
                if (!(getActivity() instanceof CameraActivity)) {
                    RedirectHelper.redirect(getActivity(), new Intent().putExtra("IGNORE_ON_NEW_INTENT", true));
                }
            } else {
                ConsultationModeUnit.launchConsultationAction(getActivity());
            }
        }
    };

    /**
     * Logs HOME and launches the consultation action; the dialog is not dismissed here.
     */
    private final View.OnClickListener homeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentCollageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
            new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.HOME, currentCollageKey).send();
            ConsultationModeUnit.launchConsultationAction(getActivity());
        }
    };

    /**
     * Saves the current page, then shares the resulting URI either straight to a single brand
     * target or through a ShareDialog picker.
     */
    private final View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            String currentCollageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
            new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.SHARE, currentCollageKey).send();
            // Disabling blocks a second tap from starting another export while this one runs; the
            // branches below re-enable it.
            v.setEnabled(false);
            showSharingProgress();
            saveImage(new PhotoSavedCallback() {
                @Override
                public void onPhotoSaved(Uri uri) {
                    // The permission check runs inside the save callback, after the export has
                    // finished.
                    ActivityUtils.PassGate checker = PermissionChecker.forFragment(SaveMyLookCollageShareDialog.this);
                    // Both the activity's and the fragment's gates must pass; otherwise nothing
                    // more happens in this callback.
                    if (!PermissionChecker.combine(PermissionChecker.forActivity(getActivity()), checker).pass()) {
                        return;
                    }
                    hideSharingProgress();
                    // A null URI means the image's album was not found, and getSavedImageUri has
                    // already shown a toast; the button is re-enabled for another try.
                    if (uri == null) {
                        v.setEnabled(true);
                        return;
                    }
                    if (QuickLaunchFlags.isEnabled()) {
                        // Attaches the brand's email subject and content when a subject is set
                        if (!TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getEmailSubject())) {
                            uri = uri.buildUpon()
                                     .appendQueryParameter("EMAIL_SUBJECT", ConsultationModeUnit.getCurrentBrand().getEmailSubject())
                                     .appendQueryParameter("EMAIL_CONTENT", ConsultationModeUnit.getCurrentBrand().getEmailContent())
                                     .build();
                        }
                        // With exactly one configured share action the picker is skipped and the
                        // image goes straight to that target, with the brand subject and text.
                        if (ConsultationModeUnit.getCurrentBrand().getShareActionTypes().size() == 1) {
                            ShareActionProvider.ShareActionType type = ConsultationModeUnit.getCurrentBrand().getShareActionTypes().get(0);
                            ShareUtils.ShareData params = new ShareUtils.ShareData.Builder()
                                    .setSubject(ConsultationModeUnit.getCurrentBrand().getEmailSubject())
                                    .setText(ConsultationModeUnit.getCurrentBrand().getEmailContent())
                                    .setUri(uri)
                                    .setTarget(ShareUtils.targetFor(type))
                                    .build();
                            ShareUtils.share(getActivity(), params);
                            v.setEnabled(true);
                            return;
                        }
                    }
                    // Otherwise a ShareDialog receives the title and URI in its arguments and
                    // re-enables the share button when it closes.
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_TITLE", ShareDialog.Title.SHARE.text);
                    bundle.putParcelable("BUNDLE_KEY_URI", uri);
                    ShareDialog shareDialog = new ShareDialog();
                    shareDialog.setArguments(bundle);
                    shareDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            v.setEnabled(true);
                        }
                    });
                    // The manager is null once the fragment is detached, and a destroyed manager
                    // cannot run transactions.
                    FragmentManager mgr = getFragmentManager();
                    if (mgr != null && !mgr.isDestroyed()) {
                        FragmentTransaction ft = mgr.beginTransaction();
                        // Removes a ShareDialog already showing under the same tag, so only one is
                        // open.
                        Fragment prev = mgr.findFragmentByTag("ShareDialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        // show() commits the transaction, and a commit after the state is saved
                        // throws, so nothing is shown then; the removal of a previous dialog is
                        // not committed in that case either.
                        if (!mgr.isStateSaved()) {
                            ft.addToBackStack(null);
                            shareDialog.show(ft, "ShareDialog");
                        }
                    }
                }
            });
        }
    };

    private final View.OnClickListener printListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SaveMyLookCollageShareDialog.this.onPrintClicked(v);
        }
    };

    private final View.OnClickListener qrCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            SaveMyLookCollageShareDialog.this.onQrCodeClicked(v);
        }
    };

    /**
     * The mode is picked from the arguments; each key doubles as the name of the Bundle boolean
     * that selects it.
     */
    public enum Mode {
        NORMAL("Normal"),
        BRAND_CAMPAIGN("Brand_Campaign"),
        BC_CONTEST("BC_Contest");

        Mode(String key) {
            this.key = key;
        }

        private final String key;

        public String getKey() {
            return this.key;
        }

        /**
         * BRAND_CAMPAIGN and BC_CONTEST share the campaign behavior: the window animation,
         * fade-in, cancel button, popup events in place of page events, and the empty-template
         * fallback.
         */
        public static boolean isCampaignMode(Mode mode) {
            return mode == BRAND_CAMPAIGN || mode == BC_CONTEST;
        }
    }

    public SaveMyLookCollageShareDialog() {
    }

    /**
     * Must run before the dialog is shown, since onCreateDialog and layoutResId read mode and the
     * collage lists are built here. The arguments come first because loadSession reads mode and
     * eventId, and the campaign id next because it can switch the SKU id.
     */
    public final void initialize() {
        readArguments();
        readCampaignId();
        loadSession();
    }

    /**
     * Without arguments, mode stays NORMAL, the ids stay empty and both flags stay false.
     */
    private void readArguments() {
        if (getArguments() == null) {
            return;
        }
        this.mode = modeFromArguments(getArguments());
        this.eventId = getArguments().getString("eventId", "");

        this.returnsToCamera = CameraActivity.class.getName().equals(getArguments().getString("COLLAGE_DONE_TARGET"));
        this.showSaveButton = getArguments().getBoolean("SHOW_SAVE_BUTTON");
    }

    /**
     * BRAND_CAMPAIGN is checked first, so a Bundle with both booleans true yields BRAND_CAMPAIGN;
     * with neither true it yields NORMAL.
     */
    private static Mode modeFromArguments(Bundle b) {
        for (Mode mode : new Mode[]{Mode.BRAND_CAMPAIGN, Mode.BC_CONTEST}) {
            if (b.getBoolean(mode.getKey(), false)) {
                return mode;
            }
        }
        return Mode.NORMAL;
    }

    private void readCampaignId() {
        this.campaignId = QuickLaunchFlags.getCampaignId();
    }

    /**
     * Without a current session or edit center, the default SKU id and an empty SKU key remain.
     */
    private void loadSession() {
        SessionState session = StatusManager.getInstance().getSessionManager().getCurrentSession();
        DataEditCenter editCenter = session != null ? session.getEditCenter() : null;
        if (editCenter != null) {
            // Campaign modes ignore the session's SKUs and pass only the default id, which
            // pickSingleSkuId then returns.
            selectedSkuId = pickSingleSkuId(skuIdsFor(editCenter, mode));
            // Must follow the id pick, because resolveSkuText matches effects against
            // selectedSkuId.
            selectedSkuKey = resolveSkuText(editCenter);
        }
        // When EventUnit is not ready, no collages are gathered and no request is made, so onStart
        // appends an empty list.
        if (!EventUnit.isReady()) {
            return;
        }

        // Registers these two ids under instanceId with StatusManager; releaseResources clears the
        // registration by passing null.
        List<Long> skuObservers = new ArrayList<>();
        skuObservers.add(-10L);
        skuObservers.add(-11L);
        StatusManager.getInstance().setSkuIds(skuObservers, instanceId);

        // A campaign id switches the request to the campaign SKU id (-2)
        selectedSkuId = TextUtils.isEmpty(campaignId) ? selectedSkuId : -2L;
        // Inside collectCollages the SKU's own collages come first, then classic, then magazine;
        // the first two helpers also set templateLoaded and hasTemplates as they go.
        collageItems.addAll(ImmutableList.copyOf(collectCollages(mode, selectedSkuId)));
        // Campaign modes count as having templates whatever was found; an empty campaign set is
        // handled later by onTemplatesLoaded.
        if (Mode.isCampaignMode(mode)) {
            hasTemplates = true;
        }
        // Once the selected SKU's templates are loaded, the request below goes out with no
        // callback.
        CollageTemplateRequest.Callback callback = !templateLoaded ? createTemplateCallback() : null;
        // Quick-launch mode takes its collages from the rx fetch; otherwise a network request is
        // made only when the network is up, and offline nothing more is fetched here.
        if (QuickLaunchFlags.isEnabled()) {
            loadCollages();
        } else if (YMKNetworkAPI.isNetworkAvailable()) {
            CollageTemplateRequest.request(selectedSkuId, eventId, campaignId, callback, ConsultationModeUnit.Callback.EMPTY);
        }
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread, where the adapter may be
     * touched; errors are dropped by the empty consumer, and the subscription is handed to
     * addDisposable.
     */
    private void loadCollages() {
        addDisposable(
                new CollageDownloader.CollageFetcher().fetchCollages()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((io.reactivex.functions.Consumer<List<CollageTemplateSource.CollageInfo>>) items -> addCollagesToFront(items),
                                io.reactivex.internal.functions.Functions.emptyConsumer()));
    }

    /**
     * Results that arrive after the adapter exists go straight to its front, and onCollagesAdded
     * then moves the current page forward by one.
     */
    private void addCollagesToFront(List items) throws Exception {
        if (collageAdapter != null) {
            collageAdapter.addItems(CollagePagerAdapter.AddDirection.Front, items);
        } else {
            // Loaded before the view is made: onStart adds them with the other collages.
            collageItems.addAll(0, items);
        }
    }

    /**
     * Each callback copies hasTemplates and templateLoaded from the dialog when created and then
     * updates only its own copies, so responses never change the dialog's fields. The same
     * instance is passed on to the follow-up default-SKU request, so its items and flags carry
     * across both responses.
     */
    private CollageTemplateRequest.Callback createTemplateCallback() {
        return new CollageTemplateRequest.Callback() {
            private final List<CollageTemplateSource.Template> items = new ArrayList<>();
            private boolean hasTemplates = SaveMyLookCollageShareDialog.this.hasTemplates;
            private boolean templateLoaded = SaveMyLookCollageShareDialog.this.templateLoaded;

            @Override
            public void onResponse(long skuId, String template, CollageTemplateRequest.ErrorCode errorCode) {
                // Every response runs addSkuItems, whatever errorCode says; errorCode and template
                // are not read.
                addSkuItems(skuId);

                // Example: a fresh callback with both copies false gets the response for a
                // selected non-default SKU; addSkuItems loads event collages and sets only
                // templateLoaded, so this is true, nothing reaches the adapter, and the default
                // request below carries this callback.
                boolean countsReachableTemplates = !hasTemplates || !templateLoaded;

                // Only when both copies are true are the gathered items put at the adapter's front
                // and handed to onTemplatesLoaded.
                if (!countsReachableTemplates) {
                    if (collageAdapter != null) {
                        collageAdapter.addItems(CollagePagerAdapter.AddDirection.Front, items);
                    }
                    onTemplatesLoaded(items, true);
                }

                // The default and campaign (-2) ids end the chain; any other SKU id triggers
                // exactly one follow-up request for the default SKU.
                if (skuId == SkuInfo2.DEFAULT.getId() || skuId == -2L) {
                    return;
                }

                // Also requests the default SKU templates; this callback is passed on only while templates are missing.
                CollageTemplateRequest.request(SkuInfo2.DEFAULT.getId(), "", "", countsReachableTemplates ? this : null, ConsultationModeUnit.Callback.EMPTY);
            }

            // Classic built-in collages are added on the default SKU's response when this callback
            // holds no template set yet. Otherwise, on the selected SKU's response before its
            // templates are loaded, its event collages go to the front; the -2 id also marks
            // hasTemplates.
            private void addSkuItems(long requestedSkuId) {
                if (!hasTemplates && requestedSkuId == SkuInfo2.DEFAULT.getId()) {
                    List<CollageTemplateSource.Template> classicCollages = fetchClassicCollages();
                    if (!CollectionUtils.isEmpty(classicCollages)) {
                        items.addAll(classicCollages);
                        hasTemplates = true;
                        if (requestedSkuId == selectedSkuId) {
                            templateLoaded = true;
                        }
                    }
                } else if (!templateLoaded && requestedSkuId == selectedSkuId) {
                    items.addAll(0, eventCollages());
                    templateLoaded = true;
                    if (requestedSkuId == -2L) {
                        hasTemplates = true;
                    }
                }
            }
        };
    }

    /**
     * The selectedSkuId parameter reaches only magazineCollages; the other two helpers read the
     * field, and mode is not passed to selectedSkuCollages.
     */
    private Collection<CollageTemplateSource.Template> collectCollages(Mode mode, long selectedSkuId) {
        Collection<CollageTemplateSource.Template> collages = new ArrayList<>();
        collages.addAll(selectedSkuCollages());
        collages.addAll(classicCollages(mode));
        collages.addAll(magazineCollages(mode, selectedSkuId));
        return collages;
    }

    /**
     * Acts only for a campaign mode or the -2 id with an empty set; every other call does nothing.
     */
    private void onTemplatesLoaded(Collection<CollageTemplateSource.Template> items, boolean isNewSet) {
        // Falls back to the normal templates when a campaign has none
        if ((Mode.isCampaignMode(mode) || selectedSkuId == -2L) && items.isEmpty()) {
            // Resets to the default SKU and regathers with NORMAL rules, while the mode field
            // stays a campaign mode; collectCollages may set the flags again from templates
            // already held.
            hasTemplates = false;
            templateLoaded = false;
            selectedSkuId = SkuInfo2.DEFAULT.getId();
            collageItems.addAll(ImmutableList.copyOf(collectCollages(Mode.NORMAL, selectedSkuId)));
            // When isNewSet is true, the whole collageItems list, entries from before included, is
            // appended to the adapter's back.
            if (isNewSet) {
                addCollagesToBack();
            }
            // Requests the default SKU with a new callback when the templates already held did not
            // set both flags.
            if (!hasTemplates || !templateLoaded) {
                CollageTemplateRequest.request(selectedSkuId, "", "", createTemplateCallback(), ConsultationModeUnit.Callback.EMPTY);
            }
        }
    }

    /**
     * Uses the downloaded magazine templates stored under key 2 of the magazine map; the result is
     * empty when no magazine map exists or for other modes and the -2 id.
     */
    private static Collection<? extends CollageTemplateSource.Template> magazineCollages(Mode mode, long selectedSkuId) {
        Collection<CollageTemplateSource.Template> magazineCollages = Collections.emptyList();

        // Magazine collages are only used in normal mode without the campaign SKU id (-2).
        if (mode == Mode.NORMAL && selectedSkuId != -2L) {
            HashMap<Integer, List<CollageTemplateSource.Template>> classMap = CollageTemplateSource.getInstance().downloadedTemplates.get(CollageTemplateSource.ItemType.MAGAZINE);
            if (classMap != null) {
                magazineCollages = classMap.get(2);
            }
        }
        return magazineCollages;
    }

    /**
     * Classic collages are used only in NORMAL mode without the -2 id, and only when needsRequest
     * reports that no request is needed for the default SKU.
     */
    private Collection<? extends CollageTemplateSource.Template> classicCollages(Mode mode) {
        if (mode == Mode.NORMAL && selectedSkuId != -2L) {
            // A nonempty classic list marks hasTemplates, and also templateLoaded when the
            // selected SKU is the default one.
            if (!CollageTemplateRequest.needsRequest(SkuInfo2.DEFAULT.getId(), eventId, campaignId)) {
                List<CollageTemplateSource.Template> classicCollages = fetchClassicCollages();
                if (!CollectionUtils.isEmpty(classicCollages)) {
                    this.hasTemplates = true;
                    if (selectedSkuId == SkuInfo2.DEFAULT.getId()) {
                        this.templateLoaded = true;
                    }
                }
                return classicCollages;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Loads the built-in templates before reading them, then takes the classic list stored under
     * key 2; it is empty when there is no classic map.
     */
    private static List<CollageTemplateSource.Template> fetchClassicCollages() {
        List<CollageTemplateSource.Template> classicColllages = Collections.emptyList();
        CollageTemplateSource.getInstance().loadBuiltInTemplates();
        HashMap<Integer, List<CollageTemplateSource.Template>> classMap = CollageTemplateSource.getInstance().builtInTemplates.get(CollageTemplateSource.ItemType.CLASSIC);
        if (classMap != null) {
            classicColllages = classMap.get(2);
        }

        return classicColllages;
    }

    /**
     * Only for a non-default SKU whose templates need no request; a nonempty result marks both
     * templateLoaded and hasTemplates.
     */
    private Collection<? extends CollageTemplateSource.Template> selectedSkuCollages() {
        Collection<CollageTemplateSource.Template> selectedCollages = Collections.emptyList();
        if (selectedSkuId != SkuInfo2.DEFAULT.getId() && !CollageTemplateRequest.needsRequest(selectedSkuId, eventId, campaignId)) {
            selectedCollages = eventCollages();
            if (!selectedCollages.isEmpty()) {
                templateLoaded = true;
                hasTemplates = true;
            }
        }
        return selectedCollages;
    }

    /**
     * Campaign modes always use the default SKU, whatever the session holds.
     */
    private static List<Long> skuIdsFor(DataEditCenter editCenter, Mode mode) {
        switch (mode) {
            case BRAND_CAMPAIGN:
            case BC_CONTEST:
                return Collections.singletonList(SkuInfo2.DEFAULT.getId());
            default:
                return editCenter.getSkuIds();
        }
    }

    /**
     * Returns the one distinct non-default id, or the default id when there are none or several.
     * Example: [default, 5, null, 5] gives 5, while [5, 7] gives the default id once 7 is reached.
     */
    private static long pickSingleSkuId(Iterable<Long> skuIds) {
        long resultId = SkuInfo2.DEFAULT.getId();
        for (Long id : skuIds) {
            if (id == null || id.equals(SkuInfo2.DEFAULT.getId())) {
                continue;
            }
            if (resultId == SkuInfo2.DEFAULT.getId()) {
                resultId = id;
            } else if (resultId != id) {
                resultId = SkuInfo2.DEFAULT.getId();
                break;
            }
        }
        return resultId;
    }

    /**
     * An event id takes precedence over SKU templates; otherwise the templates for the selected
     * SKU and campaign id are used.
     */
    private Collection<CollageTemplateSource.Template> eventCollages() {
        if (!TextUtils.isEmpty(eventId)) {
            return PanelDataCenter.getEventCollages(eventId);
        }

        List<CollageTemplateSource.Template> items = CollageTemplateSource.getInstance().getTemplates(this.selectedSkuId, this.campaignId);

        // Returning early keeps findSelectedCollage from reading the first item of an empty list.
        if (items.isEmpty()) {
            return items;
        }

        // With a selected SKU key, only the matching collage is shown.
        return !TextUtils.isEmpty(selectedSkuKey) ? Collections.singletonList(findSelectedCollage(items)) : items;
    }

    /**
     * Falls back to the first item when no key matches, so callers must pass a nonempty list.
     */
    private CollageTemplateSource.Template findSelectedCollage(List<CollageTemplateSource.Template> items) {
        CollageTemplateSource.Template selectedCollage = items.get(0);
        for (CollageTemplateSource.Template item : items) {
            if (item.key.equals(selectedSkuKey)) {
                selectedCollage = item;
                break;
            }
        }

        return selectedCollage;
    }

    /**
     * Walks the SKU features in their listed order and returns the text for the first effect whose
     * SKU id equals selectedSkuId; empty when none match or no metadata is present.
     */
    private String resolveSkuText(DataEditCenter editCenter) {
        SkuManager2 mgr = SkuManager3.getDefaultSkuManager2();
        String text = "";
        for (BeautyMode mode : BeautyMode.getSkuFeatures()) {
            DataEditCenter.EffectLevel previewInfo = editCenter.getEffectLevel(mode);
            if (previewInfo == null || previewInfo.getSkuMetadata() == null) {
                continue;
            }
            SkuMetadata info = previewInfo.getSkuMetadata();
            if (info.getId() == selectedSkuId) {
                text = mgr.getSkuTextByKey(info.getSkuGuid(), previewInfo.getItemGuid());
                break;
            }
        }
        return text;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Campaign modes give the window the share animation; checkNotNull fails when the dialog
        // has no window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (Mode.isCampaignMode(mode)) {
            Window window = Preconditions2.checkNotNull(dialog.getWindow());
            window.getAttributes().windowAnimations = R.style.ShareDialogWindowAnimation;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {
        // Resets the swipe flag that onPageSelected sets, so each showing starts as not swiped.
        YMKBeforeAfterEvent.setSwiped(false);

        return inflater.inflate(layoutResId(), parent);
    }

    /**
     * BC_CONTEST gets its own layout and all other modes share the second; both must hold every id
     * that onActivityCreated looks up, since those views are used without null checks.
     */
    private int layoutResId() {
        if (mode == Mode.BC_CONTEST) {
            return R.layout.dialog_save_my_look_collage_share;
        }
        return R.layout.dialog_save_my_look_collage_share_2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails fast when the host activity is gone; a host that is not a BaseFragmentActivity
        // fails the cast.
        BaseFragmentActivity activity = Preconditions2.checkNotNull((BaseFragmentActivity) getActivity());
        YMKShareToEvent.setSource(YMKShareToEvent.Source.BEFORE_AFTER);

        if (getView() == null) {
            return;
        }
        viewPager = (ViewPager) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_9);
        viewPager.setPageMargin(ResourceUtils.getDimensionPixelSize(R.dimen.save_my_look_collage_share_dialog_dimen));
        viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        leftButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_4);
        middleButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_5);
        rightButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_2);
        View backButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_6);
        TextView saveButton = (TextView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_3);
        View homeButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_7);
        // Consultation mode keeps the back button's space but hides it.
        backButton.setVisibility(ConsultationModeUnit.isConsultationMode() ? View.INVISIBLE : View.VISIBLE);

        // Home stays hidden unless setupButtonLayout, in quick-launch mode with all three share
        // options on, shows it.
        homeButton.setVisibility(View.GONE);
        if (showSaveButton) {
            setupSaveButton(saveButton);
        } else {
            saveButton.setVisibility(View.GONE);
        }

        // The order matters: setupCancelButton hides the back and save buttons that were set above
        // in campaign modes, and each campaign setup may set the right button.
        setupCancelButton();
        setupBrandCampaign();
        setupBcContest();

        final IndicatorView indicatorView = (IndicatorView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_10);
        final LoadingCircleView loadingCircleView = (LoadingCircleView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_11);
        // The spinner shows until onCollagesAdded sees a nonempty adapter.
        loadingCircleView.showLoading();
        indicatorView.setVisibility(View.INVISIBLE);

        // An adapter is created only when none exists; releaseResources clears it, so a recreated
        // view gets a new one.
        if (collageAdapter == null) {
            createAdapter(indicatorView, loadingCircleView);
        }

        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(collageAdapter);
        }

        // Starts with at least one dot, even with no collages yet; onCollagesAdded corrects the
        // count.
        IndicatorView.initialize(indicatorView, indicatorCount(), R.drawable.save_my_look_collage_share_dialog_image, R.drawable.save_my_look_collage_share_dialog_image_2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                YMKBeforeAfterEvent.setSwiped(true);
                // Logs only when the key differs from the last logged one.
                String key = collageAdapter.getTemplate(position).key;
                if (!currentKey.equals(key)) {
                    logPageSelected(key);
                    currentKey = key;
                }

                indicatorView.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        backButton.setOnClickListener(activity.getClickGuard().wrap(backListener));

        // NORMAL mode shares through shareListener; the campaign setups above set their own right
        // button, and setupButtonLayout can replace it in quick-launch mode.
        if (mode == Mode.NORMAL) {
            setRightButton(R.string.share_button, shareListener);
        }

        if (Mode.isCampaignMode(mode)) {
            ViewAnimationUtils.startAnimation(getView(), R.anim.view_fade_in);
        }

        setupButtonLayout();
    }

    private void createAdapter(final IndicatorView indicatorView, final LoadingCircleView loadingCircleView) {
        collageAdapter = new CollagePagerAdapter(getActivity());
        // The listener captures these two views, so it always updates the indicator and spinner of
        // the view it was created with.
        collageAdapter.setOnItemsAddedListener(direction -> onCollagesAdded(indicatorView, loadingCircleView, direction));
    }

    private void onCollagesAdded(IndicatorView indicatorView, LoadingCircleView loadingCircleView, CollagePagerAdapter.AddDirection direction) {
        // On the first add with a page present, logs that page as selected, since onPageSelected
        // does not fire for the initial page.
        if (initialKeyPending) {
            CollageTemplateSource.Template item = collageAdapter.getTemplate(viewPager.getCurrentItem());
            if (item != null) {
                String key = item.key;
                logPageSelected(key);
                initialKeyPending = false;
                currentKey = key;
            }
        }

        // Once the view is gone, an add only updates the logging state above.
        if (getView() == null) {
            return;
        }

        int collageCount = collageAdapter.getCount();
        int displayedCount = indicatorView.getCount();

        // Front inserts push the existing pages right, so the index and dot move forward by one.
        // Example: on page 0 of 3 with one item added in front, the pager jumps without animation
        // to page 1, the page that was shown before.
        if (direction == CollagePagerAdapter.AddDirection.Front) {
            int currentIndex = viewPager.getCurrentItem() + 1;
            displayedCount++;
            indicatorView.setCount(displayedCount);
            indicatorView.setIndex(currentIndex);
            viewPager.setCurrentItem(currentIndex, false);
        }

        // Sets the dot count to the adapter size, which covers back adds and front adds of several
        // items.
        if (collageCount != displayedCount) {
            indicatorView.setCount(collageCount);
        }
        // Dots show only with two or more pages, and the spinner only while there are none.
        final boolean showIndicator = (collageCount > 1);
        indicatorView.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
        loadingCircleView.setVisibility(collageCount > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Both progress helpers do nothing once the view is gone.
     */
    private void showSharingProgress() {
        if (getView() != null) {
            getView().findViewById(R.id.save_my_look_collage_share_dialog_view_8).setVisibility(View.VISIBLE);
        }
    }

    private void hideSharingProgress() {
        if (getView() != null) {
            getView().findViewById(R.id.save_my_look_collage_share_dialog_view_8).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (started) {
            return;
        }

        started = true;
        // Needs the adapter made in onActivityCreated, which runs before onStart; this also makes
        // the dialog non-cancelable until the adapter's first change.
        registerAdapterObserver();

        // Offline campaign mode takes the fallback at once with an empty set; isNewSet is true
        // only when collageItems gave the adapter nothing.
        if (Mode.isCampaignMode(mode) && !YMKNetworkAPI.isNetworkAvailable()) {
            onTemplatesLoaded(Collections.<CollageTemplateSource.Template>emptyList(), collageItems.isEmpty());
        }
    }

    /**
     * At least one, so the indicator never starts with zero dots.
     */
    private int indicatorCount() {
        return collageItems.isEmpty() ? 1 : collageItems.size();
    }

    @Override
    public void onResume() {
        Log.debug("SaveMyLookCollageShareDialog", "onResume");
        super.onResume();
        // Each resume logs a show event and the current page and resets currentKey to it; with no
        // adapter or no pages the key is empty and logPageSelected skips it.
        String collageKey = "";

        if (collageAdapter != null) {
            Log.debug("SaveMyLookCollageShareDialog", "collageViewAdapter.getCount() : " + collageAdapter.getCount());
            int currentIndex = viewPager.getCurrentItem();
            collageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(currentIndex).key : "";
        }

        logShowEvent(collageKey);
        logPageSelected(collageKey);
        currentKey = collageKey;
    }

    /**
     * Campaign modes log a popup SHOW with the event id; the others log a before/after SHOW with
     * the page key.
     */
    private void logShowEvent(String key) {
        if (Mode.isCampaignMode(mode)) {
            new YMKResultPagePopupEvent.Builder(YMKResultPagePopupEvent.Operation.SHOW).setEventId(eventId).send();
        } else {
            new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.SHOW, key).send();
        }
    }

    /**
     * Skips empty keys and every campaign mode.
     */
    private void logPageSelected(String key) {
        if (!key.isEmpty() && !Mode.isCampaignMode(mode)) {
            new YMKBeforeAfterEvent(key).send();
        }
    }

    @Override
    public void onDestroyView() {
        Log.debug("SaveMyLookCollageShareDialog", "onDestroyView");
        // Releases before the superclass tears down the view.
        releaseResources();
        super.onDestroyView();
    }

    public void saveImage(@Nullable PhotoSavedCallback photoSavedCallback) {
        // Needs viewPager, so it works only between onActivityCreated and releaseResources.
        int position = viewPager.getCurrentItem();

        // Do we cache this collage?
        if (savedImageIds != null && savedImageIds.get(position) != null) {
            Long imageId = savedImageIds.get(position);
            // Marks the cached image as the latest again, as a fresh export would.
            Globals.getInstance().setLatestImageId(imageId);
            // With no callback, a cached hit only shows the saved toast.
            if (photoSavedCallback == null) {
                showMessage(AppContext.get().getString(R.string.save_my_look_collage_share_text));
            } else {
                photoSavedCallback.onPhotoSaved(getSavedImageUri(imageId));
            }
            return;
        }

        // An invalid bitmap closes the dialog instead of exporting.
        Bitmap bitmap = collageAdapter.getBitmap(position);
        if (PaintFactory.isValid(bitmap)) {
            exportAndSave(bitmap, photoSavedCallback);
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the QR activity's cache on every dismissal.
        PhotoQRCodeActivity.clearCache();
    }

    /**
     * The dialog shares a camera capture: as initialize() for a save-my-look dialog, it reads its
     * arguments and loads the capture's collages.
     */
    public void setCameraMode() {
        initialize();
    }

    public static Uri getSavedImageUri(long imageId) {
        long taskId = AppStorage.getResourceStore().getTaskId(imageId);

        Album album = AppStorage.getTaskStore().getAlbum(taskId);
        if(album == null) {
            showMessage(AppContext.get().getString(R.string.saved_to_device));
            return null;
        }
        return Uri.parse("file://" + album.getPath());
    }

    /**
     * Posts to the UI thread, so export callbacks can call it from any thread.
     */
    private static void showMessage(final String message) {
        Globals.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toastMessage(message);
            }
        });
    }

    private static void toastMessage(String s) {
        ToastUtils.show(s);
    }

    /**
     * Receives the saved image's URI, or null when the album is missing; it is called
     * synchronously for cached images and on the UI thread after a fresh export.
     */
    interface PhotoSavedCallback {
        void onPhotoSaved(Uri uri);
    }

    private void registerAdapterObserver() {
        // The dialog cannot be cancelled until the adapter reports its first data change.
        setCancelable(false);
        // Removes the previous observer so only one is registered.
        if (adapterObserver != null) {
            collageAdapter.unregisterDataSetObserver(adapterObserver);
        }

        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The dialog can be cancelled once the adapter data has changed.
                setCancelable(true);
            }
        };

        collageAdapter.registerDataSetObserver(adapterObserver);
        // Runs after the observer is registered, so this first add can make the dialog cancelable.
        addCollagesToBack();
    }

    private void addCollagesToBack() {
        collageAdapter.addItems(CollagePagerAdapter.AddDirection.Back, collageItems);
    }

    private void exportAndSave(final Bitmap bitmapToSave, final PhotoSavedCallback photoSavedCallback) {
        // The bitmap is wrapped in a ViewEngineImage for the exporter and released in both
        // outcomes.
        final ViewEngineImage input = new ViewEngineImage();
        input.setBitmap(bitmapToSave);
        final int position = viewPager.getCurrentItem();

        Exporter.ExportMode exportMode = ViewEngine.getInstance().getExportMode(EditorKernel.statusManager.getCurrentImageId());

        // Exports with no rotation; onSuccess and onFailure both release the input first.
        FutureUtils.addCallback(Globals.getInstance().getExporter().export(UIImageOrientation.ImageRotate0, input, false, exportMode), new FutureCallback<Exporter.Result>() {
            @Override
            public void onSuccess(Exporter.Result result) {
                onExported(result);
            }

            public void onExported(Exporter.Result result) {
                // Freed before any other check, so the input is released even when the dialog is
                // already gone.
                release();

                // Released?
                if (savedImageIds == null || viewPager == null) {
                    Log.error("SaveMyLookCollageShareDialog", "", new Throwable("call release() before image exported!!!"));
                    return;
                }

                Globals.getInstance().setLatestImageId(result.getImageId());
                // The id is stored under the page that was current when the export started, which
                // is the page that was exported.
                savedImageIds.put(position, result.getImageId());

                // The URI lookup and the callback run on the UI thread, since the callbacks touch
                // views.
                Globals.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifySaved(photoSavedCallback, result);
                    }
                });
            }

            private void notifySaved(@Nullable PhotoSavedCallback photoSavedCallback, Exporter.Result result) {
                if (photoSavedCallback != null) {
                    photoSavedCallback.onPhotoSaved(getSavedImageUri(result.getImageId()));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                release();
                // A failure shows the error message as a toast and does not call
                // photoSavedCallback.
                showMessage("error code: " + error.getMessage());
            }

            private void release() {
                input.release();
            }
        });
    }

    /**
     * Detaches the adapter from the pager before dropping it, then unregisters the observer,
     * releases the adapter and clears the image cache and SKU id registration. Each step is
     * guarded, so a second call only repeats the SKU id clear.
     */
    public void releaseResources() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (collageAdapter != null) {
            if (adapterObserver != null) {
                collageAdapter.unregisterDataSetObserver(adapterObserver);
                adapterObserver = null;
            }

            collageAdapter.release();
            collageAdapter = null;
        } else {
            adapterObserver = null;
        }

        if (savedImageIds != null) {
            savedImageIds.clear();
            savedImageIds = null;
        }

        StatusManager.getInstance().setSkuIds(null, instanceId);
    }

    /**
     * Stored for launchContestPost; defaults to NONE.
     */
    public void setLookType(PanelDataCenter.LookType lookType) {
        this.lookType = lookType;
    }

    private void setupCancelButton() {
        // Acts only in campaign modes, with a live activity and a view.
        if (!Mode.isCampaignMode(mode) || !ActivityUtils.isAlive(getActivity()) || getView() == null) {
            return;
        }
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // Hides the back and save buttons that onActivityCreated set up.
        getView().findViewById(R.id.save_my_look_collage_share_dialog_view_6).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.save_my_look_collage_share_dialog_view_3).setVisibility(View.GONE);
        View cancel = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_12);
        // The cancel button is hidden in quick-launch mode.
        cancel.setVisibility(!QuickLaunchFlags.isEnabled() ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(activity.getClickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SaveMyLookCollageShareDialog.this.onCancelClicked(v);
            }
        }));
    }

    /**
     * Logs the CANCEL popup event with the current card key, then closes.
     */
    private void onCancelClicked(View v) {
        new YMKResultPagePopupEvent.Builder(YMKResultPagePopupEvent.Operation.CANCEL)
            .setEventId(eventId)
            .setCardUsed(currentKey)
            .send();
        dismiss();
    }

    /**
     * Brand campaign texts come from user preferences: the slogan is shown only when set, and the
     * share label is replaced only when set.
     */
    private void setupBrandCampaign() {
        if (mode != Mode.BRAND_CAMPAIGN || getView() == null) {
            return;
        }
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getCampaignSlogan())) {
            ((TextView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view)).setText(UserPreferences.getInstance().getCampaignSlogan());
            getView().findViewById(R.id.save_my_look_collage_share_dialog_view).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.save_my_look_collage_share_dialog_view).setVisibility(View.GONE);
        }
        setRightButton(R.string.share_button, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SaveMyLookCollageShareDialog.this.onShareClicked(v);
            }
        });
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getShareButtonText())) {
            ((TextView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_2)).setText(UserPreferences.getInstance().getShareButtonText());
        }
    }

    /**
     * Logs the share with both trackers, then exports and shares the URI to the campaign's target.
     */
    private void onShareClicked(View v) {
        CampaignEventTracker.logShare(String.valueOf(eventId));
        new YMKResultPagePopupEvent.Builder(YMKResultPagePopupEvent.Operation.SHARE)
            .setEventId(eventId)
            .setCardUsed(currentKey)
            .send();

        showSharingProgress();
        saveImage(new PhotoSavedCallback() {
            @Override
            public void onPhotoSaved(Uri uri) {
                shareCampaignUri(uri);
            }
        });
    }

    private void shareCampaignUri(Uri uri) {
        // The progress is hidden before the null check, so it also goes away when no URI came
        // back.
        hideSharingProgress();
        if (uri == null) {
            return;
        }

        // The target type comes from the stored share target key and the stored page id type key.
        EventUnit.ShareTo.Type type = EventUnit.ShareTo.Type.fromKeyAndPage(
                UserPreferences.getInstance().getShareTargetType(),
                EventUnit.ShareTo.PageIdType.fromKey(
                        UserPreferences.getInstance().getSharePageIdType()));

        ShareUtils.ShareData params = new ShareUtils.ShareData.Builder()
                .setText(UserPreferences.getInstance().getShareContent())
                .setUri(uri)
                .setTarget(type.getTarget())
                .build();

        ShareUtils.share(getActivity(), params);
    }

    private void setupBcContest() {
        // Acts only for BC_CONTEST with a live activity and a view; the contest details come from
        // the activity's intent.
        if (mode != Mode.BC_CONTEST || !ActivityUtils.isAlive(getActivity()) || getView() == null) {
            return;
        }
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        EventUnit.Event event = EventUnit.getEventInfo(activity.getIntent());
        // An EMPTY event returns before the title field and the right button are set up.
        if (event == EventUnit.Event.EMPTY) {
            return;
        }

        if (!TextUtils.isEmpty(event.getEventSlogan())) {
            ((TextView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view)).setText(event.getEventSlogan());
            getView().findViewById(R.id.save_my_look_collage_share_dialog_view).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.save_my_look_collage_share_dialog_view).setVisibility(View.GONE);
        }

        final EditText contestTitle = (EditText) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_13);
        contestTitle.setOnFocusChangeListener((v, hasFocus) -> clearEditText(contestTitle, v, hasFocus));
        contestTitle.setText(event.getDefaultPostTitle());
        // Tapping this view asks for the keyboard on the title field.
        getView().findViewById(R.id.save_my_look_collage_share_dialog_view_14).setOnClickListener(activity.getClickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(contestTitle, v);
            }
        }));
        setRightButton(R.string.share_button, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SaveMyLookCollageShareDialog.this.onContestShareClicked(contestTitle, event, activity, v);
            }
        });
        if (!TextUtils.isEmpty(event.getShareButton())) {
            ((TextView) getView().findViewById(R.id.save_my_look_collage_share_dialog_view_2)).setText(event.getShareButton());
        }
    }

    /**
     * v is not read; checkNotNull fails when the input method service is unavailable.
     */
    private static void showKeyboard(EditText contestTitle, View v) {
        InputMethodManager im = Preconditions2.checkNotNull((InputMethodManager) Globals.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
        im.showSoftInput(contestTitle, InputMethodManager.SHOW_IMPLICIT);
    }

    private void onContestShareClicked(EditText contestTitle, EventUnit.Event event, BaseFragmentActivity activity, View v) {
        new YMKResultPagePopupEvent.Builder(YMKResultPagePopupEvent.Operation.SHARE)
            .setEventId(eventId)
            .setCardUsed(currentKey)
            .send();

        showSharingProgress();
        // An empty title is refilled with the default before the export, so the post carries a
        // title.
        if (TextUtils.isEmpty(contestTitle.getText().toString())) {
            contestTitle.setText(event.getDefaultPostTitle());
        }
        saveImage(new PhotoSavedCallback() {
            @Override
            public void onPhotoSaved(Uri uri) {
                launchContestPost(activity, contestTitle, uri);
            }
        });
    }

    private void launchContestPost(BaseFragmentActivity activity, EditText contestTitle, Uri uri) {
        hideSharingProgress();
        if (uri == null) {
            return;
        }
        // Copies the current intent's extras into a new intent with the image URI as a string and
        // the title, and makes it the activity's intent.
        activity.setIntent(new Intent().putExtras(activity.getIntent())
                .putExtra("ImageURI", uri.toString())
                .putExtra("ContestTitle", contestTitle.getText().toString()));
        // Passes the current look id and the lookType set through setLookType.
        BcContestLookShare.startAccountPost(activity, EditorKernel.currentEditCenterData().getLookId(), lookType);
    }

    /*
    ----- Shortcut methods for setting up button visibility, layout and content
     */

    private void setLeftButton(@StringRes int id, View.OnClickListener onClick) {
        if (!ActivityUtils.isAlive(getActivity())) return;
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // When the slot view itself has this id, findViewById returns it, so the slot must be a
        // TextView or contain one with this id.
        TextView buttonText = (TextView) leftButton.findViewById(R.id.save_my_look_collage_share_dialog_view_4);
        buttonText.setText(id);
        // Wrapped in the activity's click guard, as every button here is.
        leftButton.setOnClickListener(activity.getClickGuard().wrap(onClick));
        leftButton.setVisibility(View.VISIBLE);
    }

    private void setMiddleButton(@StringRes int id, View.OnClickListener onClick) {
        if (!ActivityUtils.isAlive(getActivity())) return;
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // Same lookup rule as the left slot, with the middle slot's id.
        TextView buttonText = (TextView) middleButton.findViewById(R.id.save_my_look_collage_share_dialog_view_5);
        buttonText.setText(id);
        middleButton.setOnClickListener(activity.getClickGuard().wrap(onClick));
        middleButton.setVisibility(View.VISIBLE);
    }

    private void setRightButton(@StringRes int id, View.OnClickListener onClick) {
        if (!ActivityUtils.isAlive(getActivity())) return;
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // Same lookup rule as the left slot, with the right slot's id.
        TextView buttonText = (TextView) rightButton.findViewById(R.id.save_my_look_collage_share_dialog_view_2);
        buttonText.setText(id);
        rightButton.setOnClickListener(activity.getClickGuard().wrap(onClick));
        rightButton.setVisibility(View.VISIBLE);
    }

    private void setupSaveButton(TextView saveButton) {
        if (!ActivityUtils.isAlive(getActivity())) return;
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // The fragment's permission gate is made once here and checked on each click.
        final ActivityUtils.PassGate checker = PermissionChecker.forFragment(this);
        saveButton.setOnClickListener(activity.getClickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SaveMyLookCollageShareDialog.this.onSaveClicked(checker, v);
            }
        }));
        saveButton.setText(R.string.save_my_look_collage_share_save);
        saveButton.setVisibility(View.VISIBLE);
    }

    private void onSaveClicked(ActivityUtils.PassGate checker, View view) {
        // Does nothing unless the gate passes; then it logs SAVE and exports, or reuses the cached
        // export.
        if (checker.pass()) {
            String collageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
            new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.SAVE, collageKey).send();
            saveImage(new PhotoSavedCallback() {
                @Override
                public void onPhotoSaved(Uri uri) {
                    onSaveUriReady(uri);
                }
            });
        }
    }

    /**
     * Shows the saved toast whatever the URI, null included.
     */
    private static void onSaveUriReady(Uri imageUri) {
        showMessage(AppContext.get().getString(R.string.save_my_look_collage_share_text));
    }

    private void setupShareButtons() {
        if (!ActivityUtils.isAlive(getActivity()) || getView() == null) {
            return;
        }
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // The done button uses the save button's view, which onActivityCreated may have hidden.
        View shareDoneButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_3);
        shareDoneButton.setOnClickListener(activity.getClickGuard().wrap(doneListener));
        shareDoneButton.setVisibility(View.VISIBLE);
        // Example layouts: email and QR give share in the middle and QR on the right; email and
        // print give share and print; email alone gives share on the right; QR and print give QR
        // and print; QR alone gives QR; otherwise print alone.
        if (this.hasEmailShare) {
            if (this.hasShareOption) {
                setMiddleButton(R.string.share_button, shareListener);
                setRightButton(R.string.qr_code_button, qrCodeListener);
            } else if (this.canPrint) {
                setMiddleButton(R.string.share_button, shareListener);
                setRightButton(R.string.print_button, printListener);
            } else {
                setRightButton(R.string.share_button, shareListener);
            }
        } else if (this.hasShareOption) {
            if (this.canPrint) {
                setMiddleButton(R.string.qr_code_button, qrCodeListener);
                setRightButton(R.string.print_button, printListener);
            } else {
                setRightButton(R.string.qr_code_button, qrCodeListener);
            }
        } else {
            setRightButton(R.string.print_button, printListener);
        }
    }

    private void setupHomeButton() {
        if (!ActivityUtils.isAlive(getActivity()) || getView() == null) {
            return;
        }
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        View homeButton = getView().findViewById(R.id.save_my_look_collage_share_dialog_view_7);
        homeButton.setOnClickListener(activity.getClickGuard().wrap(homeListener));
        homeButton.setVisibility(View.VISIBLE);
    }

    private void setupButtonLayout() {
        // Only quick-launch mode changes the layout; otherwise the buttons set earlier remain.
        if (!QuickLaunchFlags.isEnabled()) {
            return;
        }
        if (this.showsShareOptions) {
            setupShareButtons();
        } else {
            setupHomeButton();
            // Left: share, middle: QR code, right: print
            setLeftButton(R.string.share_button, shareListener);
            setMiddleButton(R.string.qr_code_button, qrCodeListener);
            setRightButton(R.string.print_button, printListener);
        }
    }

    /**
     * Prints the page bitmap directly, in color, without exporting it or using the image cache; an
     * invalid bitmap shows the share-failed toast.
     */
    private void onPrintClicked(View v) {
        String collageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
        new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.PRINT, collageKey).send();
        PrintHelper helper = new PrintHelper(getActivity());
        helper.setColorMode(PrintHelper.COLOR_MODE_COLOR);
        Bitmap bitmap = collageAdapter.getBitmap(viewPager.getCurrentItem());
        if (PaintFactory.isValid(bitmap)) {
            helper.printBitmap("Makeup Camera Collage", bitmap);
        } else {
            showMessage(AppContext.get().getString(R.string.share_failed));
        }
    }

    /**
     * Saves first so the QR activity gets a file URI, reusing a cached export for this page when
     * there is one.
     */
    private void onQrCodeClicked(final View v) {
        String collageKey = collageAdapter.getCount() > 0 ? collageAdapter.getTemplate(viewPager.getCurrentItem()).key : "";
        new YMKBeforeAfterEvent(YMKBeforeAfterEvent.Operation.GET_QR_CODE, collageKey).send();
        saveImage(new PhotoSavedCallback() {
            @Override
            public void onPhotoSaved(Uri uri) {
                openQrCodeActivity(uri);
            }
        });
    }

    private void openQrCodeActivity(Uri uri) {
        if (!ActivityUtils.isAlive(getActivity())) return;
        // Activities marked with FeedbackMarker get the landscape QR activity.
        Intent intent = new Intent(getActivity(), getActivity() instanceof FeedbackMarker ? LandscapePhotoQRCodeActivity.class : PhotoQRCodeActivity.class);
        intent.putExtra("KEY_IMAGE_URI", uri);
        // Tags the intent with the B_A_CARD source for the QR event.
        YMKPhoto_QrcodeEvent.Source.B_A_CARD.putIntoIntent(intent);
        getActivity().startActivity(intent);
    }
}
