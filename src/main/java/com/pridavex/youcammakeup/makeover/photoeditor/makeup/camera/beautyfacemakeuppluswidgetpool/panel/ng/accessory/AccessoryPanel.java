/*
 * Abstract base for a panel that edits an accessory overlay on the photo. It shows a pattern list
 * and a color list inside a ViewFlipper switched by two feature tabs. It drives the shared Stylist
 * and the AccessoryDrawingCtrl instances for the panel's beauty mode. Selecting a SKU, choosing a
 * template or finishing an apply runs prepareFeatureState, which loads patterns off the main
 * thread, fills or rebuilds the pattern adapter, then selects and renders a pattern on the main
 * thread. Choosing a pattern loads its panel data, rebuilds the color adapter, applies a mask and
 * sends a preview request. The firstLoad and accessoryEdited flags control how loading and task
 * fetching behave; subclasses supply the session key, masks, effect data and hooks.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.MoreMakeupButton;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview.AccessoryView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.PanelTaskProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.PanelToggle;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.TopToolBar;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.base.Preconditions2;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.hangup.RxHangUpCompletable;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import w.BarrierView;
import ui.dialogs.BusyIndicatorDialog;

abstract class AccessoryPanel extends EditingSessionPanel implements BasePatternAdapter.InplaceDownloadPanel, PanelToggle, PanelTaskProvider {
	/**
	 * Cached once at construction; other methods also call Stylist.getInstance() directly, so code
	 * that changes either path should keep them aligned.
	 */
	protected final Stylist stylist = Stylist.getInstance();
	private AccessoryPatternAdapter patternAdapter;
	private AccessoryColorAdapter colorAdapter;
	private FeatureTabUnit featureTabUnit;
	private RecyclerView patternRecycler;
	private RecyclerView colorRecycler;
	private ViewFlipper accessoryFlipper;
	private MoreMakeupButton accessoryControl;
	/**
	 * True until loadAccessoryState first runs; isActive returns its negation, and it decides
	 * whether loading does a full reset or only reselects a pattern.
	 */
	private boolean firstLoad = true;
	/**
	 * When false, the next fetchTask renders a simple apply that includes the accessory, and the
	 * next getSkuTask adds the accessory; both calls set it true. Pattern, color, touch-up and
	 * mismatched-template paths reset or set it.
	 */
	private boolean accessoryEdited;
	private FeatureTabUnit.TabListener featureTabListener;
	/**
	 * Built last in initViews; its default pattern is what hasSelectedAccessory, isSkuInUse and
	 * the delete path read and write as the current choice.
	 */
	SkuUnit2 skuPanelHelper;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the views inside are looked up later in initViews, once the
		// activity exists.
		return inflater.inflate(R.layout.panel_beauty_make_up, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are wired here rather than in onCreateView because initAccessoryView also reads
		// views owned by the activity (the image viewer and top toolbar).
		initViews();
	}

	abstract void resolveTemplate();

	/**
	 * Begins the accessory edit on the Stylist before resetting it, then redraws. When there is no
	 * effect data, every drawing control for this mode is deactivated. With panelPrepare false it
	 * stops after showing the accessory; otherwise it pushes the default pattern into the Stylist
	 * and updates undo.
	 */
	private void resetAndRefresh(final boolean panelPrepare) {
		stylist.setEditing(false);
		resolveTemplate();
		stylist.beginAccessoryEdit();
		stylist.reset();
		refreshDrawingControls();
		final DataEditCenter.PositionedEffectData effectDataForRender = currentEffectData();
		if (effectDataForRender == null) {
			for (AccessoryDrawingCtrl.AccessoryType accessoryType : AccessoryDrawingCtrl.getAccessoryTypes(getBeautyMode())) {
				AccessoryDrawingCtrl.getInstance(accessoryType).setActive(false);
			}
		}

		setAccessoryVisible(true);
		getPreviewToolBar().setCompareEnabled(true);
		if (!panelPrepare) {
			return;
		}
		// If the adapter does not list the default pattern's guid, the Stylist pattern and undo
		// button are left as they were.
		final String defaultPatternName = skuPanelHelper.getDefaultPattern().getGuid();
		final int targetIndex = patternAdapter.indexOf(defaultPatternName);
		if (targetIndex == -1) {
			return;
		}
		final SkuUnit2.Pattern2 pattern = patternAdapter.getItem(targetIndex).getPattern();
		Stylist.getInstance().setPattern(pattern);
		updateUndoButton();
	}

	abstract Stylist.StylistFeature getStylistFeature();

	/** Whether the accessory loads for live editing: true once the panel's first load is done. */
	final boolean getApplyParams() {
		return isActive();
	}

	abstract DataEditCenter getDataEditCenter();

	abstract String getSessionKey();

	private void applyPanelData(final String itemName, final PanelDataCenter.PanelData panelData, final int colorIndex) {
		// Only mask 0 is checked, so colorIndex must be a valid position in panelData for getMask
		// to return a usable mask.
		if (panelData == null || panelData.size() <= 0 || panelData.getMask(0) == null) {
			return;
		}
		stylist.setMask(itemName, panelData.getMask(colorIndex));
	}

	/**
	 * An empty session key selects the SKU's default pattern. Otherwise the key is stored in
	 * StatusManager, that pattern is selected, and the adapter's selection (or NONE) goes to the
	 * Stylist. Panel data for the resulting selection is then loaded and its mask applied.
	 */
	private void applyCurrentPattern(final boolean panelPrepare) {
		if (TextUtils.isEmpty(getSessionKey())) {
			applyPatternName(skuPanelHelper.getDefaultPattern().getGuid(), false);
		} else {
			StatusManager.getInstance().setSessionKey(getSessionKey());
			applyPatternName(getSessionKey(), false);
			final SkuUnit2.Pattern2 pattern = patternAdapter.hasSelection() ?
					patternAdapter.getSelectedItem().getPattern() :
					SkuUnit2.Pattern2.NONE;
			Stylist.getInstance().setPattern(pattern);
		}
		// Read again after applyPatternName because that call may fall back to index 1 or leave
		// nothing selected.
		final SkuUnit2.Pattern2 pattern = (patternAdapter.hasSelection() ?
				patternAdapter.getSelectedItem().getPattern() :
				SkuUnit2.Pattern2.NONE);
		final String defaultPatternPath = pattern.getGuid();
		//apply defaultPattern effect
		addDisposable(loadPanelDataAsync(defaultPatternPath).subscribe(() -> applyMask(defaultPatternPath, panelPrepare), RxErrorHandler.LOG));
	}

	/**
	 * A mask from the subclass wins; without one, the first color of the newly loaded panel data
	 * is applied. The color list is then synced to the mask, and panelPrepare becomes the
	 * preview's shouldChangeSelection flag.
	 */
	private void applyMask(final String defaultPatternPath, final boolean panelPrepare) throws Exception {
		final YMKPrimitiveData.Mask defaultMask = currentMask();
		if (defaultMask == null && defaultPatternPath != null) {
			applyPanelData(defaultPatternPath, colorAdapter.getPanelData(), 0);
		} else {
			stylist.setMask(defaultPatternPath, defaultMask);
		}
		applyMaskColor(defaultPatternPath);
		updatePreviewTask(panelPrepare);
	}

	abstract YMKPrimitiveData.Mask currentMask();

	/**
	 * Any failure reading the image state yields -1, and that value then flows into every task
	 * built by getTaskInfoBuilder.
	 */
	static int faceIndex() {
		try {
			return EditorKernel.currentImageState().currentIndex;
		} catch (Throwable ex) {
			Log.e("AccessoryPanel", "faceIndex exception: " + ex);
			return -1;
		}
	}

	/**
	 * Sends a simple-apply preview through the subclass's edit center with no stylist feature. On
	 * success, and only while permissions pass, it reselects the session pattern, syncs the
	 * Stylist and, if effect data exists, sends a second preview with the feature set. Failures
	 * are dropped.
	 */
	private void updatePreviewTask(final boolean shouldChangeSelection) {
		if (!hasSelectedAccessory()) {
			// With no usable selection, every drawing control is reset before the refresh so stale
			// overlays are not drawn.
			AccessoryDrawingCtrl.resetAll();
		}
		refreshDrawingControls();
		final BeautifierTaskInfo taskInfo = getTaskInfoBuilder().simpleApply().build();
		applyStyleAsync(
				new Stylist.StylistRequest.Builder(getDataEditCenter(), taskInfo)
						.setPreview(true).build(),
				new FutureCallback2<BeautifierTaskInfo>() {
					@Override
					public void onSuccess(BeautifierTaskInfo result) {
						onTaskResult(result);
					}

					@Override
					public void onFailure(Throwable t) {

					}

					protected void onTaskResult(BeautifierTaskInfo result) {
						// The callback can arrive after the fragment or activity is gone; the
						// permission check stops UI work in that case.
						if (!hasPermissions()) {
							return;
						}
						applyResult(shouldChangeSelection);
					}

					private void applyResult(final boolean shouldChangeSelection) {
						applyPatternName(AccessoryPanel.this.getSessionKey(), false);
						Stylist.getInstance().setPattern(patternAdapter.hasSelection() ?
								patternAdapter.getSelectedItem().getPattern() :
								SkuUnit2.Pattern2.NONE);
						final DataEditCenter.PositionedEffectData effectDataForRender = currentEffectData();
						if (effectDataForRender == null) {
							return;
						}
						final BeautifierTaskInfo.Builder support = getTaskInfoBuilder();
						if (shouldChangeSelection) {
							// Only when a selection change was requested does the second request
							// include the accessory and refresh it.
							support.withAccessory().refresh();
						}
						final BeautifierTaskInfo taskInfo = support.build();
						stylist.prepareApply();
						getPreviewToolBar().setCompareEnabled(true);
						// This request uses a fresh DataEditCenter over the edit data, unlike the
						// first request, which used getDataEditCenter().
						final DataEditCenter dataEditCenter = new DataEditCenter(getEditData());
						final Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(dataEditCenter, taskInfo)
								.setFeature(getStylistFeature()).setPreview(true).build();
						applyStyle(request);
					}
				}
		);
	}

	private void initViews() {
		final View guideView = findView(R.id.accessory_guide_viewstub);
		guideView.setVisibility(View.GONE);
		patternRecycler = (RecyclerView) findView(R.id.pattern_recycler);
		colorRecycler = (RecyclerView) findView(R.id.color_recycler);

		// initFeatureTabs must run before initSkuPanel, because prepareFeatureState uses
		// accessoryFlipper and featureTabListener, which only initFeatureTabs creates.
		initMoreButton();
		initAccessoryView();
		initFeatureTabs();
		initSkuPanel();
	}

	private void initMoreButton() {
		accessoryControl = new MoreMakeupButton(findView(R.id.top_toolbar_more_makeup_layout), getBeautyMode());
		accessoryControl.setClickListener(getClickGuard().wrap(v -> onMoreButtonClicked(v)));
	}

	private void onMoreButtonClicked(final View view) {
		// Clears new-item badges, hides the barrier and notifies the SKU listener before the
		// download activity starts.
		patternAdapter.clearNewIcons();
		getEditViewActivity().hideBarrier();
		skuPanelListener.onOpenExtraDownload();
		openDownloadActivity();
	}

	private void updateMoreButtonVisibility() {
		accessoryControl.setVisibility(shouldShowMoreButton() ? View.VISIBLE : View.GONE);
	}

	private boolean shouldShowMoreButton() {
		// Example: a builtin SKU in HAT mode still hides the button; a non-builtin SKU hides it in
		// every mode.
		return skuPanelHelper.isBuiltin() && getBeautyMode() != BeautyMode.HAT;
	}

	private void initAccessoryView() {
		//ImageViewer is the base layer
		final ImageViewer imageViewer = (ImageViewer) Preconditions2.checkNotNull(getActivity()).findViewById(R.id.imageViewer);
		final View topToolBar = getActivity().findViewById(R.id.topToolBar);
		//prepare accessory drawing layer
		final View hatLayer = findView(R.id.accessoryLayer);
		// Top padding equals the top toolbar's current height, and bottom padding is the sum of
		// the two dimensions, so the drawing layer sits between the toolbars.
		hatLayer.setPadding(0, topToolBar.getHeight(), 0, ResourceUtils.sumDimensions(new int[]{R.dimen.t42dp, R.dimen.t102dp}));
		final AccessoryView accessoryView = (AccessoryView) hatLayer.findViewById(R.id.accessory);
		//setup DeleteCallback
		accessoryView.setOnDeleteClickListener(new AccessoryView.OnDeleteClickListener() {
			@Override
			public void onDeleteClick() {
				// Deleting returns the flipper to its first child (the pattern list) and clears
				// the accessory on a later run, after this callback returns.
				clearDrawingEvents();
				getClickGuard().consume();
				if (accessoryFlipper.getDisplayedChild() != 0) {
					accessoryFlipper.setDisplayedChild(0);
				}
				Globals.runLater(this::clearAccessoryState);
			}

			private void clearAccessoryState() {
				clearAccessory();
			}

			@Override
			public boolean canDelete() {
				// Deletion is allowed only while the click guard reports it is available, and
				// onDeleteClick consumes the guard.
				return getClickGuard().isAvailable();
			}
		});
		accessoryView.setImageViewer(imageViewer);
		// Registers the view globally; onApplyCompleted releases it and passes null here to
		// unregister it.
		AccessoryDrawingCtrl.setAccessoryView(accessoryView);

		accessoryView.setOnTouchListener(new AccessoryView.TouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only finger-up commits the gesture. Each loaded accessory's mask is saved and
				// handed to the Stylist, accessoryEdited is reset so the next fetch renders again,
				// and history is saved in the background. Returning true consumes every touch
				// event.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					applyAccessoryStates();
					accessoryEdited = false;
					subscribeFinish();
				}
				return true;
			}

			private void applyAccessoryStates() {
				for (AccessoryDrawingCtrl.AccessoryType accessoryType : AccessoryDrawingCtrl.getAccessoryTypes(AccessoryPanel.this.getBeautyMode())) {
					// Accessory types that VenusHelper reports as not loaded have no mask to save
					// and are skipped.
					if (!VenusHelper.getInstance().isAccessoryLoaded(accessoryType)) {
						continue;
					}
					final AccessoryDrawingCtrl drawingCtrl = AccessoryDrawingCtrl.getInstance(accessoryType);
					final AccessoryMask key = drawingCtrl.getMask();
					AccessoryDrawingCtrl.saveMask(accessoryType, key);
					drawingCtrl.setActive(false);
					drawingCtrl.refresh();
					Stylist.getInstance().setAccessoryMask(accessoryType, key);
				}
			}

			private void subscribeFinish() {
				// hasSelectedAccessory runs on the database query scheduler because it calls
				// PanelDataCenter.isAvailable. History is saved on the main thread only if
				// permissions still pass and an accessory is selected.
				addDisposable(
						Single.fromCallable(this::checkAccessory)
								.subscribeOn(YmkDatabase.queryScheduler)
								.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
								.subscribe(this::handleAccessoryCheck)
				);
			}

			private Boolean checkAccessory() throws Exception {
				return hasSelectedAccessory();
			}

			private void handleAccessoryCheck(final Boolean hasSelectedAccessory) throws Exception {
				if (!hasPermissions() || !hasSelectedAccessory) {
					return;
				}
				applyCurrentTask();
			}
		});
	}

	private boolean hasPermissions() {
		// Both the activity check and the fragment check must pass; async callbacks use this to
		// bail out after the panel has gone away.
		return PermissionChecker.all(PermissionChecker.ofActivity(getActivity()), PermissionChecker.ofFragment(this)).pass();
	}

	abstract void setAccessoryVisible(final boolean visible);

	private boolean hasSelectedAccessory() {
		// Requires a non-empty guid that PanelDataCenter also reports as available; a pattern
		// whose data is not available counts as no selection.
		return !TextUtils.isEmpty(skuPanelHelper.getDefaultPattern().getGuid()) &&
				PanelDataCenter.isAvailable(skuPanelHelper.getDefaultPattern().getGuid());
	}

	/**
	 * Steps: select the default item, hide the secondary color row (null data always hides it),
	 * reset drawings, set both the SKU and the Stylist to NONE, then let the subclass prepare the
	 * submit state.
	 */
	private void clearAccessory() {
		deselectPattern();
		updateSecondaryVisibility((PanelDataCenter.PanelData) null);
		AccessoryDrawingCtrl.resetAll();
		resetSelectedSku();
		prepareSubmitState();
	}

	private void resetSelectedSku() {
		skuPanelHelper.setDefaultPattern(SkuUnit2.Pattern2.NONE);
		Stylist.getInstance().setPattern(SkuUnit2.Pattern2.NONE);
	}

	private void deselectPattern() {
		// Selects the first position the adapter marks as default and scrolls to it; if there is
		// none, the selection is left unchanged.
		for (int i = 0, j = patternAdapter.getItemCount(); i < j; i++) {
			if (patternAdapter.isDefaultPosition(i)) {
				patternAdapter.select(i);
				RecyclerScrollUnit.scrollToPositionOption(patternRecycler, i, true);
				return;
			}
		}
	}

	abstract void onPrepareIntent(Intent intent);

	private void initSkuPanel() {
		skuPanelHelper = new SkuUnit2.Builder(this)
				.setListener(this::onSkuSelected).withDefaults().build();
	}

	private void onSkuSelected(final SkuUnit2 skuPanelHelper, final SkuMetadata selectedSku, final boolean runNow) {
		showBeforeState(skuPanelHelper);
		updateMoreButtonVisibility();
		// runNow is true when the SKU's default pattern differs from the session key. Example:
		// session "a" and default "b" shows the first flipper child and selects and renders "b";
		// if they are equal, the pattern is only marked as selected.
		prepareFeatureState(!isSkuInUse(skuPanelHelper), false).subscribe(RxActions.observer());
	}

	private boolean isSkuInUse(final SkuUnit2 skuPanelHelper) {
		return Preconditions2.isEqual(getSessionKey(), skuPanelHelper.getDefaultPattern().getGuid());
	}

	@Override
	public void onPanelVisibilityChanged(final SkuUnit2 skuPanelHelper, final int viewVisibility) {
		super.onPanelVisibilityChanged(skuPanelHelper, viewVisibility);
		// Any change in SKU panel visibility resets every drawing control and hides the guide.
		AccessoryDrawingCtrl.resetAll();
		final View guideView = findView(R.id.accessory_guide_viewstub);
		guideView.setVisibility(View.GONE);
	}

	/**
	 * The session is opened when this method is called, not on subscribe, and doFinally closes it
	 * once the chain ends or is disposed. The pattern list and fetchPatternsAsync run on an io
	 * thread; only loadAccessoryState is moved to the main thread. Nothing runs until the result
	 * is subscribed.
	 */
	private Completable prepareFeatureState(final boolean runNow, final boolean panelPrepare) {
		if (runNow) {
			accessoryFlipper.setDisplayedChild(0);
		}
		final Session session = openSession();
		return Single.fromCallable(this::loadSkuList)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.flatMapCompletable(skuPatterns -> fetchPatternsAsync(panelPrepare, skuPatterns))
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.andThen(Completable.fromCallable((Callable<Object>) () -> loadAccessoryState(runNow)))
				.doFinally(session::close);
	}

	private List loadSkuList() throws Exception {
		return skuPanelHelper.getPatterns();
	}

	private CompletableSource fetchPatternsAsync(final boolean panelPrepare, final List skuPatterns)
			throws Exception {
		final List<SkuUnit2.Pattern2> initSkuPatterns;
		// A SKU from that vendor has its patterns merged with the catalog for the beauty mode; any
		// other vendor's list is copied unchanged.
		if ("Perfect".equals(skuPanelHelper.getSku().getVendor())) {
			initSkuPatterns = SkuCatalog.mergeCatalog(getBeautyMode(), skuPatterns);
		} else {
			initSkuPatterns = new ArrayList<>(skuPatterns);
		}
		// panelPrepare true reloads the existing adapter, so an earlier call with false must
		// already have built it; only onAfterApply passes true.
		return panelPrepare
				? patternAdapter.loadPatterns(initSkuPatterns).toCompletable()
				: buildPatternAdapter(initSkuPatterns);
	}

	/**
	 * Selects the pattern tab; the first call also resets the accessory state and applies the current pattern.
	 */
	private Object loadAccessoryState(final boolean runNow) throws Exception {
		// Completable.fromCallable ignores the returned value; only a thrown exception would fail
		// the chain.
		featureTabUnit.selectTab(featureTabListener);
		if (firstLoad) {
			resetAndRefresh(runNow);
			applyCurrentPattern(runNow);
			// Cleared after the reset and the first pattern request are started, not after the
			// async apply finishes, so isActive can turn true before the mask is applied.
			firstLoad = false;
		} else {
			applyPatternName(skuPanelHelper.getDefaultPattern().getGuid(), runNow);
		}
		return Completable.complete();
	}

	@Override
	public boolean isActive() {
		return !firstLoad;
	}

	private Completable buildPatternAdapter(final List<SkuUnit2.Pattern2> skuPatterns) {
		// A new adapter replaces the old one on each call; the click callbacks and setAdapter run
		// on the main thread after the patterns load.
		patternAdapter = new AccessoryPatternAdapter(this, patternRecycler);
		return patternAdapter.loadPatterns(skuPatterns).toCompletable()
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.andThen(Completable.fromCallable((Callable<Object>) this::initPatternAdapterCallbacks));
	}

	//to avoid patternAdapter is nullable
	@SuppressWarnings("ConstantConditions")
	private Object initPatternAdapterCallbacks() throws Exception {
		// Listeners are keyed by view-type ordinal: the NONE item goes to onPatternTabSelected,
		// and pattern items go to onPatternItemSelected.
		patternAdapter.setClickListener(AccessoryPatternAdapter.ViewType.NONE.ordinal(), this::onPatternTabSelected);
		patternAdapter.setClickListener(AccessoryPatternAdapter.ViewType.PATTERN.ordinal(), this::onPatternItemSelected);
		SkuUnit skuUnit = new SkuUnit(skuPanelHelper.getPanel()) {
			@Override
			protected void onItemDeleted(boolean isCurrent, @NonNull final String path) {
				// When the current item is deleted, whatever the adapter then reports as selected
				// is applied immediately with runNow true.
				if (isCurrent) {
					applyPatternName(patternAdapter.getSelectedItem().getGuid(), true);
				}
			}
		};
		// Focus is kept while the barrier shows; gaining focus shows a barrier over the pattern
		// list, and dismissing it hides the barrier.
		skuUnit.bindWidgetWithFocusHandler(patternAdapter, new SkuUnit.FocusHandler() {
			@Override
			public boolean shouldKeepFocus() {
				return getEditViewActivity().isBarrierShowing();
			}

			@Override
			public void onFocusChanged(@NonNull final BarrierView.OnBarrierTouchListener onBarrierTouchListener) {
				AccessoryPanel.this.showBarrier(patternRecycler, onBarrierTouchListener);
			}

			@Override
			public void onDismiss() {
				AccessoryPanel.this.getEditViewActivity().hideBarrier();
			}
		});
		skuUnit.bindWidget(patternAdapter);
		// The adapter is attached to the RecyclerView only after both listeners and the SkuUnit
		// bindings are in place.
		patternRecycler.setAdapter(patternAdapter);
		return Completable.complete();
	}

	private boolean onPatternTabSelected(final SelectableAdapter.ViewHolder h) {
		// Tapping the NONE item clears the accessory only when it is not already selected; either
		// way the tap is reported as handled.
		if (h.getItemPosition() != patternAdapter.getSelectedPosition()) {
			clearDrawingEvents();
			clearAccessory();
		}

		return true;
	}

	private boolean onPatternItemSelected(final SelectableAdapter.ViewHolder h) {
		clearDrawingEvents();
		// Always reports handled; selectItemAt itself ignores a tap on the pattern that is already
		// selected.
		selectItemAt(h.getItemPosition());
		return true;
	}

	private void selectColorAt(final int position) {
		final AccessoryColorAdapter accessoryColorAdapter = this.colorAdapter;
		accessoryColorAdapter.setSelectedPosition(position);
		accessoryEdited = false;

		// Uses the pattern adapter's selected position as an index, so a pattern must be selected
		// before a color can be applied.
		final String patternName = ((BasePatternAdapter.PatternItem) patternAdapter.getItem(patternAdapter.getSelectedPosition())).getGuid();
		// The mask at this color position is stored under the selected pattern's guid, and the
		// subclass then updates its own Stylist state before the full preview.
		applyPanelData(patternName, colorAdapter.getPanelData(), position);
		setAccessoryVisible(true);
		refreshDrawingControls();
		applyStylistState(patternName);
		updatePreview();
	}

	abstract void applyStylistState(final String patternName);

	/**
	 * Init accessory layout stuff, such as color picker panel, ...etc
	 */
	private void initFeatureTabs() {
		accessoryFlipper = (ViewFlipper) findView(R.id.accessory_panel_feature_flipper);
		// The color tab scrolls the color list to its selected color; the pattern listener below
		// does the same for the pattern list.
		final FeatureTabUnit.TabCallback colorCallback = new FeatureTabUnit.TabCallback() {
			@Override
			public void onTabSelected(final View v, final int contentIndex, final boolean setState) {
				accessoryFlipper.setDisplayedChild(contentIndex);
				if (colorRecycler != null) {
					RecyclerScrollUnit.scrollToPosition(colorRecycler, ((SelectableAdapter) colorRecycler.getAdapter()).getSelectedPosition());
				}
			}
		};
		featureTabListener = new FeatureTabUnit.TabListener() {
			@Override
			public void onTabSelected(final View v, final int contentIndex, final boolean isTabSelected) {
				accessoryFlipper.setDisplayedChild(contentIndex);
				if (patternRecycler != null) {
					RecyclerScrollUnit.scrollToPosition(patternRecycler, ((SelectableAdapter) patternRecycler.getAdapter()).getSelectedPosition());
				}
			}
		};

		// getView() is non-null here because this runs from onActivityCreated, after onCreateView
		// returned the layout.
		featureTabUnit = new FeatureTabUnit(getView()) {
			@Override
			protected List<FeatureTabUnit.Tab> getTabs() {
				// The pattern tab is listed before the color tab.
				return Arrays.asList(featureTabListener, colorCallback);
			}
		};

		featureTabUnit.setupClickListeners();
	}

	private void openDownloadActivity() {
		final Intent intent = new Intent();
		// The subclass fills the intent first, so the extra written after it overrides a
		// same-named value set by the subclass.
		onPrepareIntent(intent);
		intent.putExtra("KEY_EXTRA_DOWNLOAD_BACK_TO_MAIN", false);
		DownloadUseUtils.prepareIntent(intent, true);
		startActivity(intent);
	}

	@SuppressWarnings("ConstantConditions")
	private Completable loadPanelDataAsync(final String defaultPatternName) {
		// Panel data is read on an io thread, and the color adapter is built on the main thread.
		// The result is cold, so a caller must subscribe for any of this to run.
		return Single.fromCallable(() -> loadPanelDataByName(defaultPatternName))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.flatMapCompletable(this::buildColorAdapter)
				.compose(RxHangUpCompletable.of(PermissionChecker.all(PermissionChecker.ofFragment(this), PermissionChecker.ofActivity(getActivity()))))
				;
	}

	private static PanelDataCenter.PanelData loadPanelDataByName(final String patternName) throws Exception {
		return PanelDataCenter.getPanelData(patternName);
	}

	private CompletableSource buildColorAdapter(final PanelDataCenter.PanelData panelData)
			throws Exception {
		final FragmentActivity activity = getActivity();
		// The color adapter is replaced only when the activity check passes; otherwise the
		// previous adapter stays and the chain still completes.
		if (PermissionChecker.ofActivity(activity).pass()) {
			colorAdapter = new AccessoryColorAdapter(activity, panelData);
			colorAdapter.setClickListener(AccessoryColorAdapter.ViewType.COLOR.ordinal(), this::onColorItemSelected);
			colorRecycler.setAdapter(colorAdapter);
			// Uses the new adapter's data, so the secondary color row reflects the pattern that
			// was just loaded.
			updateSecondaryVisibility(colorAdapter.getPanelData());
		}
		return Completable.complete();
	}

	private boolean onColorItemSelected(final SelectableAdapter.ViewHolder h) {
		if (h.getItemPosition() == colorAdapter.getSelectedPosition()) {
			// Returning false tells the adapter the tap was not handled, and the same color is not
			// applied again.
			return false; // already selected
		}
		clearDrawingEvents();
		selectColorAt(h.getItemPosition());
		return true;
	}

	private void selectItemAt(final int itemPosition) {
		// Ignored without permissions or when the tapped pattern is already selected.
		if (!hasPermissions() || itemPosition == patternAdapter.getSelectedPosition()) {
			return;
		}
		accessoryEdited = false;
		final TopToolBar topToolBar = getTopToolBar();
		// The toolbar stays disabled until finishPatternSelection re-enables it.
		topToolBar.setButtonsEnabled(false);
		patternAdapter.select(itemPosition);
		final AccessoryPatternAdapter.PatternItem pattern = patternAdapter.getItem(itemPosition);
		pattern.markSeen();
		// The SKU's default pattern, the session key and the Stylist pattern change synchronously,
		// before the panel data loads, so other checks see the new choice at once.
		skuPanelHelper.setDefaultPattern(pattern.getPattern());
		final String itemName = pattern.getGuid();
		StatusManager.getInstance().setSessionKey(itemName);
		Stylist.getInstance().setPattern(patternAdapter.getSelectedItem().getPattern());

		loadPanelDataAsync(itemName).subscribe(RxActions.observer(() -> finishPatternSelection(topToolBar, itemName)));
	}

	private void finishPatternSelection(final TopToolBar topToolBar, final String itemName) throws Exception {
		// Re-enabled before the permission check so the toolbar is never left disabled when the
		// panel has gone away.
		topToolBar.setButtonsEnabled(true);
		if (!hasPermissions()) {
			return;
		}
		applyMaskColor(itemName);
		final YMKPrimitiveData.Mask mask = stylist.getMask(itemName);
		// A mask the Stylist already holds for this pattern is restored through the color
		// applyMaskColor just selected; otherwise the pattern's first color is applied.
		if (mask != null) {
			selectColorAt(colorAdapter.getSelectedPosition());
			return;
		}
		applyPanelData(itemName, colorAdapter.getPanelData(), 0);
		setAccessoryVisible(true);
		refreshDrawingControls();
		applyStylistState(itemName);
		updatePreview();
	}

	private void refreshDrawingControls() {
		for (AccessoryDrawingCtrl.AccessoryType accessoryType : AccessoryDrawingCtrl.getAccessoryTypes(getBeautyMode())) {
			AccessoryDrawingCtrl.getInstance(accessoryType).refresh();
		}
	}

	private void updateSecondaryVisibility(@Nullable PanelDataCenter.PanelData panelData) {
		// Example: a selected accessory whose panel data has one color hides the row; two or more
		// colors show it.
		final boolean showing = hasSelectedAccessory() && panelData != null && panelData.size() > 1;
		final View secondaryColorLayout = findView(R.id.secondary_color_layout);
		secondaryColorLayout.setVisibility(showing ? View.VISIBLE : View.GONE);
	}

	private void refreshSelection() {
		//check if any pattern was selected
		final int patternSelectedPosition = patternAdapter.getSelectedPosition();
		// -1 means nothing is selected; that case and the default item open the SKU panel with an
		// empty second argument, while a real pattern shows the before state.
		if (patternSelectedPosition == -1 || patternAdapter.isDefaultPosition(patternSelectedPosition)) {
			showPanel(skuPanelHelper.getSku().getVendor(), "");
		} else {
			showBeforeState(skuPanelHelper);
		}
	}

	@Override
	public void onImageStateChanged(final ImageStateChangedEvent event) {
		super.onImageStateChanged(event);
		final SessionState settings = event.getState();
		// Only image changes reload the SKU helper; other state changes stop after the base class
		// handles them.
		if (!event.isImageChanged()) {
			return;
		}
		// The SKU helper reloads for the new state, then the panel resubmits and reloads its
		// patterns.
		addDisposable(skuPanelHelper.reload(settings).subscribe(this::onImageStateChangedDone, RxErrorHandler.LOG));
	}

	private void onImageStateChangedDone() throws Exception {
		prepareAndSubmit();

		// reload patterns for the new image state
		reloadPatterns();
	}

	private void reloadPatterns() {
		//reload on success
		prepareFeatureState(false, false).subscribe(
				RxActions.observer(this::onPatternsReloaded)
		);
	}

	private void onPatternsReloaded() throws Exception {
		// update pattern colors
		final String pattern = skuPanelHelper.getDefaultPattern().getGuid();
		loadPanelDataAsync(pattern);

		// update color
		final YMKPrimitiveData.Mask mask = currentMask();
		// The check reads the subclass mask, but the color selection is synced from the current
		// effect data's mask.
		if (mask != null) {
			applyMaskSelection(currentEffectData().getMask());
		}

		refreshSelection();
	}

	private void updatePreview() {
		final TopToolBar topToolBar = getTopToolBar();
		// Re-enabled in onComplete, so after success or failure of the apply, or in the catch
		// block if building the request throws.
		topToolBar.setButtonsEnabled(false);
		// check if any pattern was selected
		refreshSelection();
		updateUndoButton();

		getPreviewToolBar().setCompareEnabled(true);
		try {
			// This request includes and refreshes the accessory and carries the accessory busy
			// message, unlike the silent previews in updatePreviewTask.
			final BeautifierTaskInfo taskInfo = getTaskInfoBuilder().withAccessory().refresh().build();
			stylist.prepareApply();
			final DataEditCenter dataEditCenter = new DataEditCenter(getEditData());
			final Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(dataEditCenter, taskInfo)
					.setFeature(getStylistFeature()).setPreview(true)
					.setBusyMessage(BusyIndicatorDialog.Text.ACCESSORY.stringResId)
					.build();
			FutureUtils.addCallback(
					applyStyle(request),
					new FutureCallback2<BeautifierTaskInfo>() {
						@Override
						public void onComplete() {
							topToolBar.setButtonsEnabled(true);
						}
					}
			);
		} catch (Throwable t) {
			Log.logError("AccessoryPanel", "updatePreview", t);
			topToolBar.setButtonsEnabled(true);
		}
	}

	abstract void updateUndoButton();

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until the first prepareFeatureState builds it.
		if (patternAdapter != null) {
			patternAdapter.refreshData();
		}
	}

	@Override
	protected Completable onTemplateChosen(final MakeupTemplate template) {
		return applySkuTemplate(skuPanelHelper)
				.flatMapCompletable( isMatched -> {
					// A matched template leaves accessoryEdited false and runs the selection now;
					// a mismatch marks the accessory as edited and keeps the flipper and selection
					// unchanged.
					accessoryEdited = !isMatched;
					return prepareFeatureState(isMatched, false);
				})
				.doOnComplete(this::onTemplateApplied);
	}

	private void onTemplateApplied() throws Exception {
		updateMoreButtonVisibility();
		refreshSelection();
	}

	@Override
	public ListenableFuture<BeautifierTaskInfo> fetchTask() {
		// The first call after an edit renders a simple apply with the accessory and returns a
		// future tied to that render. A following call, with the flag now true, restores the view
		// engine buffer and uses the base fetch.
		if (!accessoryEdited) {
			accessoryEdited = true;
			updateUndoButton();
			getPreviewToolBar().setCompareEnabled(false);
			final BeautifierTaskInfo simpleApplyTaskInfo = getTaskInfoBuilder().withAccessory().simpleApply().build();
			final Stylist.StylistRequest simpleApplyRequest = new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), simpleApplyTaskInfo).build();
			final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
			applyStyleAsync(
					simpleApplyRequest,
					new FutureCallback2<BeautifierTaskInfo>() {
						@Override
						public void onSuccess(BeautifierTaskInfo result) {
							onTaskResult(result);
						}

						@Override
						public void onComplete() {
							// The base fetch and completion of the returned future happen in
							// onComplete, so they run whether the apply succeeded or failed. The
							// future always carries the request's task info, never the result.
							AccessoryPanel.super.fetchTask();
							future.set(simpleApplyTaskInfo);
						}

						@Override
						public void onFailure(Throwable t) {

						}

						protected void onTaskResult(BeautifierTaskInfo result) {
							handleTaskResult(result);
						}
					}
			);
			return future;
		}
		restoreViewEngineBuffer();
		return super.fetchTask();
	}

	private void applyCurrentTask() {
		// Saves the accessory task for the current face into global history.
		saveGlobalHistory(getTaskInfoBuilder().withAccessory().build());
	}

	@Override
	public void onApplyCompleted() {
		((AccessoryView) findView(R.id.accessory)).release();
		AccessoryDrawingCtrl.setAccessoryView((AccessoryView) null);

		getPreviewToolBar().setCompareEnabled(false);
		refreshDrawingControls();
		setAccessoryVisible(true);
		stylist.endAccessoryEdit();
		super.onApplyCompleted();
	}

	abstract void prepareSubmitState();

	private void applyPatternName(@Nullable final String name, final boolean runNow) {
		// Null and empty names are both looked up as "". The selection is cleared first, so a
		// failed lookup leaves nothing selected unless the fallback applies.
		int index = patternAdapter.indexOf(TextUtils.isEmpty(name) ? "" : name);
		patternAdapter.clearSelection();
		if (index == -1) {
			if (patternAdapter.getItemCount() > 0 && skuPanelHelper.isBuiltin()) {
				// Example: an unknown name in a non-empty builtin list selects index 1; a
				// non-builtin or empty list returns with no selection.
				index = 1;
			} else {
				return;
			}
		}
		RecyclerScrollUnit.scrollToPosition(patternRecycler, index);
		// runNow loads and renders through selectItemAt; otherwise the item is only marked as
		// selected.
		if (runNow) {
			selectItemAt(index);
		} else {
			patternAdapter.select(index);
		}
	}

	private void applyMaskColor(@Nullable final String itemName) {
		// Falls back to color 0 when the Stylist holds no mask or its mask is not in the color
		// list.
		int index = 0;
		final YMKPrimitiveData.Mask mask = stylist.getMask(itemName);
		if (mask != null) {
			index = colorAdapter.findColorIndex(mask);
			if (index == -1) {
				index = 0;
			}
		}
		colorAdapter.setSelectedPosition(index);
		colorRecycler.smoothScrollToPosition(index);
	}

	private void applyMaskSelection(final YMKPrimitiveData.Mask mask) {
		int index = colorAdapter.findColorIndex(mask);
		// Unlike applyMaskColor, an unknown mask clears the color selection instead of choosing
		// color 0.
		if (index == -1) {
			colorAdapter.clearSelection();
		} else {
			colorAdapter.setSelectedPosition(index);
		}
	}

	@Override
	public ListenableFuture<BeautifierTaskInfo> getSkuTask() {
		final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();
		// Without permissions, the returned future fails at once and nothing is rendered.
		if (!hasPermissions()) {
			future.setException(new Throwable("activity or panel is not available."));
			return future;
		}
		updateUndoButton();
		BeautifierTaskInfo.Builder taskInfoBuilder = getTaskInfoBuilder().simpleApply();
		// The accessory is included only on the first call since the last edit; later calls send a
		// simple apply without it.
		if (!accessoryEdited) {
			taskInfoBuilder.withAccessory();
		}
		accessoryEdited = true;

		final BeautifierTaskInfo taskInfo = taskInfoBuilder.build();
		applyStyleAsync(
				new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), taskInfo).build(),
				new FutureCallback2<BeautifierTaskInfo>() {
					@Override
					public void onSuccess(BeautifierTaskInfo result) {
						onTaskResult(result);
					}

					@Override
					public void onComplete() {
						// Set in onComplete, so the future completes even when the apply fails.
						future.set(taskInfo);
					}

					@Override
					public void onFailure(Throwable t) {
					}

					protected void onTaskResult(BeautifierTaskInfo result) {
						handleTaskResult(result);
					}
				}
		);

		return future;
	}

	abstract void applySku(SkuMetadata sku);

	@Override
	public boolean isPanelVisible() {
		// Visible only while permissions pass and the top toolbar shows no overlay.
		return hasPermissions() && !getTopToolBar().isOverlayShown();
	}

	/**
	 * Created at construction but reads skuPanelHelper when called, so it returns the helper built
	 * in initSkuPanel (null before that).
	 */
	private final SkuPanel.SkuPanelListener skuPanelListener = new EditingSessionPanel.SkuPanelCallback() {
		@Override
		public SkuUnit2 getPrimarySkuPanel() {
			return skuPanelHelper;
		}

		@Override
		public void onDismiss() {
			sendPageView();
		}
	};

	abstract void sendPageView();

	@Override
	public SkuPanel.SkuPanelListener getSkuPanelState() {
		return skuPanelListener;
	}

	@Override
	protected void onAfterApply() {
		// Reloads patterns into the existing adapter (panelPrepare true) without switching the
		// flipper.
		prepareFeatureState(false, true).subscribe(RxActions.observer());
	}

	@Override
	public ListenableFuture<BeautifierTaskInfo> getTask() {
		// Starts the preview without changing the selection, but returns at once a task holding
		// only the face index; it does not wait for the preview.
		updatePreviewTask(false);
		return Futures.immediateFuture(getTaskInfoBuilder().build());
	}

	@Override
	public ListenableFuture<BeautifierTaskInfo> getPaletteTask() {
		return getSkuTask();
	}

	private ListenableFuture<BeautifierTaskInfo> prepareAndSubmit() {
		// Existing effect data enables compare; without it, the subclass applies the helper's
		// current SKU. Compare is then turned off whenever the effect data reports no effect.
		if (currentEffectData() != null) {
			getPreviewToolBar().setCompareEnabled(true);
		} else {
			applySku(skuPanelHelper.getSku());
		}
		if (!currentEffectData().hasEffect()) {
			getPreviewToolBar().setCompareEnabled(false);
		}
		prepareSubmitState();
		clearDrawingStates();
		return getTask();
	}

	abstract DataEditCenter.PositionedEffectData currentEffectData();

	private void clearDrawingStates() {
		for (AccessoryDrawingCtrl.AccessoryType accessoryType : AccessoryDrawingCtrl.getAccessoryTypes(getBeautyMode())) {
			AccessoryDrawingCtrl.getInstance(accessoryType).clear();
		}
	}

	@Override
	public ListenableFuture<BeautifierTaskInfo> getCustomTask() {
		// finishTask runs on whichever thread completes the SKU task; if that task fails, the
		// failure passes through and finishTask is skipped.
		return Futures.transform(
				getSkuTask(),
				this::finishTask,
				com.google.common.util.concurrent.MoreExecutors.directExecutor()
		);
	}

	@Override
	public void onDownloadComplete(final int pos) {
		// Selecting is skipped when the downloaded item is already selected, but the list still
		// scrolls to it.
		patternRecycler.smoothScrollToPosition(pos);
		selectItemAt(pos);
	}

	private BeautifierTaskInfo finishTask(final BeautifierTaskInfo result) {
		// The result passes through unchanged; only compare and the drawing controls are updated.
		getPreviewToolBar().setCompareEnabled(false);
		refreshDrawingControls();
		return result;
	}

	private static void clearDrawingEvents() {
		// Called before each new pattern, color or delete action, so earlier event state is not
		// carried into the next apply.
		YMKApplyBaseEvent.reset();
	}

	private static BeautifierTaskInfo.Builder getTaskInfoBuilder() {
		// Every task built here starts from the current face index, which is -1 if that lookup
		// failed.
		return BeautifierTaskInfo.builder().faceIndex(faceIndex());
	}
}
