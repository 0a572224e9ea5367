/*
 * Decides which makeup categories the live camera offers, shows them as items in a RecyclerView,
 * and builds or reuses the panel fragment for a chosen category. The constructor fills
 * liveCategories from SKU availability, flags and intent extras, then uses one of three layouts: a
 * live-category list under the quick-launch flag, the same list plus downloaded-category tracking
 * in a video meeting, or a tab list from setupTabs. List clicks and the select methods go through
 * selectPosition, which checks the item, updates the adapter and reports to the CategoryListener.
 * The static consultationActive and videoMode flags are shared by every instance and read whenever
 * item view types and labels are computed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.LiveDemoConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuQuery;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntentExtras;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageChannel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.BlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraFaceContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.ColorEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeColorPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyebrowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyelashesPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.EyeLinerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraFoundationPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.HairCategoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraHairPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.HighlightPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraLipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.PanelLifecycle;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.ConsultationSkincarePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.FavoriteLooksPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.SkincarePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.AllProductsPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.MultiBrandBlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.OneBrandBlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationContourFallbackPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.OneBrandContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationEyeContactFallbackPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.OneBrandEyeColorPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.EyeShadowPanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.EyeShadowPanel3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationEyebrowPanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationEyebrowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationEyelashesPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationEyelinerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.EyelinerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.SkinTonerPanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationFoundationPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationHairDyePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationHighlightPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.LipstickConsultationPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationLipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.LipStickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.MascaraConsultationPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.ConsultationMascaraPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging.BasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging.PremiumLooksPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.BlushLivePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.ContourPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.EyeContactPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveEyebrowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveEyelinerPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LipstickPanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupPanel;
import com.pf.common.AppContext;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.DimensionUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewAnimationUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import w.TintableImageView;
import ui.dialogs.AlertDialog;

public class LiveCategoryCtrl {
    /**
     * Static, so every LiveCategoryCtrl and the static nested item and holder classes read the
     * same values. consultationActive is set by the meeting branch of the constructor and by
     * setConsultationMode; videoMode is set by enableVideoMode and disableVideoMode. Changing
     * either does not rebind visible items by itself; views pick up the new value the next time
     * the adapter binds or creates them.
     */
    private static boolean consultationActive, videoMode;
    /**
     * A fixed reference ordering of categories, kept apart from the per-instance liveCategories
     * list the constructor builds. ImmutableList makes it unmodifiable, so code that wants a
     * variant must copy it first.
     */
    public static final List<LiveCategory> defaultLiveCategories = ImmutableList.of(
        LiveCategory.SKINCARE,
        LiveCategory.LOOKS,
        LiveCategory.LIP_COLOR,
        LiveCategory.BLUSH,
        LiveCategory.FOUNDATION,
        LiveCategory.EYE_LINER,
        LiveCategory.EYELASHES,
        LiveCategory.EYE_SHADOW,
        LiveCategory.EYE_BROW
    );
    /**
     * Read once when the class is initialized, so a consultation that starts or ends later is not
     * reflected here. It makes the constructor apply recommended categories and makes createPanel
     * and createEyeShadowPanel pick consultation panels for LIP_COLOR, BLUSH, EYE_SHADOW and ALL.
     */
    private static final boolean consultationMode = ConsultationModeUnit.getInstance().isConsultationActive();
    /**
     * The categories this instance offers, in display order. The constructor fills it,
     * setLiveCategories swaps in a fresh copy, and getLiveCategories hands out this same list
     * object.
     */
    private List<LiveCategory> liveCategories = new LinkedList<>();

    /**
     * Filled only by setupTabs, which clears it first; it stays empty in the quick-launch and
     * meeting layouts.
     */
    private final List<TabCategory> tabCategories = new LinkedList<>();

    /**
     * Every constructor branch, including the one through setupTabs, sets this bar's root to GONE,
     * so the recycler shows the categories. The bar's listener still forwards its tab selections
     * to categoryListener, and its labels switch with video mode.
     */
    private final TabBar tabBar;
    private RecyclerView categoryRecyclerView;
    private CategoryAdapter categoryAdapter;
    private CategoryListener categoryListener;
    /**
     * Set only at the end of createPanel for panels that are built fresh on each call; panels
     * returned from the caches below leave it unchanged.
     */
    private LiveMakeupPanel currentPanel;
    /**
     * A weak reference, so this controller does not keep the camera view alive; every use reads it
     * again through hostRef.get().
     */
    private final WeakReference<LiveCameraView> hostRef;
    /**
     * Looked up in the activity rather than in root. In a meeting, selectPosition hides it on a
     * new selection and fades it back in; when the lookup finds nothing those steps are skipped.
     */
    private View indicatorView;

    /**
     * Lazily created panel caches: createPanel or getEmptyPanel builds each of these at most once,
     * sets its camera controller only at creation, and returns the same object on later calls.
     */
    private LiveMakeupPanel eyeShadowPanel;
    private LiveMakeupCategoryPanel emptyPanel;
    private ConsultationSkincarePanel consultationSkincarePanel;
    private SkincarePanel skincarePanel;
    private HairCategoryPanel hairPanel;
    private ColorEffectPanel effectsPanel;
    private LookEffectPanel looksGridPanel;
    private PremiumLooksPanel premiumLooksPanel;
    private LookPanel looksPanel;
    private FavoriteLooksPanel favoriteLooksPanel;

    /**
     * Paging looks panel, used only when LOOKS is opened by the user without the quick-launch
     * flag; the other looks cases use looksPanel or looksGridPanel.
     */
    private BasePanel pagingLooksPanel;
    /**
     * Position of the last selection that passed every check in selectPosition, or -1 before the
     * first one. It is kept apart from the adapter's own selected position, which can be set
     * directly (as for the single hair category) without updating this field.
     */
    private int selectedPosition = -1;
    /**
     * Replaced only in the meeting branch of the constructor; the other layouts keep the no-op
     * channel for the whole lifetime of the controller.
     */
    private MessageChannel consultationSession = MessageChannel.nopInstance;
    /**
     * Shared with TabBar, which wraps each tab click listener through it.
     */
    private final ClickGuard lifecycleHelper;

    /**
     * The order of steps matters: the category list is built and filtered first, the adapter is
     * made from that list, and only then is the intent's category selected, because selectPosition
     * ignores calls while the adapter or recycler is missing. categoryListener is still null here,
     * so that first selection reaches no listener.
     */
    public LiveCategoryCtrl(View root, LiveCameraView cameraCtrl, Activity activity) {
        hostRef = new WeakReference<>(cameraCtrl);

        // When the activity provides a ClickGuard this controller shares it; otherwise it gets a
        // guard of its own.
        if (activity instanceof ClickGuard.Provider) {
            lifecycleHelper = ((ClickGuard.Provider) activity).getClickGuard();
        } else {
            lifecycleHelper = new ClickGuard();
        }

        // INVISIBLE hides the category bar in demo mode while keeping its layout space.
        if (LiveDemoConfigHelper.getInstance().isDemoMode()) {
            root.setVisibility(View.INVISIBLE);
        }
        // A hair camera intent gets a single HAIR_COLOR category; every other start builds the
        // makeup list below, whose insertion order is the order shown.
        if (CameraCtrl.isHairCameraIntent(activity.getIntent())) {
            liveCategories.add(LiveCategory.HAIR_COLOR);
        } else {
            // showsEyelashCategory is false only when mascara SKUs are ready and eyelash SKUs are
            // not. Under the quick-launch flag EYELASHES also needs ready eyelash SKUs or must be
            // absent from the downloaded categories; without the flag every SKU check returns
            // false, so EYELASHES is always added. Example: flag on, mascara ready, no eyelash
            // SKUs gives MASCARA without EYELASHES.
            if (showsEyelashCategory()) {
                if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
                    if (hasReadySku(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES)
                            || !ConsultationModeUnit.getInstance().getDownloadedCategories()
                            .contains(LiveCategory.EYELASHES)) {
                        liveCategories.add(LiveCategory.EYELASHES);
                    }
                } else {
                    liveCategories.add(LiveCategory.EYELASHES);
                }
            }
            // hasReadySku is false whenever the quick-launch flag is off, so MASCARA is offered
            // only under the flag.
            if (hasReadySku(BeautyMode.EYE_LASHES, ItemSubType.MASCARA)){
                liveCategories.add(LiveCategory.MASCARA);
            }
            liveCategories.add(LiveCategory.EYE_SHADOW);
            liveCategories.add(LiveCategory.EYE_BROW);
            // SKINCARE is offered only during a video meeting; createPanel has no panel for it
            // outside one.
            if (VideoConsultationUtility.isInMeeting()) {
                liveCategories.add(LiveCategory.SKINCARE);
            }
            liveCategories.add(LiveCategory.EYE_LINER);
            liveCategories.add(LiveCategory.LOOKS);
            liveCategories.add(LiveCategory.LIP_COLOR);
            liveCategories.add(LiveCategory.FOUNDATION);
            liveCategories.add(LiveCategory.BLUSH);
            liveCategories.add(LiveCategory.EYE_CONTACT);
            liveCategories.add(LiveCategory.CONTOUR);
            liveCategories.add(LiveCategory.HIGHLIGHT);
            if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
                liveCategories.add(LiveCategory.HAIR_COLOR);
            }
        }
        // hasConsultationFilter is false without the quick-launch flag. removeAll drops every
        // occurrence of each hidden category.
        if (hasConsultationFilter()) {
            liveCategories.removeAll(ConsultationModeUnit.getInstance().getHiddenCategories());
        }

        // Deep-link extras: SkuType names the beauty mode and SkuGuid a SKU. Without extras the
        // mode stays UNDEFINED, which fromModeAndSubType maps to LOOKS.
        Bundle bundle = activity.getIntent().getExtras();
        BeautyMode deepLinkMode = BeautyMode.UNDEFINED;
        String deepLinkSkuGuid = "";
        if (bundle != null) {
            String modeName = bundle.getString("SkuType", "");
            deepLinkSkuGuid = bundle.getString("SkuGuid", "");
            deepLinkMode = BeautyMode.valueOfDeepLinkType(modeName);
        }
        // A SKU guid left pending by quick launch is passed to addRecommended together with the
        // list, before the adapter is built from it.
        String delayShowSkuGuid = QuickLaunchPreferenceHelper.flags.getPendingSkuGuid();
        if (!TextUtils.isEmpty(delayShowSkuGuid)) {
            ConsultationModeUnit.AiRecommendHelper.addRecommended(liveCategories, delayShowSkuGuid);
        }
        // Uses the class-load snapshot held in consultationMode, not a fresh check.
        if (consultationMode) {
            ConsultationModeUnit.AiRecommendHelper.applyRecommendedCategories(liveCategories);
        }

        // TabBar's constructor starts the favorite check right away through subscribePanelData.
        // Its tab selections reach categoryListener only after setCategoryListener has run;
        // earlier ones are dropped by the null check.
        tabBar = new TabBar(lifecycleHelper, root.findViewById(R.id.tabBar),
            new TabBar.TabListener() {
                @Override public void onTabSelected(TabCategory tab, boolean fromUser) {
                    if (categoryListener != null)
                        categoryListener.onTabCategorySelected(tab);
                }

                // TabBar reports a click here only for the favorites tab, when no favorite looks
                // exist or the check failed.
                @Override public void onTabClicked(TabCategory clickedTab) {
                    if (clickedTab == TabCategory.FAVORITE_LOOKS) {
                        showFavoriteDialog();
                    }
                }

                private void showFavoriteDialog() {
                    // The dialog is shown only when the permission check passes; otherwise the
                    // click has no visible effect.
                    if (PermissionChecker.forActivity(activity).pass()) {
                        new AlertDialog.Builder(activity)
                            .withDefaults()
                            .setPositiveButton(R.string.common_OK, null)
                            .setMessage(R.string.My_Favorites_MSG_No_Favorite_Pop_Up)
                            .show();
                    }
                }
            }, LiveCategoryCtrl::subscribePanelData);

        indicatorView = activity.findViewById(R.id.animatingIndicatorView);

        // Three layouts: under the quick-launch flag and in a meeting the adapter holds
        // live-category items; otherwise setupTabs fills it with tab items. The tab bar is hidden
        // in all three.
        if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
            setupCategoryAdapter(activity, liveCategories);
            bindRecyclerView(root);
            // With a hair camera intent the list stays INVISIBLE. When HAIR_COLOR is the only
            // item, position 0 is marked in the adapter directly, bypassing selectPosition, so no
            // listener or analytics call happens and selectedPosition stays -1.
            if (CameraCtrl.isHairCameraIntent(activity.getIntent())) {
                setRecyclerVisibility(View.INVISIBLE);
                tabBar.setVisibility(View.GONE);
                if (liveCategories.size() == 1) {
                    categoryAdapter.setSelectedPosition(0);
                }
            } else {
                setRecyclerVisibility(View.VISIBLE);
                tabBar.setVisibility(View.GONE);
            }
        } else if (VideoConsultationUtility.isInMeeting()) {
            // A host that is not a MessageChannel falls back to MessageChannel.nopInstance, so later
            // calls on consultationSession never meet null.
            consultationSession = cameraCtrl instanceof MessageChannel ? (MessageChannel) cameraCtrl : MessageChannel.nopInstance;
            // Seeds the static consultation flag from the session; setConsultationMode updates it
            // later.
            consultationActive = consultationSession.isActive();
            setupCategoryAdapter(activity, liveCategories);
            bindRecyclerView(root);
            setRecyclerVisibility(View.VISIBLE);
            tabBar.setVisibility(View.GONE);
            // Subscribes only when consultationActive was just set true.
            observeDownloadedCategories();
        } else {
            setupTabs(activity, root);
        }
        // The subType extra, when present, takes priority over the SKU guid for choosing between
        // sub types such as MASCARA and EYELASHES.
        LiveCategory category = LiveCategory.fromIntent(deepLinkMode, activity.getIntent(),
                IntentExtras.getStringExtra(activity, "subType", ""), deepLinkSkuGuid);
        if (categoryAdapter != null) {
            // The list layouts hold live items and the tab layout holds tab items; the index is -1
            // when nothing matches, and selectPosition ignores -1.
            if (QuickLaunchPreferenceHelper.flags.isEnabled() || VideoConsultationUtility.isInMeeting()) {
                // isClick is false here, so under the flag the analytics event is sent as a slip
                // rather than a click.
                selectPosition(categoryAdapter.indexOfLiveCategory(category), false);
            } else {
                selectPosition(categoryAdapter.indexOfTabCategory(category.getTabCategory()), false);
            }
        }
    }

    /**
     * Announces the selected item to accessibility services. It does nothing when the selected
     * item has no attached view holder, for example before the list has been laid out.
     */
    public void requestAccessibilityFocus() {
        if (categoryRecyclerView != null) {
            if (categoryAdapter != null) {
                int position = categoryAdapter.getSelectedPosition();
                RecyclerView.ViewHolder viewHolder = categoryRecyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null && viewHolder.itemView != null) {
                    viewHolder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        }
    }

    /**
     * Must run after the adapter is created. If root has no recycler view, categoryRecyclerView
     * stays null and selectPosition, setRecyclerVisibility and setOrientation all do nothing.
     */
    private void bindRecyclerView(View root) {
        categoryRecyclerView = root.findViewById(R.id.recycler);
        if (categoryRecyclerView != null) {
            categoryRecyclerView.setAdapter(categoryAdapter);
        }
    }

    /**
     * Both the recycler and its adapter must exist; otherwise the call is ignored, so callers need
     * no null checks of their own.
     */
    public void setRecyclerVisibility(int visibility) {
        if (categoryRecyclerView == null) {
            return;
        }
        if (categoryAdapter == null) {
            return;
        }
        categoryRecyclerView.setVisibility(visibility);
    }

    /**
     * Serves as TabBar's FavoriteChecker through a method reference: it asks PanelDataCenter
     * whether favorite looks exist and delivers the answer or the error on the main thread, where
     * the callbacks touch views.
     */
    private static void subscribePanelData(io.reactivex.functions.Consumer onSuccess, io.reactivex.functions.Consumer onError) {
        PanelDataCenter
            .hasFavoriteLooks()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError);
    }

    /**
     * Builds the live-category adapter, or its accessibility variant when ConsultationModeUnit
     * reports accessibility mode, and routes every item click through the trigger below.
     */
    private void setupCategoryAdapter(final Activity activity, List<LiveCategory> liveCategories) {
        categoryAdapter = CategoryAdapterFactory.create(activity, liveCategories, ConsultationModeUnit.isAccessibilityMode());
        categoryAdapter.setClickListenerForAll(new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                // With no network and no active consultation the click is refused and a server
                // error is shown through the session UI, if the session has one; any other click
                // goes to selectPosition as a user click.
                if (consultationSession.isNoNetwork() && !consultationActive) {
                    if (consultationSession.getUi() != null) {
                        consultationSession.getUi().showMessage(R.string.HomePage_AlertMsg_ServerError);
                    }
                } else {
                    selectPosition(holder.getAdapterPosition(), true);
                }
                return true;
            }
        });
    }

    /**
     * Tab order is EFFECTS, HAIR, FAVORITE_LOOKS, LOOKS, MAKEUP, then PREMIUM when not in video
     * mode or when IAP is unlocked, unless StoreProvider.CURRENT.isChina(). Clearing first lets it
     * be called again without duplicates; because videoMode is static, the result depends on the
     * mode at call time.
     */
    public void setupTabs(Activity activity, View root) {
        tabCategories.clear();

        tabCategories.add(TabCategory.EFFECTS);
        tabCategories.add(TabCategory.HAIR);
        tabCategories.add(TabCategory.FAVORITE_LOOKS);
        tabCategories.add(TabCategory.LOOKS);
        tabCategories.add(TabCategory.MAKEUP);
        if (!videoMode || IAPInfo.getInstance().isIapUnlocked()) {
            if (!StoreProvider.CURRENT.isChina()) {
                tabCategories.add(TabCategory.PREMIUM);
            }
        }

        setupTabAdapter(activity, tabCategories);
        bindRecyclerView(root);
        setRecyclerVisibility(View.VISIBLE);
        tabBar.setVisibility(View.GONE);
    }

    /**
     * Tab clicks: FAVORITE_LOOKS, and PREMIUM once IAP is unlocked, are selected only after an
     * asynchronous check, while other tabs are selected at once. The cast inside the trigger
     * requires the activity to be a BaseFragmentActivity; the checks' disposables are registered
     * with it.
     */
    private void setupTabAdapter(final Activity activity, List<TabCategory> tabCategories) {
        categoryAdapter = CategoryAdapterFactory.create(activity, tabCategories);
        categoryAdapter.setClickListenerForAll(new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder holder) {
                // Runs before the switch, so the tab session is marked on every tab click, even
                // one that ends in a dialog.
                YMKLiveCamEvent.setTabSession(true);
                CategoryAdapter.Item categoryItem = categoryAdapter.getItem(holder.getAdapterPosition());
                DisposableManager disposables = ((BaseFragmentActivity) activity);
                switch (categoryItem.tabCategory) {
                    case FAVORITE_LOOKS:
                        disposables.addDisposable(PanelDataCenter.hasFavoriteLooks()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(
                                (io.reactivex.functions.Consumer<Boolean>) hasFavorite -> onFavoriteChecked(holder, hasFavorite),
                                (io.reactivex.functions.Consumer<Throwable>) throwable -> onFavoriteError(throwable)));
                        break;
                    case PREMIUM:
                        // Without unlocked IAP the premium tab opens at once and is marked
                        // visited; with it, the tab opens only if there is something to list.
                        if (!IAPInfo.getInstance().isIapUnlocked()) {
                            selectPosition(holder.getAdapterPosition(), true);
                            PreferenceHelper.setPremiumTabVisited(true);
                        } else {
                            // Loads payload items and supported items for ALL and LIVE together;
                            // zip waits for both, and if either fails the error callback shows the
                            // premium dialog.
                            disposables.addDisposable(
                                io.reactivex.Single.zip(
                                    IapListingHelper.loadPayloadItems(),
                                    IapListingHelper.loadSupportedItems(Arrays.asList(
                                        PanelDataCenter.SupportMode.ALL,
                                        PanelDataCenter.SupportMode.LIVE)
                                    ), (payloads, supported) -> mergeCollections(payloads, supported))
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(
                                        (io.reactivex.functions.Consumer<List>) items -> onPremiumChecked(holder, items),
                                        (io.reactivex.functions.Consumer<Throwable>) throwable -> onPremiumError(throwable)));
                        }
                        break;
                    default:
                        selectPosition(holder.getAdapterPosition(), true);
                        break;
                }
                return true;
            }

            // The position is read when the answer arrives, not when the tab was clicked; if the
            // holder has left the list by then, getAdapterPosition returns -1 and selectPosition
            // ignores it.
            private void onFavoriteChecked(SelectableAdapter.ViewHolder holder, Boolean hasFavorite) throws Exception {
                if (hasFavorite) {
                    selectPosition(holder.getAdapterPosition(), true);
                } else {
                    showFavoriteDialog();
                }
            }

            // A failed favorites check is handled like having none: it is logged and the
            // no-favorite dialog is shown instead of opening the tab.
            private void onFavoriteError(Throwable throwable) throws Exception {
                Log.e("LiveCategoryCtrl", "mTabFavoriteLooks onClick error: ", throwable);
                showFavoriteDialog();
            }

            // Payloads come first, then supported items. ImmutableList rejects null elements, so a
            // null item fails here and reaches onPremiumError.
            private List mergeCollections(Collection payloads, Collection supported) throws Exception {
                return ImmutableList.
                    builder().
                    addAll(payloads).
                    addAll(supported).
                    build();
            }

            // A result that arrives when the premium tab is already selected, for example after a
            // second click, is dropped. An empty merged list shows the coming-soon dialog; a
            // non-empty one selects the tab and marks it visited.
            private void onPremiumChecked(SelectableAdapter.ViewHolder holder, List panelContentLayoutDatas) throws Exception {
                if (categoryAdapter.getSelectedItem().tabCategory == TabCategory.PREMIUM) {
                    return;
                }
                boolean hasItemToShow = !CollectionUtils.isEmpty(panelContentLayoutDatas);
                if (hasItemToShow) {
                    selectPosition(holder.getAdapterPosition(), true);
                    PreferenceHelper.setPremiumTabVisited(true);
                } else {
                    showPremiumDialog();
                }
            }

            private void onPremiumError(Throwable throwable) throws Exception {
                Log.e("LiveCategoryCtrl", "premium tab onClick error: ", throwable);
                showPremiumDialog();
            }

            private void showFavoriteDialog() {
                if (PermissionChecker.forActivity(activity).pass()) {
                    new AlertDialog.Builder(activity)
                        .withDefaults()
                        .setPositiveButton(R.string.common_OK, null)
                        .setMessage(R.string.My_Favorites_MSG_No_Favorite_Pop_Up)
                        .show();
                }
            }

            // Shown only when the permission check passes; the positive button opens the store
            // page and the negative one has no listener.
            private void showPremiumDialog() {
                if (PermissionChecker.forActivity(activity).pass()) {
                    new AlertDialog.Builder(activity)
                        .withDefaults()
                        .setPositiveButton(R.string.alert_msg_view, (dialog, which) -> openStorePage(activity, dialog, which))
                        .setNegativeButton(R.string.common_No_Thanks, null)
                        .setMessage(R.string.Camera_PopupAlert_MsgPremiumEffectsComingSoon)
                        .show();
                }
            }

            // Opens the store URL that IAPWebStoreHelper builds for a null argument, passing
            // "Live" to RedirectHelper.
            private void openStorePage(Activity activity, DialogInterface dialog, int which) {
                RedirectHelper.openUrl(activity, IAPWebStoreHelper.buildUrl((String) null), "Live");
            }
        });
    }

    /**
     * In list layouts this selects the category's own item. In the tab layout it selects the
     * category's tab unless that tab is already current. The category is saved to preferences in
     * both cases, even when no item matches.
     */
    public void selectCategory(LiveCategory liveCategory) {
        if (QuickLaunchPreferenceHelper.flags.isEnabled() || VideoConsultationUtility.isInMeeting()) {
            selectPosition(categoryAdapter.indexOfLiveCategory(liveCategory), false);
        } else {
            int selectedPosition = categoryAdapter.getSelectedPosition();
            TabCategory currentTab;
            // Only positions above 0 count as a current tab, so with position 0 or -1 the lookup
            // runs anyway; selectPosition then stops a repeat of the same position without calling
            // the listener.
            if (selectedPosition > 0) {
                currentTab = categoryAdapter.getItem(selectedPosition).tabCategory;
            } else {
                currentTab = TabCategory.NONE;
            }

            // only select the tab where it belongs if it's not there already
            if (liveCategory.getTabCategory() != currentTab) {
                selectPosition(categoryAdapter.indexOfTabCategory(liveCategory.getTabCategory()), false);
            }
        }

        PreferenceHelper.saveLiveCategory(liveCategory);
    }

    /**
     * Tracks which categories the session has made available. Each emitted collection is split
     * into single categories and passed to addDownloadedCategory on the main thread; the set that
     * remembers them lives only inside this subscription. Nothing subscribes when consultation was
     * not active at construction, and errors go to RxErrorHandler.
     */
    private void observeDownloadedCategories() {
        Collection downloadedLiveCategories = EnumSet.noneOf(LiveCategory.class);

        if (consultationActive) {
            VideoConsultationUtility.getCurrentInstance().liveCategorySubject
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMapIterable(categories -> categories)
                    .subscribe((io.reactivex.functions.Consumer<LiveCategory>) liveCategory ->
                            addDownloadedCategory(downloadedLiveCategories, liveCategory),
                            RxErrorHandler.errorHandler);
        }
    }

    /**
     * Rebinds one item the first time its category arrives, so CategoryViewHolder.bind recolors
     * the label against the session's live categories.
     */
    private void addDownloadedCategory(Collection downloadedLiveCategories, LiveCategory liveCategory) throws Exception {
        if (categoryAdapter == null || categoryRecyclerView == null) {
            Log.debug("LiveCategoryCtrl", "categoryAdapter == null || categoryRecyclerView == null");
            return;
        }

        int position = categoryAdapter.indexOfLiveCategory(liveCategory);
        // A category missing from the adapter, or one that resolves to a NONE item, is skipped.
        if (position < 0 || (categoryAdapter.getItem(position).liveCategory == LiveCategory.NONE)) {
            Log.debug("LiveCategoryCtrl", "position < 0 || (categoryAdapter.getItem(position).category == LiveCategory.NONE)");
            return;
        }

        // Duplicates in later emissions are skipped, so each category triggers at most one rebind
        // per subscription.
        if (downloadedLiveCategories.contains(liveCategory)) {
            Log.debug("LiveCategoryCtrl", "This category is already added");
            return;
        }
        downloadedLiveCategories.add(liveCategory);
        Log.debug("LiveCategoryCtrl", "This category " + liveCategory + " add into downloadedLiveCategories");

        categoryAdapter.notifyItemChanged(position);
    }

    /**
     * An unknown tab gives -1, which selectPosition ignores; in list layouts the items carry
     * tabCategory NONE, so a real tab finds nothing there.
     */
    public void selectTab(TabCategory tab) {
        if (null != categoryAdapter) {
            selectPosition(categoryAdapter.indexOfTabCategory(tab), false);
        }
    }

    /**
     * Tries both lookups because tab items carry liveCategory NONE and live items carry
     * tabCategory NONE. Example: in the tab layout EYE_SHADOW first selects the MAKEUP tab, and
     * the second lookup finds no EYE_SHADOW item and returns -1, which is ignored. The category is
     * saved even when the adapter is missing.
     */
    public void selectAndRemember(LiveCategory liveCategory) {
        if (null != categoryAdapter) {
            selectPosition(categoryAdapter.indexOfTabCategory(liveCategory.getTabCategory()), false);
            selectPosition(categoryAdapter.indexOfLiveCategory(liveCategory), false);
        }
        PreferenceHelper.saveLiveCategory(liveCategory);
    }

    /** The video consultation switched its consultation mode (0 = off); the category checks follow it. */
    public void setConsultationMode(int mode) {
        consultationActive = mode != 0;
    }

    /**
     * The single path for list selection. Guards run in order: invalid position or missing views,
     * an item with neither category, a category the session has not prepared, then a feature the
     * meeting has not enabled; each stops the selection, the last two with a message. A repeat of
     * the last position only refreshes the indicator or scroll and restores the adapter selection;
     * a new one updates the adapter, analytics, listener and selectedPosition.
     */
    private void selectPosition(int position, boolean isClick) {
        if (position < 0 || categoryRecyclerView == null || categoryAdapter == null) {
            return;
        }
        if (categoryAdapter.getItem(position).liveCategory == LiveCategory.NONE
                && categoryAdapter.getItem(position).tabCategory == TabCategory.NONE) {
            return;
        }
        // Applies only while the meeting's consultation is active: the category must be among the
        // session's live categories.
        if (VideoConsultationUtility.isInMeeting() && consultationActive) {
            if (!VideoConsultationUtility.getCurrentInstance().getLiveCategories()
                    .contains(categoryAdapter.getItem(position).liveCategory)) {
                // The message is shown only when the session has a UI, as in the click handler.
                if (consultationSession.getUi() != null) {
                    consultationSession.getUi().showMessage(R.string.YouCamLive_AlertMsg_CoachNotPreparedYet);
                }
                return;
            }
        }
        // Outside preview mode the category's feature type must also be enabled for the meeting;
        // otherwise an alert is shown and nothing is selected.
        if (VideoConsultationUtility.isInMeeting() && !VideoConsultationUtility.getCurrentInstance().isPreviewMode()
                && consultationActive) {
            if (!VideoConsultationUtility.getCurrentInstance().isFeatureEnabled(
                    categoryAdapter.getItem(position).liveCategory.getFeatureType())) {
                new AlertDialog.Builder(categoryAdapter.getActivity())
                        .withDefaults()
                        .setMessage(R.string.CoachLive_Message_CallMeSlang)
                        .setPositiveButton(R.string.common_OK, null)
                        .show();
                return;
            }
        }
        // Same item again: no listener call. In a meeting with active consultation a hidden
        // indicator (alpha at or below 0) is faded back in; without active consultation the list
        // scrolls back to the item. If the adapter lost its selection, it is restored.
        if (position == selectedPosition) {
            if (VideoConsultationUtility.isInMeeting()) {
                if (consultationActive) {
                    if (indicatorView != null && indicatorView.getAlpha() <= 0) {
                        indicatorView.clearAnimation();
                        ViewAnimationUtils.fadeIn(indicatorView);
                    }
                } else {
                    RecyclerScrollUnit.scrollToPositionWhenReady(categoryRecyclerView, position);
                }
            }

            if (categoryAdapter.getSelectedPosition() < 0) {
                categoryAdapter.setSelectedPosition(position);
            }
            return;
        }

        categoryAdapter.setSelectedPosition(position);
        // In a meeting the indicator is hidden at once and made opaque again only when the fade
        // animation started below ends.
        if (VideoConsultationUtility.isInMeeting() && indicatorView != null) {
            indicatorView.clearAnimation();
            indicatorView.setAlpha(0f);
        }
        RecyclerScrollUnit.scrollToPositionWhenReady(categoryRecyclerView, position);

        LiveCategory category = categoryAdapter.getItem(position).liveCategory;
        // Analytics run only under the quick-launch flag: the category's event name is logged,
        // then a click or slip event carrying the host's mode and tab, both read through hostRef.
        if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
            YMKLiveCamEvent.logCategory(category.eventName);
            new YMKLiveCamEvent(isClick
                    ? YMKLiveCamEvent.Operation.FEATURE_CLICK
                    : YMKLiveCamEvent.Operation.FEATURE_SLIP, hostRef.get().getMode(),
                    hostRef.get().getTabCategory()).send();
            YMKLiveCamEvent.setSessionActive(true);
        }

        // A live item reports only onLiveCategorySelected and a tab item only
        // onTabCategorySelected, because the other category of each item is NONE.
        TabCategory tabCategory = categoryAdapter.getItem(position).tabCategory;
        if (categoryListener != null) {
            if (category != LiveCategory.NONE) {
                categoryListener.onLiveCategorySelected(category);
            }
            if (tabCategory != TabCategory.NONE) {
                categoryListener.onTabCategorySelected(tabCategory);
            }
        }

        // Stored after the listener callbacks, so a selectPosition call made from inside a
        // callback still compares against the previous position.
        selectedPosition = position;

        if (VideoConsultationUtility.isInMeeting() && indicatorView != null) {
            Animation animation = ViewAnimationUtils.createFadeAnimation();
            animation.setAnimationListener(new ViewAnimationUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    indicatorView.setAlpha(1f);
                }
            });
            indicatorView.startAnimation(animation);
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this instance's
     * categories but not the adapter's items.
     */
    public List<LiveCategory> getLiveCategories() {
        return liveCategories;
    }

    public List<TabCategory> getTabCategories() {
        return tabCategories;
    }

    /**
     * An empty list changes nothing. Otherwise the list is copied, the adapter items are rebuilt
     * as plain live items with toLiveItems and the whole adapter is refreshed; selectedPosition is
     * not reset.
     */
    public void setLiveCategories(List<LiveCategory> liveCategories) {
        if (!CollectionUtils.isEmpty(liveCategories)) {
            this.liveCategories = new LinkedList<>();
            this.liveCategories.addAll(liveCategories);
            if (null != categoryAdapter) {
                categoryAdapter.setItems(CategoryAdapter.toLiveItems(liveCategories));
                categoryAdapter.refresh();
            }
        }
    }

    /**
     * Orientation values 1 and 3 hide the category list with GONE; 0, 2 and any other value show
     * it. Example: 3 gives GONE, 2 gives VISIBLE.
     */
    public void onOrientationChanged(int orientation) {
        boolean hide = orientation == 1 || orientation == 3;

        setRecyclerVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * True unless mascara SKUs are ready while eyelash SKUs are not. Example: with the flag off
     * both checks are false, so the result is true.
     */
    private boolean showsEyelashCategory() {
        return !hasReadySku(BeautyMode.EYE_LASHES, ItemSubType.MASCARA)
                || hasReadySku(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES);
    }

    /**
     * The quick-launch flag must be on; without it nothing is filtered out, whatever
     * ConsultationModeUnit holds.
     */
    private boolean hasConsultationFilter() {
        // True when consultation mode has a pending brand or hidden categories to filter by.
        return QuickLaunchPreferenceHelper.flags.isEnabled() && (
                ConsultationModeUnit.getInstance().hasPendingBrand() ||
                        !CollectionUtils.isEmpty(ConsultationModeUnit.getInstance().getHiddenCategories()));
    }

    /**
     * Only the looks, looks-grid and effects panels are considered; ones not created yet are
     * filtered out, so the set may be empty. FluentIterable.toSet returns an immutable set.
     */
    public Set<? extends PanelLifecycle> getVisiblePanels() {
        return FluentIterable.of(looksPanel, looksGridPanel, effectsPanel)
                .filter(Predicates.notNull()).toSet();
    }

    /**
     * Panels for EYE_SHADOW, LOOKS, EFFECTS, HAIR, PREMIUM_LOOKS, FAVORITE_LOOKS, SKINCARE in a
     * meeting, and NONE are cached and returned early; the rest are new on each call and become
     * currentPanel. For most makeup categories the choice runs: ready SKUs from one brand give a
     * one-brand panel, ready SKUs from several a multi-brand panel, the flag with no SKUs a
     * livemakeup panel, and no flag the camera panel, since every SKU helper returns false when
     * the flag is off.
     */
    public LiveMakeupPanel createPanel(LiveCategory liveCategory, boolean fromUser) {
        LiveMakeupPanel panelFragment;

        switch (liveCategory) {
            // MASCARA has no ready-SKU check: without the flag isSingleBrandMode is false and
            // MascaraConsultationPanel is used.
            case MASCARA:
                if (isSingleBrandMode(BeautyMode.EYE_LASHES, ItemSubType.MASCARA)) {
                    panelFragment = new ConsultationMascaraPanel();
                } else {
                    panelFragment = new MascaraConsultationPanel();
                }
                break;
            // Eyelash SKUs are checked first; failing those, mascara SKUs decide between the same
            // two consultation panels, with the brand count taken over mascara SKUs.
            case EYELASHES:
                if (hasReadySku(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES)) {
                    if (isSingleBrandMode(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES)) {
                        panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.EyelashesPanel();
                    } else {
                        panelFragment = new ConsultationEyelashesPanel();
                    }
                } else if (hasReadySku(BeautyMode.EYE_LASHES, ItemSubType.MASCARA)) {
                    if (isSingleBrandMode(BeautyMode.EYE_LASHES, ItemSubType.MASCARA)) {
                        panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.EyelashesPanel();
                    } else {
                        panelFragment = new ConsultationEyelashesPanel();
                    }
                } else if (hasNoSku(BeautyMode.EYE_LASHES)) {
                    panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.EyelashesPanel();
                } else {
                    panelFragment = new CameraEyelashesPanel();
                }
                break;
            case EYE_LINER:
                if (hasReadySku(BeautyMode.EYE_LINES)) {
                    if (isSingleBrandMode(BeautyMode.EYE_LINES)) {
                        panelFragment = new EyelinerPanel();
                    } else {
                        panelFragment = new ConsultationEyelinerPanel();
                    }
                } else if (hasNoSku(BeautyMode.EYE_LINES)) {
                    panelFragment = new LiveEyelinerPanel();
                } else {
                    panelFragment = new EyeLinerPanel();
                }
                break;
            case EYE_SHADOW:
                // Chosen once by createEyeShadowPanel and cached, so SKU changes after the first
                // call do not change which panel is returned.
                if (eyeShadowPanel == null) {
                    eyeShadowPanel = createEyeShadowPanel();
                    eyeShadowPanel.setCameraCtrl(hostRef.get());
                }
                return eyeShadowPanel;
            case LIP_COLOR:
                if (consultationMode) {
                    panelFragment = new LipStickPanel();
                } else if (hasReadySku(BeautyMode.LIP_STICK)) {
                    if (isSingleBrandMode(BeautyMode.LIP_STICK)) {
                        panelFragment = new ConsultationLipstickPanel();
                    } else {
                        panelFragment = new LipstickConsultationPanel();
                    }
                } else if (hasNoSku(BeautyMode.LIP_STICK)) {
                    panelFragment = new LipstickPanel2();
                } else {
                    panelFragment = new CameraLipstickPanel();
                }
                break;
            case EYE_BROW:
                // Eyebrow, hair dye, contour and highlight also need a vendor match over
                // EXTENDED_MODES. Ready SKUs with no vendor in those modes give the livemakeup
                // panel; with the flag off both checks fail and the camera panel is used.
                if (hasReadySku(BeautyMode.EYE_BROW)
                        && !hasNoSkuVendor(BeautyMode.EYE_BROW, SupportedMode.EXTENDED_MODES)) {
                    if (hasOnlyOneSkuVendor(BeautyMode.EYE_BROW, SupportedMode.EXTENDED_MODES)) {
                        panelFragment = new ConsultationEyebrowPanel();
                    } else {
                        panelFragment = new ConsultationEyebrowPanel2();
                    }
                } else if (hasNoSkuVendor(BeautyMode.EYE_BROW, SupportedMode.EXTENDED_MODES)) {
                    panelFragment = new LiveEyebrowPanel();
                } else {
                    panelFragment = new EyebrowPanel();
                }
                break;
            case BLUSH:
                if (consultationMode) {
                    panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.BlushPanel();
                } else if (hasReadySku(BeautyMode.BLUSH)) {
                    if (isSingleBrandMode(BeautyMode.BLUSH)) {
                        panelFragment = new OneBrandBlushPanel();
                    } else {
                        panelFragment = new MultiBrandBlushPanel();
                    }
                } else if (hasNoSku(BeautyMode.BLUSH)) {
                    panelFragment = new BlushLivePanel();
                } else {
                    panelFragment = new BlushPanel();
                }
                break;
            case EYE_CONTACT:
                if (hasReadySku(BeautyMode.EYE_CONTACT)) {
                    if (isSingleBrandMode(BeautyMode.EYE_CONTACT)) {
                        panelFragment = new OneBrandEyeColorPanel();
                    } else {
                        panelFragment = new ConsultationEyeContactFallbackPanel();
                    }
                } else if (hasNoSku(BeautyMode.EYE_CONTACT)) {
                    panelFragment = new EyeContactPanel();
                } else {
                    panelFragment = new CameraEyeColorPanel();
                }
                break;
            case FOUNDATION:
                // Foundation: with ready skin toner SKUs and the shade finder off, one brand gives
                // the consultationmode SkinTonerPanel and several give SkinTonerPanel2. With the
                // shade finder on, only available shade data plus one brand gives
                // ConsultationFoundationPanel; otherwise control falls through, hasNoSku is false
                // because SKUs are ready, and CameraFoundationPanel is used.
                if (hasReadySku(BeautyMode.SKIN_TONER)) {
                    boolean isOneBrand = isSingleBrandMode(BeautyMode.SKIN_TONER);
                    if (!ConsultationModeUnit.isShadeFinderEnabled()) {
                        if (isOneBrand) {
                            panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.SkinTonerPanel();
                        } else {
                            panelFragment = new SkinTonerPanel2();
                        }
                        break;
                    }
                    if (isShadeFinderAvailable() && isOneBrand) {
                        panelFragment = new ConsultationFoundationPanel();
                        break;
                    }
                }
                if (hasNoSku(BeautyMode.SKIN_TONER)) {
                    panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.SkinTonerPanel();
                } else {
                    panelFragment = new CameraFoundationPanel();
                }
                break;
            case HAIR_COLOR:
                if (hasReadySku(BeautyMode.HAIR_DYE)
                        && !hasNoSkuVendor(BeautyMode.HAIR_DYE, SupportedMode.EXTENDED_MODES)) {
                    if (hasOnlyOneSkuVendor(BeautyMode.HAIR_DYE, SupportedMode.EXTENDED_MODES)) {
                        panelFragment = new ConsultationHairDyePanel();
                    } else {
                        panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.HairDyePanel2();
                    }
                } else if (hasNoSkuVendor(BeautyMode.HAIR_DYE, SupportedMode.EXTENDED_MODES)) {
                    panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.HairDyePanel2();
                } else {
                    panelFragment = new CameraHairPanel();
                }
                break;
            case CONTOUR:
                if (hasReadySku(BeautyMode.FACE_CONTOUR)
                        && !hasNoSkuVendor(BeautyMode.FACE_CONTOUR, SupportedMode.EXTENDED_MODES)) {
                    // Contour counts vendors over CONTOUR and HIGHLIGHT_CONTOUR, while the
                    // highlight case below counts over HIGHLIGHT and HIGHLIGHT_CONTOUR; both query
                    // the FACE_CONTOUR mode.
                    if (hasOnlyOneSkuVendor(BeautyMode.FACE_CONTOUR, SupportedMode.EXTENDED_MODES, ItemSubType.CONTOUR, ItemSubType.HIGHLIGHT_CONTOUR)) {
                        panelFragment = new OneBrandContourPanel();
                    } else {
                        panelFragment = new ConsultationContourFallbackPanel();
                    }
                } else if (hasNoSkuVendor(BeautyMode.FACE_CONTOUR, SupportedMode.EXTENDED_MODES)) {
                    panelFragment = new ContourPanel();
                } else {
                    panelFragment = new CameraFaceContourPanel();
                }
                break;
            case HIGHLIGHT:
                if (hasReadySku(BeautyMode.FACE_CONTOUR)
                        && !hasNoSkuVendor(BeautyMode.FACE_CONTOUR, SupportedMode.EXTENDED_MODES)) {
                    if (hasOnlyOneSkuVendor(BeautyMode.FACE_CONTOUR, SupportedMode.EXTENDED_MODES, ItemSubType.HIGHLIGHT, ItemSubType.HIGHLIGHT_CONTOUR)) {
                        panelFragment = new ConsultationHighlightPanel();
                    } else {
                        panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.HighlightPanel();
                    }
                } else if (hasNoSkuVendor(BeautyMode.FACE_CONTOUR, SupportedMode.EXTENDED_MODES)) {
                    panelFragment = new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.HighlightPanel();
                } else {
                    panelFragment = new HighlightPanel();
                }
                break;
            case LOOKS:
                // Three looks panels: LookPanel under the flag, the paging BasePanel when the user
                // opened LOOKS without the flag, and the LookEffectPanel grid otherwise. Each is
                // cached on its own, so switching between them keeps all created instances.
                if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
                    if (looksPanel == null) {
                        looksPanel = new LookPanel();
                        looksPanel.setCameraCtrl(hostRef.get());
                    }
                    return looksPanel;
                } else if (fromUser) {
                    if (pagingLooksPanel == null) {
                        pagingLooksPanel = new BasePanel();
                        pagingLooksPanel.setCameraCtrl(hostRef.get());
                    }
                    return pagingLooksPanel;
                } else {
                    if (looksGridPanel == null) {
                        looksGridPanel = new LookEffectPanel();
                        looksGridPanel.setCameraCtrl(hostRef.get());
                    }
                    return looksGridPanel;
                }
            case EFFECTS:
                if (effectsPanel == null) {
                    effectsPanel = new ColorEffectPanel();
                    effectsPanel.setCameraCtrl(hostRef.get());
                }
                return effectsPanel;
            case HAIR:
                if(hairPanel == null)
                {
                    Log.debug("LiveCategoryCtrl", "create new cameraHairCategoryPanel");
                    hairPanel = new HairCategoryPanel();
                    hairPanel.setCameraCtrl(hostRef.get());
                }
                Log.debug("LiveCategoryCtrl", "return cameraHairCategoryPanel");
                return hairPanel;
            case PREMIUM_LOOKS:
                if (premiumLooksPanel == null) {
                    premiumLooksPanel = new PremiumLooksPanel();
                    premiumLooksPanel.setCameraCtrl(hostRef.get());
                }
                return premiumLooksPanel;
            case FAVORITE_LOOKS:
                if (favoriteLooksPanel == null) {
                    favoriteLooksPanel = new FavoriteLooksPanel();
                    favoriteLooksPanel.setCameraCtrl(hostRef.get());
                }
                return favoriteLooksPanel;
            case SKINCARE:
                // SKINCARE has a panel only in a meeting, picked by the consultation flag at call
                // time; both variants are kept once created.
                if (VideoConsultationUtility.isInMeeting()) {
                    if (consultationActive) {
                        if (consultationSkincarePanel == null) {
                            consultationSkincarePanel = new ConsultationSkincarePanel();
                            consultationSkincarePanel.setCameraCtrl(hostRef.get());
                        }
                        return consultationSkincarePanel;
                    } else {
                        if (skincarePanel == null) {
                            skincarePanel = new SkincarePanel();
                            skincarePanel.setCameraCtrl(hostRef.get());
                        }
                        return skincarePanel;
                    }
                }
                panelFragment = null;
                break;
            case ALL:
                if (consultationMode) {
                    panelFragment = new AllProductsPanel();
                    break;
                }
                panelFragment = null;
                break;
            // NONE shares the single empty panel from getEmptyPanel.
            case NONE:
                return getEmptyPanel();
            default:
                panelFragment = null;
                break;
        }

        // For SKINCARE outside a meeting, ALL outside consultation mode and any category without a
        // case, panelFragment is null and requireNonNull throws NullPointerException, so callers
        // must pass a category that has a panel.
        Objects.requireNonNull(panelFragment).setCameraCtrl(hostRef.get());
        ConsultationModeUnit.logInfo("LiveCategoryCtrl", "camera panel fragment is " + panelFragment);
        currentPanel = panelFragment;
        return panelFragment;
    }

    /** The panel made by the last {@link #createPanel}, when it is a live makeup fragment. */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment getCurrentPanel() {
        // Cached panels never pass through currentPanel, so after opening EYE_SHADOW this still
        // returns the previous freshly built panel. It returns null before any such panel exists
        // or when the last one is not a LiveMakeupBaseFragment.
        return currentPanel instanceof com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment
                ? (com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment) currentPanel
                : null;
    }

    /** Turns the category items with the device (rotation 1 is 90 degrees, 3 is 270). */
    public void setOrientation(int rotation) {
        // Any rotation other than 1 or 3 resets the items to 0 degrees. Example: rotation 2 gives
        // 0.
        final float degrees = rotation == 1 ? 90.0F : rotation == 3 ? 270.0F : 0.0F;
        if (categoryRecyclerView != null) {
            // Only the child views attached now are turned; item views created after this call are
            // not touched by it.
            for (int i = 0; i < categoryRecyclerView.getChildCount(); i++) {
                categoryRecyclerView.getChildAt(i).setRotation(degrees);
            }
        }
    }

    /**
     * Reads only static state; the check order is consultation mode, then ready SKUs by brand
     * count, then the flag with no SKUs, then the camera panel.
     */
    private static LiveMakeupPanel createEyeShadowPanel() {
        if (consultationMode) {
            return new EyeShadowPanel3();
        } else if (hasReadySku(BeautyMode.EYE_SHADOW)) {
            if (isSingleBrandMode(BeautyMode.EYE_SHADOW)) {
                return new EyeShadowPanel2();
            } else {
                return new ConsultationEyeShadowPanel();
            }
        } else if (hasNoSku(BeautyMode.EYE_SHADOW)) {
            return new LiveEyeShadowPanel();
        } else {
            return new CameraEyeShadowPanel();
        }
    }

    /**
     * Null until createPanel has been asked for EYE_SHADOW.
     */
    public LiveMakeupPanel getEyeShadowPanel() {
        return eyeShadowPanel;
    }

    /**
     * Needs both the shade finder switch and stored shade data.
     */
    private static boolean isShadeFinderAvailable() {
        return ConsultationModeUnit.isShadeFinderEnabled()
                && ShadeFinderUtils.hasShadeData();
    }

    /**
     * Both conditions are evaluated and logged before combining, so the SKU lookup runs even with
     * the flag off; the result is still false then. With no sub types an empty array reaches
     * getReadySkus.
     */
    private static boolean hasReadySku(BeautyMode beautyMode, ItemSubType... itemSubTypes) {
        boolean conditionA = QuickLaunchPreferenceHelper.flags.isEnabled();
        boolean conditionB = !SkuManager3.getInstance().getReadySkus(beautyMode.getFeatureType().toString(),
                itemSubTypes).isEmpty();

        ConsultationModeUnit.logInfo("LiveCategoryCtrl",
                "Consultation enabled " + conditionA
                        + " hasReadySku " + conditionB
                        + " for BeautyMode " + beautyMode
                        + " and for ItemSubType " + Lists.newArrayList(itemSubTypes)
        );

        return conditionA && conditionB;
    }

    private static boolean hasNoSku(BeautyMode beautyMode, ItemSubType... itemSubTypes) {
        // Not the negation of hasReadySku: with the flag off both return false. Example: flag on
        // and no ready SKUs gives true; flag off gives false either way.
        boolean conditionA = QuickLaunchPreferenceHelper.flags.isEnabled();
        boolean conditionB = SkuManager3.getInstance().getReadySkus(beautyMode.getFeatureType().toString(), itemSubTypes).isEmpty();
        return conditionA && conditionB;
    }

    /**
     * Whether no SKU vendor matches the given mode, sub types and supported modes.
     */
    private static boolean hasNoSkuVendor(BeautyMode beautyMode, Set<SupportedMode> supportedModes,
            ItemSubType... itemSubTypes) {
        // Builds the same whitelist-aware query as hasOnlyOneSkuVendor but asks whether anything
        // matches; true needs the flag and an empty result. Callers that pass no sub types give
        // subTypes an empty list.
        boolean conditionA = QuickLaunchPreferenceHelper.flags.isEnabled();
        SkuQuery skuQuery = new SkuQuery.SkuQueryBuilder().
                featureType(beautyMode.getFeatureType().toString()).
                subTypes(Arrays.asList(itemSubTypes)).
                supportedModes(supportedModes).
                whiteList(SkuUnit2.getSkuWhiteList()).
                nonDeleted(SkuUnit2.isNonDeletedSkuAllowed()).
                whiteListEnabled(SkuUnit2.isWhiteListEnabled()).build();
        boolean conditionB = SkuManager3.getInstance().querySkus(skuQuery).isEmpty();

        ConsultationModeUnit.logInfo("LiveCategoryCtrl",
                "[isShowOldSchoolPanel] SkuUnit.getSkuWhiteList() " + SkuUnit2.getSkuWhiteList()
                        + " SkuUnit.isNeedShowNonDeletedSku() " + SkuUnit2.isNonDeletedSkuAllowed()
        );
        ConsultationModeUnit.logInfo("LiveCategoryCtrl",
                "[isShowOldSchoolPanel] Consultation enabled " + conditionA
                        + " hasNoSkuVendor " + conditionB
                        + " for BeautyMode " + beautyMode
                        + " and for ItemSubType " + Lists.newArrayList(itemSubTypes)
                        + " and for supportedModes " + supportedModes
        );

        return conditionA && conditionB;
    }

    /**
     * Counts brands over DEFAULT_MODES, whereas the eyebrow, hair dye, contour and highlight cases
     * call hasOnlyOneSkuVendor with EXTENDED_MODES directly.
     */
    private static boolean isSingleBrandMode(BeautyMode beautyMode, ItemSubType... itemSubTypes) {
        return LiveCategoryCtrl.hasOnlyOneSkuVendor(beautyMode, SupportedMode.DEFAULT_MODES, itemSubTypes);
    }

    private static boolean hasOnlyOneSkuVendor(BeautyMode beautyMode,
                                               Set<SupportedMode> supportedModes,
                                               ItemSubType... itemSubTypes) {
        boolean conditionA = QuickLaunchPreferenceHelper.flags.isEnabled();
        SkuQuery skuQuery = new SkuQuery.SkuQueryBuilder().
                featureType(beautyMode.getFeatureType().toString()).
                subTypes(Arrays.asList(itemSubTypes)).
                supportedModes(supportedModes).
                whiteList(SkuUnit2.getSkuWhiteList()).
                nonDeleted(SkuUnit2.isNonDeletedSkuAllowed()).
                whiteListEnabled(SkuUnit2.isWhiteListEnabled()).build();
        // countSkus must return exactly one entry. Example: two entries give false, so callers
        // pick their multi-brand panel. isAlwaysShowBrandWall forces false as well, and so does a
        // disabled flag.
        boolean hasOnlyOneSkuVendor = SkuManager3.getInstance().countSkus(skuQuery).size() == 1;
        boolean alwaysShowBrandWall = ConsultationModeUnit.isAlwaysShowBrandWall();

        ConsultationModeUnit.logInfo("LiveCategoryCtrl",
                "[isShowOneBrandConsultationUI] SkuUnit.getSkuWhiteList() " + SkuUnit2.getSkuWhiteList()
                + " SkuUnit.isNeedShowNonDeletedSku() " + SkuUnit2.isNonDeletedSkuAllowed()
        );
        ConsultationModeUnit.logInfo("LiveCategoryCtrl",
                "[isShowOneBrandConsultationUI] Consultation enabled " + conditionA
                        + " hasOnlyOneSkuVendor " + hasOnlyOneSkuVendor
                        + " isAlwaysShowBrandWall " + alwaysShowBrandWall
                        + " for BeautyMode " + beautyMode
                        + " and for ItemSubType " + Lists.newArrayList(itemSubTypes)
                        + " and for supportedModes " + supportedModes
        );

        return conditionA && hasOnlyOneSkuVendor && !alwaysShowBrandWall;
    }

    /**
     * Created once; its enabled state starts from videoMode at creation and is changed later by
     * enableVideoMode, disableVideoMode and setEmptyPanelEnabled.
     */
    public LiveMakeupCategoryPanel getEmptyPanel() {
        if (emptyPanel == null) {
            emptyPanel = new LiveMakeupCategoryPanel();
            emptyPanel.setCameraCtrl(hostRef.get());
            emptyPanel.setEmptyPanelEnabled(videoMode);
        }
        return emptyPanel;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    void showFavoriteDot() { tabBar.showFavoriteDot(); }

    void hideFavoriteDot() { tabBar.hideFavoriteDot(); }

    /**
     * Sets the static flag first, so later item bindings choose the video layouts and a later
     * setupTabs leaves out PREMIUM unless IAP is unlocked. requestLayout does not notify the
     * adapter, so items already bound keep their view type until rebound.
     */
    void enableVideoMode() {
        videoMode = true;
        if (emptyPanel != null) {
            emptyPanel.setEmptyPanelEnabled(true);
        }
        tabBar.hideLabels();
        if (categoryRecyclerView != null) {
            categoryRecyclerView.requestLayout();
        }
    }

    /**
     * Mirror of enableVideoMode: clears the flag, turns the empty panel off and shows the tab
     * labels again.
     */
    void disableVideoMode() {
        videoMode = false;
        if (emptyPanel != null) {
            emptyPanel.setEmptyPanelEnabled(false);
        }
        tabBar.showLabels();
        if (categoryRecyclerView != null) {
            categoryRecyclerView.requestLayout();
        }
    }

    /**
     * Has no effect before getEmptyPanel has created the panel, and the value is not remembered; a
     * panel created later starts from videoMode.
     */
    public void setEmptyPanelEnabled(boolean emptyPanelEnabled) {
        if (emptyPanel != null) {
            emptyPanel.setEmptyPanelEnabled(emptyPanelEnabled);
        }
    }

    /**
     * Creates the category adapter for live categories or tab categories.
     */
    private static class CategoryAdapterFactory {

        /**
         * The accessibility variant uses its own view types and item class; otherwise a plain
         * adapter of live items is built.
         */
        static CategoryAdapter create(Activity activity, List<LiveCategory> categories, boolean isAccessibilityMode) {
            return isAccessibilityMode
                ? new AccessibilityCategoryAdapter(activity, AccessibilityCategoryAdapter.toAccessibilityItems(categories))
                : new CategoryAdapter(activity, CategoryAdapter.toLiveItems(categories));
        }

        /**
         * Tab lists always get the plain adapter, never the accessibility one.
         */
        static CategoryAdapter create(Activity activity, List<TabCategory> tabCategories) {
            return new CategoryAdapter(activity, CategoryAdapter.toTabItems(tabCategories));
        }
    }

    /**
     * Its view type numbers are ordinals of its own ViewType enum, which it hands to the base in
     * place of CategoryAdapter.ViewType; its items always report DEFAULT.
     */
    private static class AccessibilityCategoryAdapter extends CategoryAdapter {

        AccessibilityCategoryAdapter(Activity activity, List<CategoryAdapter.Item> items) {
            super(activity, items, Arrays.asList(ViewType.values()));
        }

        static List<CategoryAdapter.Item> toAccessibilityItems(List<LiveCategory> liveCategories) {
            List<CategoryAdapter.Item> items = new ArrayList<>();
            for (LiveCategory category : liveCategories) {
                items.add(new AccessibilityLiveItem(category));
            }
            return items;
        }

        /**
         * DEFAULT inflates the accessibility item layout with the parent's context rather than the
         * inflater argument.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<BaseCategoryViewHolder> {
            DEFAULT {
                @Override public BaseCategoryViewHolder createViewHolder(
                        LayoutInflater inflater, ViewGroup parent) {
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.live_item_category_accessibility, parent, false);
                    return new AccessibilityItemViewHolder(v);
                }
            },
            PADDING {
                @Override public BaseCategoryViewHolder createViewHolder(
                        LayoutInflater inflater, ViewGroup parent) {
                    // The padding view is marked not important for accessibility, so accessibility
                    // services skip it.
                    View v = new View(parent.getContext());
                    v.setLayoutParams(new ViewGroup.LayoutParams(computePaddingWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    return new PaddingViewHolder(v);
                }
            };

            /**
             * Example: a 1080 px wide screen and a 200 px item give round(880 * 0.5) = 440 px on
             * each side.
             */
            private static int computePaddingWidth() {
                // half of the screen width left beside one item
                return Math.round((Globals.getContext().getResources().getDisplayMetrics().widthPixels
                        - DimensionUtils.getDimensionPixel(R.dimen.camera_second_level_category_item_width)) * 0.5f);
            }
        }
    }

    /**
     * Holds either live-category items or tab items. Each item picks its own view type, and the
     * index lookups below use whichever category the item carries.
     */
    private static class CategoryAdapter extends ItemAdapter<CategoryAdapter.Item, BaseCategoryViewHolder> {

        final int getCount() {
            return getDataItemCount();
        }

        final void refresh() {
            notifyDataSetChanged();
        }

        static List<CategoryAdapter.Item> toLiveItems(List<LiveCategory> liveCategories) {
            List<CategoryAdapter.Item> items = new ArrayList<>();
            for (LiveCategory category : liveCategories) {
                items.add(new CategoryAdapter.CategoryItem(category));
            }
            return items;
        }

        static List<CategoryAdapter.Item> toTabItems(List<TabCategory> tabCategories) {
            List<CategoryAdapter.Item> items = new ArrayList<>();
            // hasPremium is decided once for the whole list, so when PREMIUM is present every tab
            // item, not only PREMIUM, uses a smaller-padding layout. Example: six tabs including
            // PREMIUM give six small-padding items.
            boolean hasPremium = tabCategories.contains(TabCategory.PREMIUM);
            for (TabCategory category : tabCategories) {
                items.add(new CategoryAdapter.CategoryItem(category, hasPremium));
            }
            return items;
        }

        CategoryAdapter(Activity activity, List<CategoryAdapter.Item> items) {
            this(activity, items, Arrays.asList(ViewType.values()));
        }

        /**
         * Lets a subclass supply its own view-holder factories; the items are set after the base
         * is built.
         */
        CategoryAdapter(Activity activity, List<CategoryAdapter.Item> items,
                List<? extends SelectableAdapter.ViewHolderFactory<BaseCategoryViewHolder>> values) {
            super(activity, values);
            setItems(items);
        }

        /**
         * Delegates to the item, whose answer depends on static state, so the same item can get
         * another view type after a mode change once it is rebound.
         */
        @Override public int getItemViewType(int position) {
            return getItem(position).getViewType();
        }

        /**
         * The base binding runs first, then the holder fills its views for the same position.
         */
        @Override public void bindViewHolder(BaseCategoryViewHolder holder, int position) {
            super.bindViewHolder(holder, position);
            holder.bind(getItem(position));
        }

        /**
         * Linear scan that returns the first match, so a duplicated category resolves to its
         * earliest position; -1 when the adapter is empty or the category is absent.
         */
        int indexOfLiveCategory(LiveCategory category) {
            if (getCount() <= 0) {
                return -1;
            }

            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).liveCategory == category) {
                    return i;
                }
            }
            return -1;
        }

        int indexOfTabCategory(TabCategory category) {
            if (getCount() <= 0) {
                return -1;
            }

            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).tabCategory == category) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * View type integers are these ordinals, so reordering the constants changes which layout
         * an item gets. PADDING has no layout and builds a plain view sized by
         * computePaddingWidth.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<BaseCategoryViewHolder> {
            DEFAULT(R.layout.live_item_category),
            PHOTO_MODE(R.layout.camera_item_category),
            VIDEO_MODE(R.layout.camera_item_category_vcam),
            SMALLER_PADDING_PHOTO_MODE(R.layout.camera_item_category_small_padding),
            SMALLER_PADDING_VIDEO_MODE(R.layout.camera_item_category_vcam_small_padding),
            BA_FLATTEN(R.layout.live_item_category_ba_flatten),
            USER_FLATTEN(R.layout.live_item_category_user_flatten),
            PADDING(View.NO_ID) {
                @Override public BaseCategoryViewHolder createViewHolder(
                        LayoutInflater inflater, ViewGroup parent) {
                    View v = new View(parent.getContext());
                    v.setLayoutParams(new ViewGroup.LayoutParams(computePaddingWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    return new PaddingViewHolder(v);
                }
            };

            /**
             * Math.round settles odd differences upward: a 1081 px screen and a 200 px item give
             * 440.5, rounded to 441 px.
             */
            private static int computePaddingWidth() {
                // screenWidth = 2 * padding + itemWidth, so padding = (screenWidth - itemWidth) / 2
                final int screenWidth = Globals.getContext().getResources().getDisplayMetrics().widthPixels;
                final int itemWidth = DimensionUtils.getDimensionPixel(R.dimen.camera_second_level_category_item_width);
                return Math.round((screenWidth - itemWidth) * 0.5f);
            }

            final int layoutId;

            ViewType(int layoutId) {
                this.layoutId = layoutId;
            }

            @Override public BaseCategoryViewHolder createViewHolder(
                    LayoutInflater inflater, ViewGroup parent) {
                View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                return new CategoryViewHolder(v);
            }
        }

        private static class CategoryItem extends CategoryAdapter.Item {

            /**
             * Set only by the tab constructor; live items keep false.
             */
            private boolean smallPadding;

            CategoryItem(LiveCategory category) {
                super(category);
            }

            CategoryItem(TabCategory category, boolean smallPadding) {
                super(category);
                this.smallPadding = smallPadding;
            }

            /**
             * Meeting layouts take precedence, then the flag, then padding and video mode.
             * Example: no meeting, flag off, smallPadding true and videoMode true give
             * SMALLER_PADDING_VIDEO_MODE, ordinal 4.
             */
            @Override
            public int getViewType() {
                if (VideoConsultationUtility.isInMeeting()) {
                    return consultationActive ? ViewType.BA_FLATTEN.ordinal() : ViewType.USER_FLATTEN.ordinal();
                } else {
                    if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
                        return ViewType.DEFAULT.ordinal();
                    }
                    if (smallPadding) {
                        return (videoMode ? ViewType.SMALLER_PADDING_VIDEO_MODE
                                : ViewType.SMALLER_PADDING_PHOTO_MODE).ordinal();
                    } else {
                        return (videoMode ? ViewType.VIDEO_MODE : ViewType.PHOTO_MODE).ordinal();
                    }
                }
            }
        }

        /**
         * Each constructor sets one of the two categories and leaves the other at NONE, which is
         * how the controller tells live items from tab items.
         */
        private static abstract class Item implements ItemAdapter.AdapterItem {

            private LiveCategory liveCategory = LiveCategory.NONE;
            private TabCategory tabCategory = TabCategory.NONE;

            Item(LiveCategory category) {
                liveCategory = category;
            }

            Item(TabCategory category) {
                tabCategory = category;
            }

            /**
             * Ordinal of the view type this item is shown with.
             */
            public abstract int getViewType();
        }
    }

    private static class PaddingViewHolder extends BaseCategoryViewHolder {

        PaddingViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void bind(CategoryAdapter.Item item) { /* Do nothing */ }
    }

    private static class CategoryViewHolder extends BaseCategoryViewHolder {

        /**
         * label, logo and newDot are looked up by id and are null when a layout lacks them; bind
         * checks label and newDot, and uses logo only for tab items when a label exists.
         */
        protected final TextView label;
        protected final ImageView logo;
        protected final View newDot;

        CategoryViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.camera_category_item_text);
            if (label != null) {
                label.setTypeface(Typeface.SANS_SERIF);
            }
            logo = itemView.findViewById(R.id.camera_category_item_logo);
            newDot = itemView.findViewById(R.id.camera_category_item_favorite_new);
        }

        /**
         * Live items get an upper-cased label in the default locale. During an active
         * consultation, BA_FLATTEN items are colored by whether the session lists the category:
         * the selector color state list, a fixed fallback color if loading it throws, or grey when
         * the category is not listed.
         */
        @Override public void bind(CategoryAdapter.Item item) {
            if(this.label != null)
            {
                if (item.liveCategory != LiveCategory.NONE) {
                    this.label.setText(Globals.getContext().getString(item.liveCategory.textId).toUpperCase(LocaleUtils2.getDefaultLocale()));
                    if (VideoConsultationUtility.isInMeeting() && consultationActive) {
                        if (item.getViewType() == CategoryAdapter.ViewType.BA_FLATTEN.ordinal()) {
                            if (VideoConsultationUtility.getCurrentInstance().getLiveCategories().contains(item.liveCategory)) {
                                try {
                                    label.setTextColor(ContextCompat.getColorStateList(AppContext.get(),
                                            R.color.ym_ba_tab_category_selecor));
                                } catch (Throwable t) {
                                    Log.e("LiveCategoryCtrl", "getColorStateList fail", t);
                                    label.setTextColor(ResourceUtils.getColor(R.color.pitaya));
                                }
                            } else {
                                label.setTextColor(ResourceUtils.getColor(R.color.rich_grey));
                            }
                        }
                    }
                } else if (item.tabCategory != TabCategory.NONE) {
                    // Tab items show their text, except FAVORITE_LOOKS, which hides the label and
                    // shows the logo instead.
                    if (item.tabCategory != TabCategory.FAVORITE_LOOKS) {
                        this.label.setText(Globals.getContext().getString(item.tabCategory.getTextId()).toUpperCase(LocaleUtils2.getDefaultLocale()));
                        this.label.setVisibility(View.VISIBLE);
                        this.logo.setVisibility(View.GONE);
                    } else {
                        this.label.setVisibility(View.GONE);
                        this.logo.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Only tab items touch the dot: it is visible for PREMIUM while premium is not
            // unlocked, and INVISIBLE, keeping its space, otherwise.
            if (newDot != null && item.tabCategory != TabCategory.NONE) {
                newDot.setVisibility(item.tabCategory == TabCategory.PREMIUM && !PreferenceHelper.isPremiumUnlocked() ?
                        View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Reuses CategoryViewHolder's view lookups but replaces its bind, so colors, logo and dot are
     * not handled here.
     */
    private static class AccessibilityItemViewHolder extends CategoryViewHolder {

        AccessibilityItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Bold when the label is activated. The text comes from liveCategory.textId, and this
         * holder is only created for items built from live categories. The content description is
         * the category text directly followed by the tab-header string, with no separator.
         */
        @Override public void bind(CategoryAdapter.Item item) {
            if (this.label != null) {
                this.label.setTypeface(this.label.isActivated() ?  Typeface.DEFAULT_BOLD : Typeface.SANS_SERIF);
                this.label.setText(Globals.getContext().getString(item.liveCategory.textId)
                    .toUpperCase(LocaleUtils2.getDefaultLocale()));
                this.label.setContentDescription(
                    Globals.getContext().getString(item.liveCategory.textId) +
                        Globals.getContext().getString(R.string.common_Accesnibility_TabHeader));
            }
        }
    }

    private static class AccessibilityLiveItem extends CategoryAdapter.Item {

        AccessibilityLiveItem(LiveCategory category) {
            super(category);
        }

        @Override
        public int getViewType() {
            return AccessibilityCategoryAdapter.ViewType.DEFAULT.ordinal();
        }
    }

    private abstract static class BaseCategoryViewHolder extends SelectableAdapter.ViewHolder {

        protected BaseCategoryViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void bind(LiveCategoryCtrl.CategoryAdapter.Item item);
    }

    /**
     * Receives selections from selectPosition and, for tab bar selections, from the TabBar
     * listener. For the asynchronous tab checks the callbacks arrive on the main thread.
     */
    public interface CategoryListener {
        void onLiveCategorySelected(LiveCategory category);
        void onTabCategorySelected(TabCategory category);
    }

    /**
     * Per category: label string, analytics event name, the name toString returns, the tab that
     * contains it, and the SKU feature type used by SKU queries and meeting checks. Several
     * constants share a feature type or event name, which matters for fromFeatureType.
     */
    public enum LiveCategory {
        EFFECTS(R.string.Camera_Link_Filters, "filters", "EFFECTS", TabCategory.EFFECTS, SkuBeautyMode.FeatureType.UNDEFINED),
        FAVORITE_LOOKS(0, "", "FAVORITE_LOOKS", TabCategory.FAVORITE_LOOKS, SkuBeautyMode.FeatureType.UNDEFINED),
        PREMIUM_LOOKS(R.string.RESTORE_RECOMMEND_FOR_YOU, "", "PREMIUM_LOOKS", TabCategory.PREMIUM, SkuBeautyMode.FeatureType.UNDEFINED),
        LOOKS(R.string.Camera_Link_Looks, "looks", "LOOKS", TabCategory.LOOKS, SkuBeautyMode.FeatureType.UNDEFINED),
        /**
         * HAIR shares enumName, eventName and feature type with HAIR_COLOR but belongs to the HAIR
         * tab, so both print as HAIR_COLOR.
         */
        HAIR(R.string.common_Title_Haircolor, "haircolor", "HAIR_COLOR", TabCategory.HAIR, SkuBeautyMode.FeatureType.HAIR_DYE),
        EYE_LINER(R.string.Camera_Link_Eyeliner, "eyeliner", "EYE_LINER", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.EYE_LINE),
        EYELASHES(R.string.Camera_Link_Eyelashes, "eyelashes", "EYELASHES", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.EYE_LASH),
        MASCARA(R.string.Camera_Link_Mascara, "mascara", "MASCARA", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.EYE_LASH),
        EYE_SHADOW(R.string.Camera_Link_Eyeshadow, "eyeshadow", "EYE_SHADOW", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.EYE_SHADOW),
        LIP_COLOR(R.string.Camera_Link_Lipcolor, "lipcolor", "LIP_COLOR", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.LIPSTICK),
        BLUSH(R.string.Camera_Link_Blush, "blush", "BLUSH", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.BLUSH),
        EYE_BROW(R.string.Camera_Link_Eyebrows, "eyebrows", "EYE_BROW", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.EYE_BROW),
        EYE_CONTACT(R.string.Camera_Link_Eyecolor, "eyecolor", "EYE_CONTACT", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.EYE_CONTACT),
        FOUNDATION(R.string.Camera_Link_Foundation, "foundation", "FOUNDATION", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.SKIN_TONE),
        HAIR_COLOR(R.string.common_Title_Haircolor, "haircolor", "HAIR_COLOR", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.HAIR_DYE),
        HIGHLIGHT(R.string.Blush_Highlight_Button, "highlight", "HIGHLIGHT", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN),
        CONTOUR(R.string.Contour_Title_Contour, "contour", "CONTOUR", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN),

        SKINCARE(R.string.skin_skincare, "skincare", "SKINCARE", TabCategory.SKINCARE, SkuBeautyMode.FeatureType.SKIN_CARE),

        ALL(R.string.common_Settings_Language_System_Default, "all", "ALL", TabCategory.ALL, SkuBeautyMode.FeatureType.UNDEFINED),
        /**
         * NONE maps to the MAKEUP tab, so its getTabCategory is MAKEUP rather than
         * TabCategory.NONE.
         */
        NONE(0, "", "", TabCategory.MAKEUP, SkuBeautyMode.FeatureType.UNDEFINED),
        ;

        private final int textId;
        private final String eventName;
        private final String enumName;
        private final TabCategory tabCategory;
        private final SkuBeautyMode.FeatureType featureType;

        LiveCategory(int textId, String eventName, String enumName, TabCategory tabCategory, SkuBeautyMode.FeatureType featureType) {
            this.textId = textId;
            this.eventName = eventName;
            this.enumName = enumName;
            this.tabCategory = tabCategory;
            this.featureType = featureType;
        }

        @Override
        public String toString() {
            // Returns enumName, not name(); this is what log lines print.
            return this.enumName;
        }

        public TabCategory getTabCategory() {
            return this.tabCategory;
        }

        public int getTextId() {
            return this.textId;
        }

        public SkuBeautyMode.FeatureType getFeatureType() {
            return this.featureType;
        }

        /**
         * Fallback for modes fromModeAndSubType does not map, including UNDEFINED.
         */
        private static final LiveCategory defaultCategory = LiveCategory.LOOKS;

        /**
         * A hair tab intent wins outright. Otherwise a HAIR_DYE mode is dropped unless the intent
         * has ShopCameraMode or only consultation is on. Example: a HAIR_DYE SkuType from a plain
         * intent becomes UNDEFINED and yields LOOKS.
         */
        public static LiveCategory fromIntent(BeautyMode beautyMode, Intent intent, String liveMakeupSubType, String skuGuid) {
            if (CameraCtrl.isHairTabIntent(intent)) {
                return LiveCategory.HAIR;
            }
            if (!shouldUseMode(beautyMode, intent)) {
                beautyMode = BeautyMode.UNDEFINED;
            }
            return LiveCategory.fromModeAndSubType(beautyMode, liveMakeupSubType, skuGuid);
        }

        /**
         * Returns the first constant in declaration order whose feature type string matches, else
         * NONE. Example: the HAIR_DYE type gives HAIR, not HAIR_COLOR; EYE_LASH gives EYELASHES,
         * not MASCARA; UNDEFINED gives EFFECTS.
         */
        public static LiveCategory fromFeatureType(String featureType) {
            for (LiveCategory type : LiveCategory.values()) {
                if (type.getFeatureType().toString().equals(featureType)) {
                    return type;
                }
            }
            return LiveCategory.NONE;
        }

        /**
         * An explicit sub-type name wins; without one the sub type is read from the SKU found for
         * the guid; with neither it stays NONE.
         */
        private static LiveCategory fromModeAndSubType(BeautyMode beautyMode, String liveMakeupSubType, String skuGuid) {
            ItemSubType itemSubType = ItemSubType.NONE;
            if (!TextUtils.isEmpty(liveMakeupSubType)) {
                itemSubType = ItemSubType.fromName(beautyMode, liveMakeupSubType);
            } else if (!TextUtils.isEmpty(skuGuid)) {
                itemSubType = ItemSubType.fromName(beautyMode,
                        SkuManager3.getInstance().findSku(skuGuid, SkuUnit2.getSkuTypeFor(skuGuid)).getSubType());
            }
            return fromModeAndSubType(beautyMode, itemSubType);
        }

        /**
         * EYE_LASHES splits by sub type only under the flag and otherwise gives EYELASHES.
         * FACE_CONTOUR gives HIGHLIGHT only for the HIGHLIGHT sub type; HIGHLIGHT_CONTOUR and
         * every other sub type give CONTOUR.
         */
        private static LiveCategory fromModeAndSubType(BeautyMode beautyMode, ItemSubType itemSubType) {
            switch (beautyMode) {
                case BLUSH:
                    return BLUSH;
                case LIP_STICK:
                    return LIP_COLOR;
                case EYE_LINES:
                    return EYE_LINER;
                case EYE_LASHES:
                    if (QuickLaunchPreferenceHelper.flags.isEnabled()) {
                        switch (itemSubType) {
                            case MASCARA:
                                return LiveCategory.MASCARA;
                            case EYELASHES:
                                return LiveCategory.EYELASHES;
                            default:
                                return EYELASHES;
                        }
                    } else {
                        return LiveCategory.EYELASHES;
                    }
                case EYE_CONTACT:
                    return EYE_CONTACT;
                case EYE_BROW:
                    return EYE_BROW;
                case HAIR_DYE:
                    return HAIR_COLOR;
                case EYE_SHADOW:
                    return EYE_SHADOW;
                case SKIN_TONER:
                    return FOUNDATION;
                case FACE_CONTOUR:
                    switch (itemSubType) {
                        case HIGHLIGHT:
                            return LiveCategory.HIGHLIGHT;
                        case CONTOUR:
                            return LiveCategory.CONTOUR;
                        default:
                            return LiveCategory.CONTOUR;
                    }
                default:
                    return defaultCategory;
            }
        }

        /**
         * A null intent is allowed and only skips the ShopCameraMode test.
         */
        private static boolean shouldUseMode(BeautyMode beautyMode, Intent intent) {
            return (intent != null && intent.getBooleanExtra("ShopCameraMode", false))
                    || ConsultationModeUnit.isConsultationOnly()
                    || beautyMode != BeautyMode.HAIR_DYE;
        }
    }

    /**
     * Top-level tabs. eventName is the key fromEventName matches; FAVORITE_LOOKS has no text id,
     * matching the logo its item shows.
     */
    public enum TabCategory {
        EFFECTS("effects", R.string.Camera_Link_Filters),
        HAIR("hair", R.string.CoachLive_Button_Hair),
        FAVORITE_LOOKS("my_favorite", 0),
        LOOKS("looks", R.string.CoachLive_Button_Looks),
        MAKEUP("makeup", R.string.CoachLive_Button_Makeup),
        SKINCARE("skincare", R.string.skin_skincare),
        PREMIUM("premium", R.string.RESTORE_RECOMMEND_FOR_YOU),
        ALL("all", R.string.common_Settings_Language_System_Default),
        NONE("", 0),
        ;

        private final String eventName;
        private final int textId;

        public final String getEventName() { return this.eventName; }

        public final int getTextId() { return this.textId; }

        TabCategory(String eventName, int textId) {
            this.eventName = eventName;
            this.textId = textId;
        }

        /**
         * Exact, case-sensitive match; an empty name matches NONE, and an unknown or null name
         * also returns NONE.
         */
        public static TabCategory fromEventName(String name) {
            for (TabCategory tabCategory : TabCategory.values()) {
                if (tabCategory.getEventName().equals(name)) {
                    return tabCategory;
                }
            }
            return NONE;
        }
    }

    /**
     * Fixed tab views, each with a text label (an icon for favorites) and an indicator, shown
     * alternately by showLabels and hideLabels. Selection is kept in the views' selected state,
     * and a dot on the favorites tab is shown or cleared together with preference flags.
     */
    private static class TabBar {

        private final View root;
        private final View effectsTab;
        private final View hairTab;
        private final View favoriteTab;
        private final View looksTab;
        private final View makeupTab;
        private final TextView effectsLabel;
        private final TextView hairLabel;
        private final TintableImageView favoriteIcon;
        private final TextView looksLabel;
        private final TextView makeupLabel;

        private final View effectsIndicator;
        private final View hairIndicator;
        private final View favoriteIndicator;
        private final View favoriteDot;
        private final View looksIndicator;
        private final View makeupIndicator;
        private final FavoriteChecker favoriteChecker;
        private final TabListener listener;

        private final ClickGuard helper;

        /**
         * Looks up every view in root, so each id must exist there. The favorite check starts in
         * initFavoriteDot before the click listeners are bound.
         */
        TabBar(ClickGuard helper, View root, TabListener listener, FavoriteChecker checker) {
            this.helper = helper;
            this.root = root;
            effectsTab = root.findViewById(R.id.tabEffects);
            hairTab = root.findViewById(R.id.tabHair);
            favoriteTab = root.findViewById(R.id.tabFavoriteLooks);
            looksTab = root.findViewById(R.id.tabLooks);
            makeupTab = root.findViewById(R.id.tabMakeup);
            effectsLabel = root.findViewById(R.id.labelEffects);
            hairLabel = root.findViewById(R.id.labelHair);
            favoriteIcon = root.findViewById(R.id.iconFavorite);
            looksLabel = root.findViewById(R.id.labelLooks);
            makeupLabel = root.findViewById(R.id.labelMakeup);
            effectsIndicator = root.findViewById(R.id.indicatorEffects);
            hairIndicator = root.findViewById(R.id.indicatorHair);
            favoriteIndicator = root.findViewById(R.id.indicatorFavorite);
            favoriteDot = root.findViewById(R.id.dotFavorite);
            looksIndicator = root.findViewById(R.id.indicatorLooks);
            makeupIndicator = root.findViewById(R.id.indicatorMakeup);

            this.listener = listener;
            this.favoriteChecker = checker;

            // The effects tab is hidden under the quick-launch flag.
            effectsTab.setVisibility(QuickLaunchPreferenceHelper.flags.isEnabled() ? View.GONE : View.VISIBLE);
            // The hair tab is shown only on API levels above KITKAT.
            hairTab.setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);

            initFavoriteDot();
            bindClicks();
        }

        void initFavoriteDot() {
            favoriteChecker.hasFavorite(this::onFavoriteDotChecked, TabBar::onFavoriteDotError);
        }

        /**
         * The dot appears only when favorites exist and the preference still allows it; this
         * callback never hides it.
         */
        private void onFavoriteDotChecked(Boolean hasFavorite) throws Exception {
            Log.debug("LiveCategoryCtrl", "initFavoriteLooksRedDot hasFavorite: " + hasFavorite);
            if (hasFavorite && PreferenceHelper.isFavoriteDotShown()) {
                showFavoriteDot();
            }
        }

        private static void onFavoriteDotError(Throwable throwable) throws Exception {
            Log.e("LiveCategoryCtrl", "initFavoriteLooksRedDot error: ", throwable);
        }

        void setVisibility(int visibility) {
            root.setVisibility(visibility);
        }

        /**
         * Labels and indicators are exclusive: hiding labels shows all five indicators, and
         * showLabels reverses both.
         */
        void hideLabels() {
            effectsLabel.setVisibility(View.GONE);
            hairLabel.setVisibility(View.GONE);
            favoriteIcon.setVisibility(View.GONE);
            looksLabel.setVisibility(View.GONE);
            makeupLabel.setVisibility(View.GONE);

            effectsIndicator.setVisibility(View.VISIBLE);
            hairIndicator.setVisibility(View.VISIBLE);
            favoriteIndicator.setVisibility(View.VISIBLE);
            looksIndicator.setVisibility(View.VISIBLE);
            makeupIndicator.setVisibility(View.VISIBLE);
        }

        void showLabels() {
            effectsLabel.setVisibility(View.VISIBLE);
            hairLabel.setVisibility(View.VISIBLE);
            favoriteIcon.setVisibility(View.VISIBLE);
            looksLabel.setVisibility(View.VISIBLE);
            makeupLabel.setVisibility(View.VISIBLE);

            effectsIndicator.setVisibility(View.GONE);
            hairIndicator.setVisibility(View.GONE);
            favoriteIndicator.setVisibility(View.GONE);
            looksIndicator.setVisibility(View.GONE);
            makeupIndicator.setVisibility(View.GONE);
        }

        void showFavoriteDot() {
            favoriteDot.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE keeps the dot's space in the layout.
         */
        void hideFavoriteDot() {
            favoriteDot.setVisibility(View.INVISIBLE);
        }

        /**
         * Current state is read from whichever view is on show: the label in label mode, the
         * indicator otherwise; LOOKS always reads its label. A tab already selected returns early
         * without notifying. Otherwise every label, icon and indicator is updated, and the
         * listener is told last.
         */
        private void updateSelection(TabCategory tabCategory, boolean isTabClicked) {
            boolean currentSelection;
            switch (tabCategory) {
                case EFFECTS:
                    currentSelection = effectsLabel.getVisibility() == View.VISIBLE
                            ? effectsLabel.isSelected() : effectsIndicator.isSelected();
                    break;
                case FAVORITE_LOOKS:
                    currentSelection = favoriteIcon.getVisibility() == View.VISIBLE
                            ? favoriteIcon.isSelected() : favoriteIndicator.isSelected();
                    break;
                case LOOKS:
                    currentSelection = looksLabel.isSelected();
                    break;
                case HAIR:
                    currentSelection = hairLabel.getVisibility() == View.VISIBLE
                            ? hairLabel.isSelected() : hairIndicator.isSelected();
                    break;
                case MAKEUP:
                    currentSelection = makeupLabel.getVisibility() == View.VISIBLE
                            ? makeupLabel.isSelected() : makeupIndicator.isSelected();
                    break;
                // Tabs without views here, such as SKINCARE or PREMIUM, count as not selected, so
                // they clear every tab's selection and still notify the listener.
                default:
                    currentSelection = false;
                    break;
            }

            if (currentSelection) {
                return;
            }

            effectsLabel.setSelected(tabCategory == TabCategory.EFFECTS);
            effectsLabel.setTypeface(null, tabCategory == TabCategory.EFFECTS ? Typeface.BOLD : Typeface.NORMAL);
            hairLabel.setSelected(tabCategory == TabCategory.HAIR);
            hairLabel.setTypeface(null, tabCategory == TabCategory.HAIR ? Typeface.BOLD : Typeface.NORMAL);
            favoriteIcon.setSelected(tabCategory == TabCategory.FAVORITE_LOOKS);
            favoriteIcon.setColorFilter(tabCategory == TabCategory.FAVORITE_LOOKS
                    ? ContextCompat.getColorStateList(AppContext.get(), R.color.tab_favorite_tint)
                    : null);
            // Selecting favorites while the dot is visible hides it and clears both favorite
            // preference flags, so the dot stays hidden on later checks.
            if (tabCategory == TabCategory.FAVORITE_LOOKS
                    && favoriteDot.getVisibility() == View.VISIBLE) {
                hideFavoriteDot();
                PreferenceHelper.setFavoriteRedDot(false);
                PreferenceHelper.setFavoriteNewFlag(false);
            }
            looksLabel.setSelected(tabCategory == TabCategory.LOOKS);
            looksLabel.setTypeface(null, tabCategory == TabCategory.LOOKS ? Typeface.BOLD : Typeface.NORMAL);
            makeupLabel.setSelected(tabCategory == TabCategory.MAKEUP);
            makeupLabel.setTypeface(null, tabCategory == TabCategory.MAKEUP ? Typeface.BOLD : Typeface.NORMAL);

            effectsIndicator.setSelected(tabCategory == TabCategory.EFFECTS);
            hairIndicator.setSelected(tabCategory == TabCategory.HAIR);
            favoriteIndicator.setSelected(tabCategory == TabCategory.FAVORITE_LOOKS);
            looksIndicator.setSelected(tabCategory == TabCategory.LOOKS);
            makeupIndicator.setSelected(tabCategory == TabCategory.MAKEUP);

            // Called only after all views reflect the new tab, so a listener that reads the tab
            // views sees the final state.
            listener.onTabSelected(tabCategory, isTabClicked);
        }

        /**
         * Each listener is wrapped by the shared ClickGuard; favorites goes through an
         * asynchronous check instead of selecting directly.
         */
        private void bindClicks() {
            effectsTab.setOnClickListener(helper.guard(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    updateSelection(TabCategory.EFFECTS, true);
                }
            }));
            hairTab.setOnClickListener(helper.guard(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelection(TabCategory.HAIR, true);
                }
            }));
            favoriteTab.setOnClickListener(helper.guard(this::onFavoriteClicked));
            looksTab.setOnClickListener(helper.guard(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    updateSelection(TabCategory.LOOKS, true);
                }
            }));
            makeupTab.setOnClickListener(helper.guard(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    updateSelection(TabCategory.MAKEUP, true);
                }
            }));
        }

        private void onFavoriteClicked(View v) {
            favoriteChecker.hasFavorite(this::onFavoriteTabResult, this::onFavoriteTabError);
        }

        /**
         * With favorites the tab is selected; without them the listener's onTabClicked shows the
         * no-favorite dialog.
         */
        private void onFavoriteTabResult(Boolean hasFavorite) throws Exception {
            Log.debug("LiveCategoryCtrl", "mTabFavoriteLooks onClick hasFavorite: " + hasFavorite);
            if (hasFavorite) {
                updateSelection(TabCategory.FAVORITE_LOOKS, true);
            } else {
                listener.onTabClicked(TabCategory.FAVORITE_LOOKS);
            }
        }

        /**
         * A failed check is treated like having no favorites.
         */
        private void onFavoriteTabError(Throwable throwable) throws Exception {
            Log.e("LiveCategoryCtrl", "mTabFavoriteLooks onClick error: ", throwable);
            listener.onTabClicked(TabCategory.FAVORITE_LOOKS);
        }

        interface TabListener {
            void onTabClicked(TabCategory clicked);
            void onTabSelected(TabCategory tabCategory, boolean isTabClicked);
        }

        /**
         * Implemented by subscribePanelData through a method reference in LiveCategoryCtrl's
         * constructor.
         */
        interface FavoriteChecker {
            void hasFavorite(io.reactivex.functions.Consumer<? super Boolean> onSuccess, io.reactivex.functions.Consumer<? super Throwable> onError);
        }
    }
}
