/*
 * Drives the face contour and highlight editing panel. Palette and pattern lists, an optional
 * perfect-style unit, a color picker and two intensity seek bars all write into the contour and
 * highlight slots of the shared edit data, and the Stylist then re-renders the preview. A
 * template, series change or history restore calls runInitMode with an InitMode flag set. That
 * starts a chain: a background palette query, PaletteFetchCallback, postFetchPalettes,
 * applyInitialSelection, fetchPatterns, PatternFetchCallback and finally applyCurrentSelection and
 * updatePreview. pendingFlags is kept by the editor host between visits, and pendingColors comes
 * from the status manager's makeup state holder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ViewAnimationUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.BackgroundTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LifecycleChecks;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ui.dialogs.BusyIndicatorDialog;

/**
 * Most view and unit fields are assigned in onActivityCreated, so the methods that read them
 * assume that setup has run.
 */
public class FaceContourPanel extends EditingSessionPanel {
   private FeatureTabUnit tabUnit;
   private ViewFlipper viewFlipper;
   private RecyclerView paletteRecycler;
   private RecyclerView patternRecycler;
   private SeekBarUnit primarySeekBar;
   private SeekBarUnit secondarySeekBar;
   private ColorPickerUnit colorPicker;
   protected SkuUnit2 skuUnit;
   private View colorCountView;
   /**
    * fetchPatterns and PatternFetchCallback.onResult return early when this gate does not pass, so
    * pattern results are not applied to the panel in that state.
    */
   private final LifecycleChecks.PassGate passGate = PermissionChecker.forFragment(this);
   /**
    * Replaced in initPendingStateFlags by the host's stored object when there is one, and handed
    * back to the host in saveEditState, so the flags carry over between visits to the panel.
    */
   private FaceContourPanel.PendingFlags pendingFlags = new FaceContourPanel.PendingFlags();
   /**
    * The SKU metadata for which the palette adapter was last rebuilt. runInitMode compares it with
    * the SKU unit's metadata to decide whether palettes must be queried again.
    */
   private SkuMetadata currentSku;
   /**
    * Intensity lists per contour color type plus a restored flag. The flag decides whether the
    * perfect-style unit loads pattern masks or receives this intensity map.
    */
   private FaceContourPanel.PendingColors pendingColors;
   /**
    * Set in onStyleApplied from hasSavedState. When false, the next series change runs
    * DONT_SELECT_ITEMS once and sets it back to true, so later series changes save state and
    * rebuild the image.
    */
   private boolean handleSeriesChange = true;
   private FaceContourViewController viewController;
   private PerfectStyleUnit perfectStyleUnit;
   private FaceContourPaletteAdapter paletteAdapter;
   private FaceContourPatternAdapter patternAdapter;
   /**
    * Set by runInitMode and cleared wherever the palette and pattern fetch chain ends, including
    * when a query returns no items.
    */
   private boolean initializing;
   /**
    * True when the chosen template targets a UseTemplate. applyPaletteList then selects the SKU's
    * own palette by its one-based position, not the perfect-style best match.
    */
   private boolean usesTemplate;
   private final FeatureTabUnit.Tab patternTabListener = new FeatureTabUnit.PatternTab() {
      @Override
      public void onTabSelected(View view, int position, boolean fromUser) {
         FaceContourPanel.this.onCategoryChanged(FaceContourPanel.Category.PATTERN, fromUser);
      }
   };
   private final FeatureTabUnit.Tab colorTabListener = new FeatureTabUnit.ColorTab() {
      @Override
      public void onTabSelected(View view, int position, boolean fromUser) {
         FaceContourPanel.this.onCategoryChanged(FaceContourPanel.Category.COLOR, fromUser);
      }
   };
   /**
    * The list order matters: index 0 is the pattern tab and index 1 the color tab, which matches
    * the Category ordinals that onHistoryRestored uses to map a tab index to a category.
    */
   private final List<FeatureTabUnit.Tab> tabListeners;

   public FaceContourPanel() {
      this.tabListeners = Arrays.asList(this.patternTabListener, this.colorTabListener);
   }

   @Override
   public BeautyMode getBeautyMode() {
      return BeautyMode.FACE_CONTOUR;
   }

   @Override
   public ItemSubType getItemSubType() {
      return ItemSubType.CONTOUR;
   }

   @Override
   protected Completable onTemplateChosen(MakeupTemplate template) {
      // applySkuTemplate yields a flag telling whether the image must be rebuilt. That flag is
      // passed on to onStyleApplied, which chooses the init mode.
      return this.applySkuTemplate(this.skuUnit).flatMapCompletable(rebuild -> this.onStyleApplied(template, rebuild));
   }

   /**
    * Chooses the InitMode. With no saved state, the SKU selection is cleared and DONT_SELECT_ITEMS
    * runs. Otherwise a rebuild flag gives BUILD_IMAGE, a slot palette missing from the SKU
    * palettes gives RESTORE_SKU_EXPIRED, and anything else gives RESTORE.
    */
   private CompletableSource onStyleApplied(MakeupTemplate template, Boolean rebuild) throws Exception {
      this.usesTemplate = template.getTarget() instanceof DownloadUseUtils.UseTemplate;
      this.colorPicker.setSkuId(this.skuUnit.getSkuMetadata().getGuid());
      // For a deep link, the palette's colors are loaded asynchronously and pushed into the
      // palette adapter once they arrive. The subscription is registered with addDisposable.
      if(template.getTarget() instanceof ColorPickerUnit.DeepLinkInfo) {
         YMKPrimitiveData.ColorCountInfo paletteInfo = this.skuUnit.getPalette().getData();
         this.addDisposable(PanelDataCenter.queryPaletteColors(paletteInfo).subscribe(colors -> this.onColorsLoaded(paletteInfo, colors)));
      }

      this.handleSeriesChange = this.hasSavedState();
      if(!this.handleSeriesChange) {
         // The selection is cleared before ensureInitialState, so isNoSelection holds and the tab
         // text comes from the default items. Item selection is cleared again after the init mode
         // starts.
         this.skuUnit.clearSelection(false, SkuUnit2.ChangeCallback.EMPTY);
         this.ensureInitialState();
         this.runInitMode(FaceContourPanel.InitMode.DONT_SELECT_ITEMS);
         this.skuUnit.clearItemSelection();
      } else {
         // The slots are rebuilt with the current SKU metadata before the restore runs, so later
         // palette and pattern writes go to slots tagged with this SKU.
         this.saveMakeupState(this.skuUnit.getSkuMetadata());
         this.ensureInitialState();
         this.runInitMode(rebuild.booleanValue()?FaceContourPanel.InitMode.BUILD_IMAGE:(this.isOriginalExpired()?FaceContourPanel.InitMode.RESTORE_SKU_EXPIRED:FaceContourPanel.InitMode.RESTORE));
      }

      this.initSkuSlot(this.skuUnit);
      // The panel view is made visible only after the selection and init mode have been set up.
      this.findView(R.id.face_contour_panel_view).setVisibility(View.VISIBLE);
      return Completable.complete();
   }

   private void onColorsLoaded(YMKPrimitiveData.ColorCountInfo paletteInfo, List colors) throws Exception {
      this.paletteAdapter.updatePaletteColors(colors, paletteInfo.getGuid());
   }

   /**
    * Returns true in four cases: both slots have no palette; both slots share palette and pattern
    * and the SKU palette is not EMPTY; the palette has one color; or the palette has exactly one
    * color index and the first pattern queried for its position equals the slot's pattern.
    * Anything else returns false.
    */
   private boolean hasSavedState() {
      boolean contourEmpty = TextUtils.isEmpty(this.contourSlot().getPaletteGuid());
      if(contourEmpty && TextUtils.isEmpty(this.highlightSlot().getPaletteGuid())) {
         return true;
      }
      if(this.areSlotsSamePalette() && this.skuUnit.getPalette() != SkuUnit2.Palette.EMPTY) {
         return true;
      }
      if(this.skuUnit.getPalette().getData().getColorCount() == 1) {
         return true;
      }
      if(this.skuUnit.getPalette().getColorIndexes().size() == 1) {
         // getItemSubType returns CONTOUR in this class, so the contour pattern position and the
         // contour slot are used here unless a subclass overrides it.
         int position = (this.getItemSubType() == ItemSubType.HIGHLIGHT?TemplateConsts.PatternPosition.HIGHLIGHT:TemplateConsts.PatternPosition.CONTOUR).getValue();
         List<String> patternGuids = (List)PanelDataCenter.queryPatternGuids(this.skuUnit.getPalette().getGuid(), this.skuUnit.getPalette().getSubPaletteGuid(), Collections.singletonList(Integer.valueOf(position)), null).getList();
         DataEditCenter.FaceContourData slot = this.getItemSubType() == ItemSubType.HIGHLIGHT?this.highlightSlot():this.contourSlot();
         return !CollectionUtils.isEmpty((Collection)patternGuids) && patternGuids.get(0).equals(slot.getPatternGuid());
      }
      return false;
   }

   /**
    * True only when the current slot names a palette GUID that none of the SKU's palettes carries.
    * A null slot or an empty palette GUID counts as not expired.
    */
   private boolean isOriginalExpired() {
      DataEditCenter.EffectLevel slot = this.currentSlot();
      if(slot != null && !TextUtils.isEmpty(slot.getPaletteGuid())) {
         String paletteGuid = slot.getPaletteGuid();
         for(SkuUnit2.Palette palette : this.skuUnit.getPalettes()) {
            if(paletteGuid.equals(palette.getGuid())) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   @Override
   public void onImageStateChanged(ImageStateChangedEvent event) {
      super.onImageStateChanged(event);
      SessionState state = event.getSessionState();
      // Only history changes that carry a session state restore the SKU unit. Errors from the
      // restore go to an empty consumer, so a failed restore leaves the panel unchanged.
      if(event.isHistoryChange() && state != null) {
         this.addDisposable(this.skuUnit.restoreState(state, this.getItemSubType()).subscribe(this::onHistoryRestored, io.reactivex.internal.functions.Functions.emptyConsumer()));
      }

   }

   /**
    * After the SKU unit is restored, the history init mode runs and the currently selected tab is
    * applied again without a user flag, so the perfect-style unit is updated rather than treated
    * as a user choice.
    */
   private void onHistoryRestored() throws Exception {
      this.runInitMode(FaceContourPanel.InitMode.HISTORY_CHANGE);
      this.onCategoryChanged(FaceContourPanel.Category.values()[this.tabUnit.getSelectedIndex()], false);
      this.initSkuSlot(this.skuUnit);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.layout_face_contour_panel, container, false);
   }

   /**
    * Order matters: the pattern recycler must exist before createPatternAdapter uses it; seek bars
    * before initSkuUnit, whose builder registers them; the SKU unit before the adapters read its
    * config; and the color picker last, since it reads both adapters and the slots.
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.patternRecycler = (RecyclerView)this.findView(R.id.recyclerView);
      this.initPendingColors();
      this.initPendingStateFlags();
      this.setupTabs();
      this.setupSeekBars();
      this.initSkuUnit();
      this.createPaletteAdapter();
      this.bindPaletteAdapter();
      this.createPatternAdapter();
      this.bindPatternAdapter();
      this.setupPerfectStyleUnit();
      this.createViewController();
      this.ensureFaceContourData();
      this.setupColorPicker();
   }

   @Override
   protected void saveEditState() {
      // Stores pendingFlags under this beauty mode before the base class saves its state, so
      // initPendingStateFlags can recover them on the next visit.
      this.getEditorHost().savePanelState(this.getBeautyMode(), this.pendingFlags);
      super.saveEditState();
   }

   /**
    * Resets pending colors and flags, then builds the image buffer with rebuild set. The callback
    * only logs success, failure and completion.
    */
   public void initRecommendationAndFlags() {
      Log.d("FaceContourPanel", "initRecommendationAndFlags");
      this.initPendingColors();
      this.initPendingStateFlags();
      this.initImageBuffer(true, new FutureCallback2<BeautifierTaskInfo>() {
         @Override
         public void onSuccess(BeautifierTaskInfo info) {
            Log.d("FaceContourPanel", "initImageBuffer succeed");
         }

         @Override
         public void onFailure(Throwable error) {
            Log.e("FaceContourPanel", "initImageBuffer error", error);
         }

         @Override
         public void onComplete() {
            Log.d("FaceContourPanel", "initImageBuffer finish");
         }
      });
   }

   private void initPendingColors() {
      // prepareFaceContourColors runs first so that getFaceContourColors has an object to hand
      // back.
      StatusManager.getInstance().getMakeupStateHolder().prepareFaceContourColors();
      this.pendingColors = StatusManager.getInstance().getMakeupStateHolder().getFaceContourColors();
   }

   private void initPendingStateFlags() {
      // The host's saved state is cast to PendingFlags. When nothing is stored for this beauty
      // mode, fresh flags with every flag unset are used.
      this.pendingFlags = this.getEditorHost().getPanelState(this.getBeautyMode()) != null?(FaceContourPanel.PendingFlags)this.getEditorHost().getPanelState(this.getBeautyMode()):new FaceContourPanel.PendingFlags();
   }

   private void setupColorPicker() {
      // The compare handler shows the picker's original colors while the user holds compare.
      final ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(this);
      ColorPickerContract.NoOpColorPicker callback = new ColorPickerContract.NoOpColorPicker() {
         @Override
         public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> pickedColors) {
            SkuUnit2.Palette palette = FaceContourPanel.this.skuUnit.getPalette();
            if(!CollectionUtils.isEmpty((Collection)palette.getColorIndexes()) && palette.getColorIndexes().size() == pickedColors.size()) {
               List colors = palette.getData().getColors();
               if(CollectionUtils.isEmpty((Collection)colors)) {
                  colors = new ArrayList<>((Collection)PanelDataCenter.queryDefaultColors(palette.getData()).blockingGet());
               }

               int size = palette.getColorIndexes().size();
               int i = 0;
               // Both indexes name the same palette color, for example [1,1]. The picked color at
               // the selected swatch replaces colors[1], and each intensity then yields a full
               // deep copy in which only that indexed color takes the intensity. The resulting
               // lists go to applyColorLists.
               if(size == 2 && palette.getColorIndexes().get(0).equals(palette.getColorIndexes().get(1))) {
                  int selected = FaceContourPanel.this.colorPicker.getSelectedIndex();
                  List colorLists = new ArrayList<>();
                  colors.set(palette.getColorIndexes().get(selected), pickedColors.get(selected));

                  for(; i < palette.getData().getIntensities().size(); i++) {
                     List copy = new ArrayList<>();
                     for(YMKPrimitiveData.PrimitiveColor color : (List<YMKPrimitiveData.PrimitiveColor>)colors) {
                        copy.add(new YMKPrimitiveData.PrimitiveColor(color));
                     }

                     ((YMKPrimitiveData.PrimitiveColor)copy.get(palette.getColorIndexes().get(i))).setIntensity(palette.getData().getIntensities().get(i).intValue());
                     colorLists.add(copy);
                  }

                  FaceContourPanel.this.applyColorLists(colorLists);
               } else {
                  // The distinct-index case: with indexes [0,2] and picked [a,b], colors[0]
                  // becomes a and colors[2] becomes b. The merged list is then stored as the
                  // selected colors for the resolved sub type.
                  for(; i < pickedColors.size(); i++) {
                     colors.set(palette.getColorIndexes().get(i), pickedColors.get(i));
                  }

                  FaceContourPanel.this.setSelectedColors(colors);
               }
            }

            // Seek bars, palette swatches (only when the adapter already holds palette colors) and
            // a committed, rebuilt preview all follow each color change.
            FaceContourPanel.this.refreshSeekBars();
            if(FaceContourPanel.this.paletteAdapter.hasPaletteColors()) {
               FaceContourPanel.this.paletteAdapter.updatePaletteColors(palette.getData().getColors(), palette.getData().getGuid());
            }

            FaceContourPanel.this.updatePreview(true, true);
         }

         @Override
         public Completable save() {
            SkuUnit2.Palette palette = FaceContourPanel.this.skuUnit.getPalette();
            int index = palette.getColorIndexes().get(FaceContourPanel.this.colorPicker.getSelectedIndex());
            ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid(), index, FaceContourPanel.this.currentColors().get(index));
            return this.applyPickedColors();
         }

         @Override
         public void onEnter() {
            this.saveOriginalPalette();
         }

         @Override
         public void refresh() {
            FaceContourPanel.this.paletteAdapter.refresh();
         }

         @Override
         public void discardChanges() {
            SkuUnit2.Palette palette = FaceContourPanel.this.skuUnit.getPalette();
            SkuUnit2.Pattern2 pattern = FaceContourPanel.this.skuUnit.getPattern();
            // The original edit center is built twice here. Each call fills a new copy's slots from
            // the repository.
            List originalColors = FaceContourPanel.this.matchingColors(this.buildOriginalEditCenter().getFaceHighlight(), this.buildOriginalEditCenter().getFaceContour());
            WorkUnit busyUnit = FaceContourPanel.this.createBusyIndicator();

            for(int i = 0; i < originalColors.size(); i++) {
               int index = palette.getColorIndexes().get(i);
               ColorSelectionCache.getInstance().removeItem(palette.getSkuGuid(), palette.getGuid(), index, (YMKPrimitiveData.PrimitiveColor)originalColors.get(i));
            }

            FaceContourPanel.this.addDisposable(Completable.defer(() -> this.restoreColors(originalColors, palette, pattern))
                    .andThen(Completable.defer(() -> this.restoreCustomPalette(palette))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(busyUnit::close)
                    .subscribe(() -> this.clearCustomPalette(palette), RxErrorHandler.DEFAULT));
         }

         private CompletableSource restoreColors(List originalColors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) throws Exception {
            // With no snapshot colors, nothing is restored and the chain moves straight on to the
            // custom palette step.
            if(!CollectionUtils.isEmpty((Collection)originalColors)) {
               FaceContourPanel.this.applyPaletteColors(originalColors);
               return this.applyPickedColors().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).andThen(Completable.fromRunnable(() -> this.onColorsRestored(originalColors, palette, pattern)));
            }
            return Completable.complete();
         }

         private void onColorsRestored(List originalColors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) {
            // Running onColorsChanged with the restored colors brings the slots, seek bars and
            // preview back in line. Removing the repository entry lets the next onEnter take a
            // fresh snapshot.
            this.onColorsChanged(originalColors);
            PaletteRepository.getInstance().removeEntry(palette.getGuid(), pattern.getGuid(), palette.getSubPaletteGuid());
         }

         private CompletableSource restoreCustomPalette(SkuUnit2.Palette palette) throws Exception {
            // The stored palettes are saved one by one. With no stored palette, nothing is saved.
            return Observable.fromIterable(PaletteRepository.getInstance().listPalettes(palette.getGuid(), palette.getSubPaletteGuid())).flatMapCompletable(entry -> this.saveCustomPalette(entry));
         }

         private CompletableSource saveCustomPalette(PaletteRepository.Palette entry) throws Exception {
            // Stores a copy of each repository palette's colors under its major and minor ids
            // through PanelDataCenter.
            return PanelDataCenter.saveMakeupColorData(entry.getMajorId(), entry.getMinorId(), PanelDataCenter.copyColors((Iterable)entry.getColors()));
         }

         private void clearCustomPalette(SkuUnit2.Palette palette) throws Exception {
            PaletteRepository.getInstance().remove(palette.getGuid(), palette.getSubPaletteGuid());
         }

         @Override
         public void onCompareStart() {
            // Builds the original edit center twice: once to hand over as a whole and once to pick
            // out its matching highlight and contour colors.
            compareHandler.showWithColors(FaceContourPanel.this.colorPicker, this.buildOriginalEditCenter(), FaceContourPanel.this.matchingColors(this.buildOriginalEditCenter().getFaceHighlight(), this.buildOriginalEditCenter().getFaceContour()));
         }

         @Override
         public void onCompareEnd() {
            compareHandler.hide(FaceContourPanel.this.colorPicker);
         }

         @Override
         public void onOpenCamera() {
            // Needs a selected item in both the palette and the pattern adapter. The palette GUID
            // goes out as both the SKU item and the palette extra, along with the sub-palette and
            // sub type, so the camera opens on the same look.
            YMKPrimitiveData.ColorCountInfo paletteInfo = FaceContourPanel.this.paletteAdapter.getSelectedItem().getPalette().getData();
            YMKPrimitiveData.ColorSourceInfo patternInfo = FaceContourPanel.this.patternAdapter.getSelectedItem().getPattern().getData();
            FaceContourPanel.this.startActivity((new Intent(FaceContourPanel.this.getContext(), CameraActivity.class)).putExtra(FaceContourPanel.this.getResources().getString(R.string.extra_from_makeup_panel), true).putExtra("SkuType", FaceContourPanel.this.getBeautyMode().getFeatureType().toString()).putExtra("SkuGuid", FaceContourPanel.this.skuUnit.getSkuMetadata().getGuid()).putExtra("SkuItemGuid", paletteInfo.getGuid()).putExtra("PatternGuid", patternInfo.getGuid()).putExtra("PaletteGuid", paletteInfo.getGuid()).putExtra("subPalette", FaceContourPanel.this.skuUnit.getPalette().getSubPaletteGuid()).putExtra("subType", FaceContourPanel.this.getItemSubType().getValue()).putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
         }

         // Writes the picker colors into the palette data and persists them. Without color indexes
         // the picked list replaces the palette colors. Otherwise defaults are queried with a
         // blocking call and each picked color is placed at its index: defaults [d0,d1,d2],
         // indexes [2,0] and picked [a,b] give [b,d1,a].
         Completable applyPickedColors() {
            // When the perfect-style unit is shown, it gets the selected swatch's intensity index
            // and the picked colors before the palette data changes.
            if(FaceContourPanel.this.perfectStyleUnit.isVisible()) {
               List<YMKPrimitiveData.PrimitiveColor> pickedColors = FaceContourPanel.this.colorPicker.getColors();
               FaceContourPanel.this.perfectStyleUnit.applyIntensityIndex(FaceContourPanel.this.colorPicker.getSelectedIndex());
               FaceContourPanel.this.perfectStyleUnit.updateMakeupColors(pickedColors);
            }

            // A palette item that was marked modified is reset before its colors are rewritten.
            if(FaceContourPanel.this.paletteAdapter.isItemModified(FaceContourPanel.this.paletteAdapter.getSelectedPosition())) {
               FaceContourPanel.this.paletteAdapter.resetItem(FaceContourPanel.this.paletteAdapter.getSelectedPosition());
            }

            List colors = FaceContourPanel.this.colorPicker.getColors();
            List indexes = FaceContourPanel.this.skuUnit.getPalette().getColorIndexes();
            YMKPrimitiveData.ColorCountInfo paletteInfo = FaceContourPanel.this.skuUnit.getPalette().getData();
            YMKPrimitiveData.ColorSourceInfo patternInfo = PanelDataCenter.getPatternInfo(FaceContourPanel.this.currentSlot().getPatternGuid());
            if(CollectionUtils.isEmpty((Collection)indexes)) {
               paletteInfo.setColors(colors);
            } else {
               List merged = new ArrayList<>((Collection)PanelDataCenter.queryDefaultColors(paletteInfo).blockingGet());
               for(int i = 0; i < colors.size(); i++) {
                  merged.set((Integer)indexes.get(i), colors.get(i));
               }

               int selected = FaceContourPanel.this.colorPicker.getSelectedIndex();
               merged.set((Integer)indexes.get(selected), colors.get(selected));
               paletteInfo.setColors(merged);
               paletteInfo.setColorIndexes(indexes);
               // The intensities are taken from the picked colors in picker order, one per color
               // index.
               List<Integer> intensities = new ArrayList<>();
               for(YMKPrimitiveData.PrimitiveColor color : (List<YMKPrimitiveData.PrimitiveColor>)colors) {
                  intensities.add(Integer.valueOf(color.getIntensity()));
               }

               paletteInfo.setIntensities(intensities);
            }

            // The update is persisted for the slot's pattern, the palette data and the edit data's
            // style data under this beauty mode.
            return PanelDataCenter.updatePaletteColors(FaceContourPanel.this.skuUnit.getPalette().getData(), patternInfo, FaceContourPanel.this.getEditData().getStyleData(), FaceContourPanel.this.getBeautyMode());
         }

         // Puts the given color at the slot's color index in a copy of the slot's colors and
         // stores the copy back. An empty color list leaves the slot unchanged.
         private void fillColor(DataEditCenter.FaceContourData slot, YMKPrimitiveData.PrimitiveColor color) {
            List colors = new ArrayList<>(slot.getColors());

            for(int i = 0; i < colors.size(); i++) {
               colors.set(slot.getColorIndex(), color);
            }

            slot.setColors(colors);
         }

         // Returns a copy of the edit data with slot colors replaced by the repository snapshot
         // for the palette, pattern and sub-palette. A one-color snapshot fills the slot of the
         // panel's sub type; two or more give the first color to highlight and the second to
         // contour. No snapshot returns the plain copy.
         DataEditCenter buildOriginalEditCenter() {
            YMKPrimitiveData.ColorCountInfo paletteInfo = FaceContourPanel.this.skuUnit.getPalette().getData();
            YMKPrimitiveData.ColorSourceInfo patternInfo = FaceContourPanel.this.skuUnit.getPattern().getData();
            // The slot objects below are taken from the copy, so fillColor leaves the live slots
            // (the unsaved edit) as they are.
            DataEditCenter editCenter = new DataEditCenter(FaceContourPanel.this.getEditData());
            List<YMKPrimitiveData.PrimitiveColor> originalColors = PaletteRepository.getInstance().getColors(paletteInfo.getGuid(), patternInfo.getGuid(), FaceContourPanel.this.skuUnit.getPalette().getSubPaletteGuid());
            if(!CollectionUtils.isEmpty((Collection)originalColors)) {
               if(originalColors.size() < 2) {
                  DataEditCenter.FaceContourData slot = FaceContourPanel.this.getItemSubType() == ItemSubType.CONTOUR?editCenter.getFaceContour():editCenter.getFaceHighlight();
                  this.fillColor(slot, originalColors.get(0));
                  if(FaceContourPanel.this.getItemSubType() == ItemSubType.HIGHLIGHT) {
                     editCenter.setFaceHighlight(slot);
                  } else {
                     editCenter.setFaceContour(slot);
                  }
               } else {
                  DataEditCenter.FaceContourData highlight = editCenter.getFaceHighlight();
                  DataEditCenter.FaceContourData contour = editCenter.getFaceContour();
                  this.fillColor(highlight, originalColors.get(0));
                  this.fillColor(contour, originalColors.get(1));
                  editCenter.setFaceHighlight(highlight);
                  editCenter.setFaceContour(contour);
               }
            }

            return editCenter;
         }

         // Saves a snapshot only once per palette, pattern and sub-palette key. A stored palette
         // of the same length found for the palette and sub-palette lends its colors with the
         // current intensities: saved [red, blue] with current intensities [30,70] gives [red@30,
         // blue@70]. Otherwise the current colors are saved as they are.
         void saveOriginalPalette() {
            DataEditCenter.FaceContourData slot = FaceContourPanel.this.currentSlot();
            if(slot == null) {
               return;
            }

            if(!PaletteRepository.getInstance().contains(slot.getPaletteGuid(), slot.getPatternGuid(), FaceContourPanel.this.skuUnit.getPalette().getSubPaletteGuid())) {
               PaletteRepository.Palette saved = PaletteRepository.getInstance().findPalette(slot.getPaletteGuid(), FaceContourPanel.this.skuUnit.getPalette().getSubPaletteGuid());
               ImmutableList.Builder builder = ImmutableList.builder();
               if(saved != null && saved.getColors().size() == FaceContourPanel.this.currentColors().size()) {
                  for(int i = 0; i < saved.getColors().size(); i++) {
                     YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(saved.getColors().get(i));
                     color.setIntensity(FaceContourPanel.this.currentColors().get(i).getIntensity());
                     builder.add(color);
                  }
               } else {
                  builder.addAll(FaceContourPanel.this.currentColors());
               }

               PaletteRepository.Palette entry = new PaletteRepository.Palette.PaletteBuilder().setMode(FaceContourPanel.this.getBeautyMode()).setMajorId(slot.getPaletteGuid()).setMinorId(slot.getPatternGuid()).setTag(FaceContourPanel.this.skuUnit.getPalette().getSubPaletteGuid()).setColors(builder.build()).build();
               PaletteRepository.getInstance().save(entry);
            }
         }
      };
      // The picker is created with the callback above and shares both seek bars. It is then seeded
      // with the colors of the slots that match the current selection.
      this.colorPicker = ColorPickerUnit.createForPanel(this, callback);
      this.colorPicker.setSeekBars(this.primarySeekBar, this.secondarySeekBar);
      this.colorPicker.setPreviewVisible(true);
      this.applyPaletteColors(this.currentColors());
   }

   private List<YMKPrimitiveData.PrimitiveColor> currentColors() {
      return this.matchingColors(this.highlightSlot(), this.contourSlot());
   }

   // Colors of the slots whose palette and pattern match the current selection.
   private List<YMKPrimitiveData.PrimitiveColor> matchingColors(DataEditCenter.FaceContourData highlight, DataEditCenter.FaceContourData contour) {
      List colors = new ArrayList<>();
      // Position 0 is the entry that resetSelection selects for no item, so both adapters need a
      // real item. In that case highlight then contour each add their selected color only when the
      // slot's palette and pattern equal the selection. Otherwise the current slot's whole color
      // list is returned.
      if(this.paletteAdapter.getSelectedPosition() > 0 && this.patternAdapter.getSelectedPosition() > 0) {
         SkuUnit2.Palette palette = this.paletteAdapter.getSelectedItem().getPalette();
         SkuUnit2.Pattern2 pattern = this.patternAdapter.getSelectedItem().getPattern();
         if(!TextUtils.isEmpty(highlight.getPaletteGuid()) && !TextUtils.isEmpty(highlight.getPatternGuid()) && highlight.getPaletteGuid().equals(palette.getGuid()) && highlight.getPatternGuid().equals(pattern.getGuid())) {
            colors.add(highlight.getColors().get(highlight.getColorIndex()));
         }

         if(!TextUtils.isEmpty(contour.getPaletteGuid()) && !TextUtils.isEmpty(contour.getPatternGuid()) && contour.getPaletteGuid().equals(palette.getGuid()) && contour.getPatternGuid().equals(pattern.getGuid())) {
            colors.add(contour.getColors().get(contour.getColorIndex()));
         }
      } else {
         colors = this.currentSlot().getColors();
      }

      return colors;
   }

   private void applyPaletteColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
      // The picker buttons are enabled only for a non-empty color list on a slot whose SKU type is
      // not NO_SKU. A selected swatch past the end, such as swatch 1 with one color, falls back to
      // swatch 0.
      if(!CollectionUtils.isEmpty((Collection)colors) && this.currentSlot().getSkuType() != SkuManager3.NO_SKU) {
         this.colorPicker.setColors(colors);
         this.colorPicker.setButtonsEnabled(true);
         if(this.colorPicker.getSelectedIndex() >= colors.size()) {
            this.colorPicker.selectSwatch(0);
         }
      } else {
         this.colorPicker.setButtonsEnabled(false);
      }

   }

   /**
    * Reads the intensity of the slot's selected color. With intensities [20,65], color index 1
    * gives 65, while index -1, index 2 or an empty list gives 50.
    */
   public static int resolveProgress(DataEditCenter.FaceContourData slot, List<YMKPrimitiveData.PrimitiveColor> colors) {
      boolean empty = CollectionUtils.isEmpty((Collection)colors);
      int progress = 50;
      if(!empty) {
         int index = slot.getColorIndex();
         return index != -1 && index < colors.size()?colors.get(index).getIntensity():progress;
      }

      return 50;
   }

   /**
    * The primary bar edits the highlight slot and the secondary bar edits the contour slot. Both
    * react only to user changes.
    */
   private void setupSeekBars() {
      this.primarySeekBar = new SeekBarUnit.IntegerSeekBar(this.getView()) {
         @Override
         protected void onProgressApplied(int progress, boolean fromUser, boolean isTracking) {
            Log.d("FaceContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);
            if(fromUser) {
               FaceContourPanel.logApplyEvent();
               DataEditCenter.FaceContourData slot = FaceContourPanel.this.highlightSlot();
               List colors = new ArrayList<>(slot.getColors());
               if(!CollectionUtils.isEmpty((Collection)colors)) {
                  // Index -1 means the slot has no selected color. The list is still stored back,
                  // but no intensity changes.
                  if(slot.getColorIndex() > -1) {
                     ((YMKPrimitiveData.PrimitiveColor)colors.get(slot.getColorIndex())).setIntensity(progress);
                  }

                  slot.setColors(colors);
               }

               if(FaceContourPanel.this.skuUnit.isPerfectStyle()) {
                  FaceContourPanel.this.perfectStyleUnit.setMakeupColors((Iterable)FaceContourPanel.this.currentSelectedColors());
               }

               // While the thumb is dragged the preview only refreshes. When tracking ends the
               // same call commits, which records history and saves state. Neither call forces a
               // rebuild.
               FaceContourPanel.this.updatePreview(false, !isTracking);
            }

         }
      };
      this.primarySeekBar.setTitle(R.string.common_primary_title);
      // Applying a bar's progress shows a busy indicator with the processing message.
      this.primarySeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
      this.secondarySeekBar = new SeekBarUnit.FloatSeekBar(this.getView()) {
         @Override
         protected void onProgressApplied(int progress, boolean fromUser, boolean isTracking) {
            Log.d("FaceContourPanel", "[onProgressChanged] progress:" + progress + " fromUser:" + fromUser + " isTracking:" + isTracking);
            if(fromUser) {
               FaceContourPanel.logApplyEvent();
               DataEditCenter.FaceContourData slot = FaceContourPanel.this.contourSlot();
               List colors = new ArrayList<>(slot.getColors());
               if(!CollectionUtils.isEmpty((Collection)colors)) {
                  if(slot.getColorIndex() > -1) {
                     ((YMKPrimitiveData.PrimitiveColor)colors.get(slot.getColorIndex())).setIntensity(progress);
                  }

                  slot.setColors(colors);
               }

               if(FaceContourPanel.this.skuUnit.isPerfectStyle()) {
                  FaceContourPanel.this.perfectStyleUnit.setMakeupColors((Iterable)FaceContourPanel.this.currentSelectedColors());
               }

               FaceContourPanel.this.updatePreview(false, !isTracking);
            }

         }
      };
      this.secondarySeekBar.setTitle(R.string.common_secondary_title);
      this.secondarySeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
   }

   /**
    * In perfect style the unit's own selection counts. Otherwise the palette adapter must exist
    * and have a position above 0, the no-item entry.
    */
   private boolean isPaletteSelected() {
      if(this.skuUnit.isPerfectStyle()) {
         return this.perfectStyleUnit.hasSelection();
      }

      FaceContourPaletteAdapter adapter = this.paletteAdapter;
      return adapter != null && adapter.getSelectedPosition() > 0;
   }

   /**
    * Sets bar progress from the slots. HIGHLIGHT_CONTOUR with both slot palettes set fills both
    * bars, HIGHLIGHT only the primary bar, and CONTOUR only the secondary bar. A visible
    * perfect-style sub type overrides the resolved one.
    */
   private void refreshSeekBars() {
      if(this.isPaletteSelected()) {
         DataEditCenter.FaceContourData highlight = this.highlightSlot();
         DataEditCenter.FaceContourData contour = this.contourSlot();
         ItemSubType subType = resolveSubType(this.skuUnit);
         if(this.skuUnit.isPerfectStyle() && this.perfectStyleUnit.getVisibleSubType() != null) {
            subType = this.perfectStyleUnit.getVisibleSubType();
         }

         if(subType == ItemSubType.HIGHLIGHT_CONTOUR && !TextUtils.isEmpty(highlight.getPaletteGuid()) && !TextUtils.isEmpty(contour.getPaletteGuid())) {
            this.primarySeekBar.setProgress(resolveProgress(highlight, highlight.getColors()));
            this.secondarySeekBar.setProgress(resolveProgress(contour, contour.getColors()));
         } else if(subType == ItemSubType.HIGHLIGHT && !TextUtils.isEmpty(highlight.getPaletteGuid())) {
            this.primarySeekBar.setProgress(resolveProgress(highlight, highlight.getColors()));
         } else if(subType == ItemSubType.CONTOUR && !TextUtils.isEmpty(contour.getPaletteGuid())) {
            this.secondarySeekBar.setProgress(resolveProgress(contour, contour.getColors()));
         }
      }

   }

   @Override
   public void onPanelVisibilityChanged(SkuUnit2 sku, int state) {
      super.onPanelVisibilityChanged(sku, state);
      // State 0 hides the toggle views as INVISIBLE (4) so they keep their space. Any other state
      // shows them (0).
      int visibility = state == 0?4:0;
      ViewUtils.findViews(this.getView(), Integer.valueOf(R.id.toggle_base_panel_view)).setVisibility(visibility);
      this.viewController.updateCount(sku);
   }

   private void setupTabs() {
      this.viewFlipper = (ViewFlipper)this.findView(R.id.viewFlipper_2);
      this.viewFlipper.setInAnimation(ViewAnimationUtils.inAnimation());
      this.viewFlipper.setOutAnimation(ViewAnimationUtils.outAnimation());
      this.colorCountView = this.findView(R.id.tabView);
      // The tab unit reads its tabs from tabListeners, so tab order follows that list.
      this.tabUnit = new FeatureTabUnit(this.getView()) {
         @Override
         protected List<FeatureTabUnit.Tab> getTabs() {
            return FaceContourPanel.this.tabListeners;
         }
      };
      this.tabUnit.setupClickListeners();
   }

   private void setColorCountVisibility(int visibility) {
      this.colorCountView.setVisibility(visibility);
   }

   /**
    * Looks up the palette's pattern GUIDs in the database and wraps each one with the SKU
    * metadata. With none found, the SKU unit's own patterns are returned.
    */
   private List<SkuUnit2.Pattern2> patternsForPalette(YMKPrimitiveData.ColorCountInfo paletteInfo) {
      List patterns = new ArrayList<>();
      List<String> patternGuids = PatternInfoDao.MakeupColorRepository.getPatternGuids(YmkDatabase.getReadableDatabase(), paletteInfo.getGuid(), (YMKPrimitiveData.SourceType)null);
      if(!CollectionUtils.isEmpty((Collection)patternGuids)) {
         for(String patternGuid : patternGuids) {
            patterns.add(new SkuUnit2.Pattern2(this.skuUnit.getSkuMetadata(), patternGuid));
         }
      }

      return patterns.isEmpty()?this.skuUnit.getPatterns():patterns;
   }

   /**
    * Selects nothing and only sets the color tab text. It uses the first real adapter entry
    * (position 1) or the first SKU palette, and for patterns the first adapter pattern, the SKU
    * patterns in perfect style, or the palette's own patterns. EMPTY data is used when a list is
    * empty.
    */
   private void initDefaultSelection() {
      YMKPrimitiveData.ColorCountInfo paletteInfo;
      if(this.paletteAdapter.getItemCount() > 1) {
         paletteInfo = this.paletteAdapter.getItem(1).getPalette().getData();
      } else {
         paletteInfo = firstOrDefault(this.skuUnit.getPalettes(), YMKPrimitiveData.ColorCountInfo.EMPTY);
      }

      this.applyIndicatorText(this.patternAdapter.getItemCount() > 1?(this.patternAdapter.getItem(1)).getPattern().getData():(this.skuUnit.isPerfectStyle()?firstOrDefault(this.skuUnit.getPatterns(), YMKPrimitiveData.ColorSourceInfo.EMPTY):firstOrDefault(this.patternsForPalette(paletteInfo), YMKPrimitiveData.ColorSourceInfo.EMPTY)), paletteInfo);
   }

   private static <V, IH extends SkuUnit2.DataHolder<V>> V firstOrDefault(List<IH> holders, V defaultValue) {
      // Takes the data of the first holder, or the default for an empty list.
      return !holders.isEmpty()?holders.get(0).getData():defaultValue;
   }

   private void applyIndicatorText(YMKPrimitiveData.ColorSourceInfo patternInfo, YMKPrimitiveData.ColorCountInfo paletteInfo) {
      int colorCount = paletteInfo.getColorCount();
      int i = 0;
      int textResId;
      // A one-color palette labels the tab by the pattern's first mask: CONTOUR gives
      // face_contour_contour, any other mask or none gives face_contour_contour_2. Palettes of any
      // other color count use the shared text.
      if((colorCount != 1?0:1) != 0) {
         List<YMKPrimitiveData.Mask> masks = PanelDataCenter.getMasks(patternInfo.getGuid());
         textResId = (!masks.isEmpty()?masks.get(0).getMaskPosition():YMKPrimitiveData.Mask.Position.NONE) == YMKPrimitiveData.Mask.Position.CONTOUR?R.string.face_contour_contour:R.string.face_contour_contour_2;
      } else {
         textResId = R.string.face_contour_text_res_id;
      }

      View tabView = this.tabUnit.findView(this.colorTabListener);
      // Every TextView directly under the color tab view gets the text. A tab view that is not a
      // ViewGroup is left alone.
      if(tabView instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)tabView;

         for(; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if(child instanceof TextView) {
               ((TextView)child).setText(textResId);
            }
         }
      }

   }

   /**
    * In perfect style the category goes to the unit (as a user choice or a silent update) and the
    * header depends on combined style. The flipper then stays on the pattern child whatever the
    * category. Otherwise the header follows the category and a pattern choice also shows the SKU
    * in the view controller.
    */
   private void onCategoryChanged(FaceContourPanel.Category category, boolean fromUser) {
      int displayed;
      if(this.skuUnit.isPerfectStyle()) {
         this.perfectStyleUnit.dismissPopups();
         if(fromUser) {
            this.perfectStyleUnit.onCategorySelected(category);
         } else {
            this.perfectStyleUnit.updateCategory(category);
         }

         if(category == FaceContourPanel.Category.PATTERN) {
            if(this.skuUnit.isCombinedStyle()) {
               this.skuUnit.showCombinedHeader();
            } else {
               this.skuUnit.showPatternHeader();
            }
         } else if(this.skuUnit.isCombinedStyle()) {
            this.skuUnit.showCombinedHeader();
         } else {
            this.skuUnit.showColorHeader();
         }
      } else if(category == FaceContourPanel.Category.PATTERN) {
         this.skuUnit.showPatternHeader();
         this.viewController.showSku(this.skuUnit);
      } else {
         this.skuUnit.showColorHeader();
      }

      if(this.skuUnit.isPerfectStyle()) {
         displayed = FaceContourPanel.Category.PATTERN.ordinal();
      } else {
         displayed = category.ordinal();
      }

      if(this.viewFlipper.getDisplayedChild() != displayed) {
         this.viewFlipper.setDisplayedChild(displayed);
      }

      this.showCategory(category);
   }

   /**
    * Scrolls the matching recycler to its adapter's selection, or in perfect style refreshes the
    * unit's selection for the color category. The palette recycler is null until
    * bindPaletteAdapter runs, and a null recycler is skipped.
    */
   private void showCategory(FaceContourPanel.Category category) {
      RecyclerView recycler;
      if(category != FaceContourPanel.Category.PATTERN) {
         recycler = this.paletteRecycler;
      } else {
         recycler = this.patternRecycler;
      }

      if(recycler != null) {
         if(this.skuUnit.isPerfectStyle() && category != FaceContourPanel.Category.PATTERN) {
            this.perfectStyleUnit.refreshSelection();
         } else {
            RecyclerScrollUnit.scrollToPosition(recycler, ((SelectableAdapter)recycler.getAdapter()).getSelectedPosition());
         }
      }

   }

   private void setupPerfectStyleUnit() {
      this.perfectStyleUnit = new PerfectStyleUnit(this, Preconditions2.checkNotNull(this.getView()), this.getItemSubType());
      // The unit starts hidden. runInitMode hides it again for SKUs that are not perfect style.
      this.perfectStyleUnit.hidePanel();
      this.perfectStyleUnit.setStateListener(new PerfectStyleUnit.StateListener() {
      });
      this.perfectStyleUnit.setApplyListener(new PerfectStyleUnit.ApplyListener() {
         @Override
         public void onApply(PerfectStyleUnit.PaletteState state, boolean fromUser) {
            Log.d("FaceContourPanel", "[initPerfectStyleUnit] setOnColorChangeListener, paletteID:" + state.getPalette().getGuid());
            FaceContourPanel.logApplyEvent();
            if(FaceContourPanel.this.isOriginalExpired()) {
               FaceContourPanel.this.applyPalette(state.getPalette());
               FaceContourPanel.this.fetchPatterns(FaceContourPanel.InitMode.BUILD_IMAGE, fromUser);
            } else {
               FaceContourPanel.this.applyPalette(state.getPalette());
               FaceContourPanel.this.fetchPatterns(FaceContourPanel.InitMode.BUILD_IMAGE, fromUser);
               FaceContourPanel.this.syncColorCategory();
            }

         }
      });
      this.perfectStyleUnit.setSelectionListener(new PerfectStyleUnit.SelectionListener() {
         @Override
         public void onSelected(int index) {
            // Seek bars are refreshed first. The picker swatch is moved only when it differs from
            // the unit's index, so the picker is not re-selected needlessly.
            FaceContourPanel.this.refreshSeekBars();
            if(FaceContourPanel.this.colorPicker.getSelectedIndex() == index) {
               return;
            }

            FaceContourPanel.this.colorPicker.selectSwatch(index);
         }
      });
      this.perfectStyleUnit.setVisibilityListener(new PerfectStyleUnit.VisibilityListener() {
         @Override
         public void onVisibilityChanged(int count) {
            // Zero visible colors hides the color count view with GONE, which also removes its
            // space.
            FaceContourPanel.this.refreshSeekBars();
            FaceContourPanel.this.setColorCountVisibility(count == 0?View.GONE:View.VISIBLE);
         }
      });
      this.perfectStyleUnit.setModeListener(new PerfectStyleUnit.ModeListener() {
         @Override
         public boolean isActive() {
            // Active only when the pattern adapter holds a valid selection above the no-item
            // entry.
            return FaceContourPanel.this.patternAdapter.hasValidSelection() && !FaceContourPanel.this.noPatternsAvailable();
         }

         @Override
         public void activate() {
            FaceContourPanel panel = FaceContourPanel.this;
            panel.applyPalette(panel.perfectStyleUnit.getPaletteState().getPalette());
            FaceContourPanel.this.patternAdapter.setSelectedPosition(1);
            SkuUnit2.Pattern2 pattern = FaceContourPanel.this.patternAdapter.getSelectedItem().getPattern();
            FaceContourPanel.this.skuUnit.setPattern(pattern);
            Log.d("FaceContourPanel", "onNoPattern patternSavingResult: " + FaceContourPanel.this.savePatternState(pattern).name());
            panel = FaceContourPanel.this;
            panel.applyPattern(panel.skuUnit.getPattern());
         }

         @Override
         public void deactivate() {
            FaceContourPanel panel = FaceContourPanel.this;
            panel.applyPattern(panel.skuUnit.getPattern());
         }
      });
      this.perfectStyleUnit.setResetListener(new PerfectStyleUnit.ResetListener() {
         @Override
         public void onReset() {
            FaceContourPanel.this.patternAdapter.setSelectedPosition(0);
            SkuUnit2.Pattern2 pattern = FaceContourPanel.this.patternAdapter.getSelectedItem().getPattern();
            FaceContourPanel.this.skuUnit.setPattern(pattern);
            Log.d("FaceContourPanel", "on Perfect palette none selected patternSavingResult: " + FaceContourPanel.this.savePatternState(pattern).name());
            FaceContourPanel.this.refreshSeekBars();
         }
      });
   }

   /**
    * The seek bars must already exist, since they are registered as bars 0 and 1. The unit allows
    * the CONTOUR and HIGHLIGHT_CONTOUR sub types.
    */
   protected SkuUnit2.Builder buildSkuUnit() {
      return (new SkuUnit2.Builder(this)).setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
         @Override
         public void onSeriesChange(SkuUnit2 sku, SkuMetadata metadata, boolean fromUser) {
            FaceContourPanel.this.initSkuSlot(sku);
            FaceContourPanel.this.viewController.setSecondSelectorVisible(sku.isPerfectStyle());
            boolean changed = FaceContourPanel.this.isPaletteOrPatternChanged(sku);
            if(FaceContourPanel.this.handleSeriesChange) {
               FaceContourPanel.this.saveMakeupState(metadata);
               FaceContourPanel.this.runInitMode(changed?FaceContourPanel.InitMode.BUILD_IMAGE:FaceContourPanel.InitMode.BUILD_IMAGE_NO_APPLY);
            } else {
               FaceContourPanel.this.handleSeriesChange = true;
               FaceContourPanel.this.runInitMode(FaceContourPanel.InitMode.DONT_SELECT_ITEMS);
            }

            FaceContourPanel.this.colorPicker.setSkuId(metadata.getGuid());
         }
      }).setMetadataListener(new SkuUnit2.MetadataListener() {
         @Override
         public void onMetadataLoaded(SkuUnit2 sku, SkuMetadata metadata) {
         }
      }).addSeekBar(0, this.primarySeekBar).addSeekBar(1, this.secondarySeekBar).enableSubTypes().setSubTypes(ItemSubType.CONTOUR, ItemSubType.HIGHLIGHT_CONTOUR);
   }

   private void initSkuUnit() {
      this.skuUnit = this.buildSkuUnit().build();
   }

   /**
    * An initial image is built only when the mode queries recommended palettes and applies, no
    * initial build has happened yet, the SKU is perfect style and something is selected.
    */
   private boolean shouldBuildInitialImage(FaceContourPanel.InitMode mode) {
      return mode.queryRecommendPalettes() && !this.pendingFlags.initialBuild.isSet() && mode.doApply() && this.skuUnit.isPerfectStyle() && !this.isNoSelection();
   }

   /**
    * Null or empty slot GUIDs are compared as empty strings, so any difference in palette or
    * pattern GUID from the SKU selection counts as a change.
    */
   private boolean isPaletteOrPatternChanged(SkuUnit2 sku) {
      DataEditCenter.FaceContourData slot = this.currentSlot();
      String paletteGuid = TextUtils.isEmpty(slot.getPaletteGuid())?"":slot.getPaletteGuid();
      String patternGuid = TextUtils.isEmpty(slot.getPatternGuid())?"":slot.getPatternGuid();
      return !paletteGuid.equals(sku.getPalette().getGuid()) || !patternGuid.equals(sku.getPattern().getGuid());
   }

   private boolean isNoSelection() {
      // True only when both the palette and the pattern GUID of the SKU selection are empty.
      return TextUtils.isEmpty(this.skuUnit.getPalette().getGuid()) && TextUtils.isEmpty(this.skuUnit.getPattern().getGuid());
   }

   /**
    * The first pass may arm pendingApply, and the second consumes it, so the first perfect-style
    * apply with a selection shows the hint feedback.
    */
   private void handlePendingFlags() {
      this.maybeStartPending();
      this.consumePendingFeedback();
   }

   private void maybeStartPending() {
      // Arms the apply only before the first initial build, for a perfect-style SKU with something
      // selected.
      if(!this.pendingFlags.initialBuild.isSet() && this.skuUnit.isPerfectStyle() && !this.isNoSelection()) {
         this.pendingFlags.pendingApply.set();
      }

   }

   /**
    * Consuming the pending apply sets initialBuild, which has no clear, shows the hint fade at
    * once and arms pendingHint for the next successful preview. For combined styles it also arms
    * pendingOverlay, which later pulses the button.
    */
   private void consumePendingFeedback() {
      if(this.pendingFlags.pendingApply.isSet()) {
         this.pendingFlags.pendingApply.clear();
         this.pendingFlags.initialBuild.set();
         this.showHintFade();
         this.pendingFlags.pendingHint.set();
         if(this.skuUnit.isCombinedStyle()) {
            this.pendingFlags.pendingOverlay.set();
         }
      }

   }

   /**
    * Hands the palettes to the perfect-style unit. For expired SKUs it loads masks from the first
    * SKU pattern. For recommendation modes it loads masks or pending intensities and, when
    * applying, selects a palette and writes it and its colors to the slots. Finally it fixes the
    * unit's selection when no palette is chosen.
    */
   private void applyPaletteList(List<SkuUnit2.Palette> palettes, FaceContourPanel.InitMode mode) {
      this.perfectStyleUnit.setPalettes(palettes);
      if(mode.skuExpired() && !CollectionUtils.isEmpty((Collection)this.skuUnit.getPatterns())) {
         this.perfectStyleUnit.loadPatternMasks(this.skuUnit.getPatterns().get(0));
      }

      if(mode.queryRecommendPalettes()) {
         // With a template the SKU pattern's masks are loaded. On first use the masks are loaded
         // if a pattern is set and pending colors are marked restored. Later calls only pass the
         // stored intensity map.
         if(this.usesTemplate) {
            this.perfectStyleUnit.loadPatternMasks(this.skuUnit.getPattern());
         } else if(!this.pendingColors.isRestored()) {
            if(!TextUtils.isEmpty(this.skuUnit.getPattern().getGuid())) {
               this.perfectStyleUnit.loadPatternMasks(this.skuUnit.getPattern());
               this.pendingColors.markRestored();
            }

            this.consumePendingFeedback();
         } else {
            this.perfectStyleUnit.setIntensityMap(this.pendingColors.getColors());
         }

         if(mode.doApply()) {
            // A template palette is selected by its one-based position, and only when found and
            // its pattern is available. Otherwise the best match is picked when a pattern is set.
            // The unit's palette state is then applied and stored.
            if(this.usesTemplate) {
               int index = this.paletteIndexOf(this.skuUnit.getPalette().getGuid());
               if(index > 0 && PanelDataCenter.isPatternAvailable(this.skuUnit.getPattern().getGuid())) {
                  this.perfectStyleUnit.selectAndApply(index);
               }
            } else if(!TextUtils.isEmpty(this.skuUnit.getPattern().getGuid())) {
               this.perfectStyleUnit.selectBestMatch();
            }

            this.applyPalette(this.perfectStyleUnit.getPaletteState().getPalette());
            this.savePaletteState(this.perfectStyleUnit.getPaletteState().getPalette());
            this.setSelectedColors(this.perfectStyleUnit.getPaletteState().getColors());
            this.syncColorCategory();
         }
      }

      // With no palette chosen, the unit is cleared when both slots are empty, else it selects the
      // highlight entry.
      if(!this.perfectStyleUnit.isPaletteSelected() || TextUtils.isEmpty(this.skuUnit.getPalette().getGuid())) {
         if(TextUtils.isEmpty(this.highlightSlot().getPaletteGuid()) && TextUtils.isEmpty(this.contourSlot().getPaletteGuid())) {
            this.perfectStyleUnit.clearSelection();
         } else {
            this.perfectStyleUnit.selectHighlight();
         }

         this.syncColorCategory();
      }

      // Modes set up from saved settings reselect the SKU palette without applying it and pass the
      // slot colors and intensities. Expired SKUs select the highlight entry instead.
      if(mode.setupBySetting() && !TextUtils.isEmpty(this.skuUnit.getPalette().getGuid())) {
         if(mode.skuExpired()) {
            this.perfectStyleUnit.selectHighlight();
         } else {
            this.perfectStyleUnit.selectPalette(this.skuUnit.getPalette(), false);
            this.perfectStyleUnit.setMakeupColors((Iterable)this.currentSelectedColors());
            this.perfectStyleUnit.onPatternIntensities(this.skuUnit.getPattern(), this.perfectStyleUnit.getPaletteState().getIntensities());
            this.syncColorCategory();
         }
      }

   }

   /**
    * When both slots share a palette, this gives up to two colors, highlight first, each only if
    * its color index is in range. Otherwise it gives the current slot's selected color, or an
    * empty list.
    */
   private List<YMKPrimitiveData.PrimitiveColor> currentSelectedColors() {
      List colors = new ArrayList<>();
      if(!TextUtils.isEmpty(this.highlightSlot().getPaletteGuid()) && !TextUtils.isEmpty(this.contourSlot().getPaletteGuid()) && this.highlightSlot().getPaletteGuid().equals(this.contourSlot().getPaletteGuid())) {
         if(!CollectionUtils.isEmpty((Collection)this.highlightSlot().getColors()) && this.highlightSlot().getColorIndex() >= 0 && this.highlightSlot().getColorIndex() < this.highlightSlot().getColors().size()) {
            colors.add(this.highlightSlot().getColors().get(this.highlightSlot().getColorIndex()));
         }

         if(!CollectionUtils.isEmpty((Collection)this.contourSlot().getColors()) && this.contourSlot().getColorIndex() >= 0 && this.contourSlot().getColorIndex() < this.contourSlot().getColors().size()) {
            colors.add(this.contourSlot().getColors().get(this.contourSlot().getColorIndex()));
         }
      } else if(!CollectionUtils.isEmpty((Collection)this.currentSlot().getColors()) && this.currentSlot().getColorIndex() >= 0 && this.currentSlot().getColorIndex() < this.currentSlot().getColors().size()) {
         colors.add(this.currentSlot().getColors().get(this.currentSlot().getColorIndex()));
      }

      return colors;
   }

   // One-based position of the palette among the SKU palettes, 0 if absent.
   private int paletteIndexOf(String paletteGuid) {
      // Palettes [A,B,C] give 2 for B. In applyPaletteList a result of 0 skips the template
      // selection.
      int index = 1;
      for(SkuUnit2.Palette palette : this.skuUnit.getPalettes()) {
         if(paletteGuid.equals(palette.getGuid())) {
            return index;
         }

         index++;
      }

      return 0;
   }

   private void createPaletteAdapter() {
      // A new adapter is made on each call; runInitMode calls this again, so the click listeners
      // are registered afresh every time.
      this.paletteAdapter = new FaceContourPaletteAdapter(this.getActivity());
      (new SkuUnit(this.skuUnit.getConfig())).bindWidgetWithSubType(this.paletteAdapter, this.getItemSubType());
      this.paletteAdapter.setClickListener(FaceContourPaletteAdapter.ViewType.NONE.ordinal(), holder -> this.onNoneClicked(holder));
      this.paletteAdapter.setClickListener(FaceContourPaletteAdapter.ViewType.PALETTE.ordinal(), holder -> this.onPaletteClicked(holder));
      this.paletteAdapter.setClickListener(FaceContourPaletteAdapter.ViewType.SUB_PALETTE.ordinal(), holder -> this.onSubPaletteClicked(holder));
   }

   private boolean onNoneClicked(SelectableAdapter.ViewHolder holder) {
      // Clicking the no-item entry resets with a pattern refetch only when it is not already
      // selected. The click counts as handled either way.
      if(this.paletteAdapter.getSelectedPosition() != holder.getItemPosition()) {
         logApplyEvent();
         this.resetSelection(true);
      }

      return true;
   }

   private boolean onPaletteClicked(SelectableAdapter.ViewHolder holder) {
      // A new palette is applied only on a change, but the paired entry is marked again on every
      // click.
      if(this.paletteAdapter.getSelectedPosition() != holder.getItemPosition()) {
         logApplyEvent();
         this.selectPaletteIndex(holder.getItemPosition());
      }

      this.refreshSelectedPalette();
      return true;
   }

   private boolean onSubPaletteClicked(SelectableAdapter.ViewHolder holder) {
      if(this.paletteAdapter.getSelectedPosition() != holder.getItemPosition()) {
         logApplyEvent();
         this.selectPaletteIndex(holder.getItemPosition());
      }

      this.refreshSelectedPalette();
      return true;
   }

   // Marks the selected palette together with its related entry and scrolls to the later one.
   private void refreshSelectedPalette() {
      int selected = this.paletteAdapter.getSelectedPosition();
      if(selected > 0 && this.paletteAdapter.getItemCount() > selected) {
         List<Integer> positions = new ArrayList<>();
         positions.add(Integer.valueOf(selected));
         FaceContourPaletteAdapter.PaletteItem item = this.paletteAdapter.getItem(selected);
         // The related entry is looked up by the palette's palette GUID. When that is the clicked
         // entry itself, the next position is used: selected 3 and related 3 mark [3,4] and scroll
         // to 4, while related 5 marks [3,5].
         int related = this.paletteAdapter.indexOfPalette(item.getPalette().getPaletteGuid());
         positions.add(Integer.valueOf(related == selected?selected + 1:related));
         this.paletteAdapter.setSelectedItems(positions);
         int max = Math.max(positions.get(0).intValue(), positions.get(1).intValue());
         RecyclerScrollUnit.scrollToPosition(this.paletteRecycler, max);
      }

   }

   private boolean isEmptyPaletteState() {
      // True for a non-perfect-style SKU whose palette adapter is on the no-item entry or has
      // nothing selected.
      return !this.skuUnit.isPerfectStyle() && this.paletteAdapter.getSelectedPosition() <= 0;
   }

   private boolean isLiveFeatureEnabled() {
      return this.skuUnit.isPerfectStyle() && this.perfectStyleUnit.isHighlightSelected();
   }

   private boolean isPerfectStyleActive() {
      return this.skuUnit.isPerfectStyle() && this.perfectStyleUnit.hasSelection();
   }

   private boolean isLiveStyleInactive() {
      return this.skuUnit.isPerfectStyle() && !this.perfectStyleUnit.hasSelection();
   }

   private boolean noPatternsAvailable() {
      // Position 0 or below means the no-item entry or no selection.
      return this.patternAdapter.getSelectedPosition() <= 0;
   }

   /**
    * Clears the SKU selection and writes EMPTY palette and pattern into both slots, resets both
    * adapters to position 0, hides both bars, and commits a rebuilt preview. The refetch uses
    * UPDATE_ITEMS, which has no flags, so it applies nothing.
    */
   private void resetSelection(boolean refetch) {
      SkuUnit2.Palette palette = SkuUnit2.Palette.EMPTY;
      SkuUnit2.Pattern2 pattern = SkuUnit2.Pattern2.EMPTY;
      this.skuUnit.clearItemSelection();
      this.savePaletteForType(palette, ItemSubType.HIGHLIGHT_CONTOUR);
      this.savePatternForType(pattern, ItemSubType.HIGHLIGHT_CONTOUR);
      if(this.skuUnit.isPerfectStyle()) {
         this.perfectStyleUnit.clearSelection();
      }

      this.patternAdapter.setSelectedPosition(0);
      this.paletteAdapter.setSelectedPosition(0);
      if(refetch) {
         this.fetchPatterns(FaceContourPanel.InitMode.UPDATE_ITEMS, true);
      }

      this.primarySeekBar.setVisibility(View.GONE);
      this.secondarySeekBar.setVisibility(View.GONE);
      this.updatePreview(true, true);
   }

   private boolean areSlotsSamePalette() {
      DataEditCenter.FaceContourData contour = this.contourSlot();
      DataEditCenter.FaceContourData highlight = this.highlightSlot();
      // Both slots need non-empty, equal palette GUIDs and equal pattern GUIDs.
      return !TextUtils.isEmpty(contour.getPaletteGuid()) && !TextUtils.isEmpty(highlight.getPaletteGuid()) && contour.getPaletteGuid().equals(highlight.getPaletteGuid()) && contour.getPatternGuid().equals(highlight.getPatternGuid());
   }

   private void selectPaletteIndex(int position) {
      // The palette is selected and applied, then patterns are refetched with BUILD_IMAGE as a
      // user action.
      this.paletteAdapter.setSelectedPosition(position);
      this.applyPalette(this.paletteAdapter.getSelectedItem().getPalette());
      this.fetchPatterns(FaceContourPanel.InitMode.BUILD_IMAGE, true);
   }

   private void applyPalette(SkuUnit2.Palette palette) {
      this.skuUnit.setPalette(palette);
      // Marks the SKU unit as changed as well as storing the palette.
      this.skuUnit.setChanged(true);
   }

   private void bindPatternAdapter() {
      this.patternRecycler.setAdapter(this.patternAdapter);
   }

   private void bindPaletteAdapter() {
      this.paletteRecycler = (RecyclerView)this.findView(R.id.paletteRecycler_2);
      this.paletteRecycler.setAdapter(this.paletteAdapter);
   }

   private void createPatternAdapter() {
      this.patternAdapter = new FaceContourPatternAdapter(this, this.patternRecycler);
      // The no-item entry resets without a refetch unless it is already selected.
      this.patternAdapter.setClickListener(FaceContourPatternAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
         @Override
         public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            if(holder.getItemPosition() == FaceContourPanel.this.patternAdapter.getSelectedPosition()) {
               return true;
            }

            FaceContourPanel.logApplyEvent();
            FaceContourPanel.this.resetSelection(false);
            return true;
         }
      });
      this.patternAdapter.setClickListener(FaceContourPatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
         @Override
         public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            // A pattern click acts only on a new position and only when the palette adapter has
            // items. The click counts as handled either way.
            if(holder.getItemPosition() != FaceContourPanel.this.patternAdapter.getSelectedPosition() && FaceContourPanel.this.paletteAdapter.getItemCount() > 0) {
               FaceContourPanel.logApplyEvent();
               FaceContourPanel.this.onPatternSelected(holder.getItemPosition());
               return true;
            }

            return true;
         }
      });
      this.patternAdapter.setLongClickListener(FaceContourPatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
         @Override
         public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            return false;
         }
      });
      this.patternAdapter.setClickListenerForAll(new SelectableAdapter.Trigger() {
         @Override
         public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            return false;
         }
      });
   }

   /**
    * Stores the clicked pattern. Perfect style loads its masks and picks a best-match palette when
    * none is set. A non-perfect SKU with no palette gets the first real palette (position 1). The
    * resulting palette and colors are then applied through applyCurrentSelection.
    */
   private void onPatternSelected(int position) {
      this.patternAdapter.setSelectedPosition(position);
      FaceContourPatternAdapter.PatternItem item = this.patternAdapter.getSelectedItem();
      this.skuUnit.setPattern(item.getPattern());
      if(this.skuUnit.isPerfectStyle() && !TextUtils.isEmpty(this.skuUnit.getPattern().getGuid())) {
         this.applyPattern(this.skuUnit.getPattern());
      }

      if(this.skuUnit.isPerfectStyle() && TextUtils.isEmpty(this.skuUnit.getPalette().getGuid())) {
         this.perfectStyleUnit.selectBestMatch();
         this.applyPalette(this.perfectStyleUnit.getPaletteState().getPalette());
         // Running the pending flags here can show the first-apply hint once a perfect-style
         // palette exists.
         this.handlePendingFlags();
      }

      if(this.isEmptyPaletteState()) {
         this.paletteAdapter.setSelectedPosition(1);
         this.refreshSelectedPalette();
         this.applyPalette(this.paletteAdapter.getSelectedItem().getPalette());
      } else if(this.isLiveStyleInactive()) {
         this.perfectStyleUnit.refreshIntensities();
      }

      // In perfect style with a pattern, the unit's palette state is applied, its intensities
      // refreshed, and the palette and its colors written to the slots.
      if(this.skuUnit.isPerfectStyle() && !TextUtils.isEmpty(this.skuUnit.getPattern().getGuid())) {
         this.applyPalette(this.perfectStyleUnit.getPaletteState().getPalette());
         this.perfectStyleUnit.refreshIntensities();
         this.savePaletteState(this.perfectStyleUnit.getPaletteState().getPalette());
         this.setSelectedColors(this.perfectStyleUnit.getPaletteState().getColors());
      }

      this.applyCurrentSelection();
   }

   private void applyPattern(SkuUnit2.Pattern2 pattern) {
      // On first use the pattern masks are loaded and pending colors are marked restored. Later
      // calls only pass the stored intensity map.
      if(!this.pendingColors.isRestored()) {
         this.perfectStyleUnit.loadPatternMasks(pattern);
         this.pendingColors.markRestored();
      } else {
         this.perfectStyleUnit.setIntensityMap(this.pendingColors.getColors());
      }

   }

   private void ensureInitialState() {
      // With no SKU selection the tab text comes from default items, otherwise from the selected
      // pattern and palette.
      if(this.isNoSelection()) {
         this.initDefaultSelection();
      } else {
         this.applyIndicatorText(this.skuUnit.getPattern().getData(), this.skuUnit.getPalette().getData());
      }

   }

   /**
    * Pattern-fetching modes set the second selector and may reset to the pattern tab. The palette
    * adapter is rebuilt and palettes requested in the background only when the SKU changed or the
    * mode needs a palette fetch. A RESTORE on the same SKU, for example, goes straight to
    * postFetchPalettes.
    */
   private void runInitMode(FaceContourPanel.InitMode mode) {
      if(mode.fetchPattern()) {
         this.viewController.setSecondSelectorVisible(this.skuUnit.isPerfectStyle());
         if(!this.skuUnit.isPerfectStyle()) {
            this.perfectStyleUnit.hidePanel();
         }

         if(mode.resetCategory()) {
            this.tabUnit.selectTab(this.patternTabListener);
         }
      }

      SkuMetadata metadata = this.skuUnit.getSkuMetadata();
      if(SkuMetadata.isSame(this.currentSku, metadata) && !mode.fetchPalette()) {
         this.postFetchPalettes(mode);
      } else {
         this.currentSku = metadata;
         this.createPaletteAdapter();
         this.bindPaletteAdapter();
         boolean buildNow = this.shouldBuildInitialImage(mode);
         // When an initial image will be built, pendingApply is armed and the busy indicator
         // appears at once. Otherwise it waits 1500 ms.
         if(buildNow) {
            this.pendingFlags.pendingApply.set();
         }

         (new BackgroundTask<Void, Void, List<SkuUnit2.Palette>>() {
            @Override
            protected List<SkuUnit2.Palette> doInBackground(Void... params) throws Throwable {
               List<SkuUnit2.Palette> palettes = new ArrayList<>();
               palettes.addAll(FaceContourPanel.this.skuUnit.queryPalettes(2));
               return palettes;
            }
         }).execute(new FaceContourPanel.PaletteFetchCallback(mode, this.showBusyIndicator(buildNow?0L:1500L, 0)), new Void[0]);
      }

      this.markInitializing();
   }

   private void markInitializing() {
      this.initializing = true;
   }

   private void clearInitializing() {
      this.initializing = false;
   }

   private void postFetchPalettes(final FaceContourPanel.InitMode mode) {
      long imageId = StatusManager.getInstance().getCurrentImageId();
      // With no image buffer yet, one is built first and the selection is applied in onComplete,
      // which runs whether the build succeeds or fails.
      if(!StatusManager.getInstance().hasImageState(imageId)) {
         Log.d("FaceContourPanel", "postFetchPalettes initImageBuffer");
         this.initImageBuffer(false, new FutureCallback2<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(BeautifierTaskInfo info) {
               Log.d("FaceContourPanel", "initImageBuffer succeed");
            }

            @Override
            public void onFailure(Throwable error) {
               Log.e("FaceContourPanel", "initImageBuffer error", error);
            }

            @Override
            public void onComplete() {
               Log.d("FaceContourPanel", "initImageBuffer finish");
               FaceContourPanel.this.applyInitialSelection(mode);
            }
         });
      } else {
         this.applyInitialSelection(mode);
      }

   }

   /**
    * Applies an empty edit center with only a preview refresh, to create the image buffer. The
    * callback is attached to the returned future.
    */
   private ListenableFuture<BeautifierTaskInfo> initImageBuffer(boolean rebuild, FutureCallback<BeautifierTaskInfo> callback) {
      BeautifierTaskInfo info = BeautifierTaskInfo.builder().refreshPreview().build();
      return FutureUtils.addCallback(this.applyStyle(new Stylist.StylistRequest.Builder(new DataEditCenter(), info).setRebuild(rebuild).build()), callback);
   }

   /**
    * Unless the mode forbids it, selects the SKU palette in the adapter if it is present. If
    * absent and both slots are empty, the no-item entry and the EMPTY palette are chosen. If
    * absent while a slot still names a palette, nothing is selected (-1). Patterns are then
    * fetched, or the init ends.
    */
   private void applyInitialSelection(FaceContourPanel.InitMode mode) {
      List<SkuUnit2.Palette> palettes = this.skuUnit.getPalettes();
      SkuUnit2.Palette palette = this.skuUnit.getPalette();
      int index = this.paletteAdapter.indexOf(palette);
      if(!mode.dontSelectPatternPalette()) {
         if(index >= 0) {
            this.paletteAdapter.setSelectedPosition(index);
            RecyclerScrollUnit.scrollToPosition(this.paletteRecycler, index);
            this.refreshSelectedPalette();
            this.applyPalette(this.paletteAdapter.getSelectedItem().getPalette());
         } else if(TextUtils.isEmpty(this.highlightSlot().getPaletteGuid()) && TextUtils.isEmpty(this.contourSlot().getPaletteGuid())) {
            this.paletteAdapter.setSelectedPosition(0);
            this.skuUnit.setPalette(SkuUnit2.Palette.EMPTY);
         } else {
            this.paletteAdapter.setSelectedPosition(-1);
         }
      }

      if(this.skuUnit.isPerfectStyle()) {
         this.applyPaletteList(palettes, mode);
      }

      if(mode.setupBySetting()) {
         this.refreshSeekBars();
      }

      if(mode.fetchPattern()) {
         this.fetchPatterns(mode, true);
      } else {
         this.clearInitializing();
      }

   }

   /**
    * The background step returns the SKU patterns when a palette is chosen and perfect style is
    * not without selection. Otherwise the adapter derives patterns from the SKU. The busy
    * indicator waits 1500 ms.
    */
   private void fetchPatterns(FaceContourPanel.InitMode mode, boolean syncPerfectStyle) {
      if(!this.passGate.pass()) {
         return;
      }

      (new BackgroundTask<Void, Void, List<SkuUnit2.Pattern2>>() {
         @Override
         protected List<SkuUnit2.Pattern2> doInBackground(Void... params) throws Throwable {
            return !FaceContourPanel.this.isEmptyPaletteState() && !FaceContourPanel.this.isLiveStyleInactive()?FaceContourPanel.this.skuUnit.getPatterns():FaceContourPanel.this.paletteAdapter.findPatterns(FaceContourPanel.this.skuUnit);
         }
      }).execute(new FaceContourPanel.PatternFetchCallback(mode, syncPerfectStyle, this.showBusyIndicator(1500L, 0)), new Void[0]);
   }

   private void createViewController() {
      this.viewController = new FaceContourViewController(this) {
         @Override
         void onTryClicked() {
            // Does nothing when no tab is selected (-1), otherwise switches to the color tab if it
            // is not already shown.
            int selected = FaceContourPanel.this.tabUnit.getSelectedIndex();
            if(selected == -1) {
               return;
            }

            if(FaceContourPanel.Category.values()[selected] != FaceContourPanel.Category.COLOR) {
               FaceContourPanel.this.tabUnit.selectTab(FaceContourPanel.this.colorTabListener);
            }
         }
      };
   }

   private void ensureFaceContourData() {
      DataEditCenter editCenter = this.getEditData();
      // Makes sure the edit data has a contour slot before the color picker reads it.
      if(editCenter.getFaceContour() == null) {
         editCenter.setFaceContour(new DataEditCenter.FaceContourData());
      }

   }

   /**
    * Only for a visible perfect-style unit. Chips show its palette state colors, the first SKU
    * palette's colors when those are empty, or nothing when the SKU has no palettes.
    */
   private void syncColorCategory() {
      if(this.perfectStyleUnit.isVisible()) {
         if(this.perfectStyleUnit.getPaletteState().getColors().isEmpty()) {
            this.viewController.updateChips(!this.skuUnit.getPalettes().isEmpty()?this.skuUnit.getPalettes().get(0).getColors():Collections.emptyList());
         } else {
            this.viewController.updateChips(this.perfectStyleUnit.getPaletteState().getColors());
         }
      }

   }

   /**
    * Stores the chosen palette and pattern in the slots. With both present and a non-customized
    * palette, slot colors come from queried intensities, and the indicator, preview and bars are
    * refreshed. With no palette or a live highlight, it falls back to default text, a preview and
    * init completion.
    */
   private void applyCurrentSelection() {
      SkuUnit2.Palette palette = SkuUnit2.Palette.EMPTY;
      if(this.skuUnit.isPerfectStyle()) {
         palette = this.skuUnit.getPalette();
         FaceContourPanel.SavingResult result = this.savePaletteState(palette);
         this.setSelectedColors(this.perfectStyleUnit.getPaletteState().getColors());
         Log.d("FaceContourPanel", "applyWhenPaletteOrPatternChanged::ConfigErrorCode(palette)=" + result.name());
      } else if(this.paletteAdapter.hasSelection()) {
         palette = this.paletteAdapter.getSelectedItem().getPalette();
         Log.d("FaceContourPanel", "applyWhenPaletteOrPatternChanged::ConfigErrorCode(palette)=" + this.savePaletteState(palette).name());
      }

      SkuUnit2.Pattern2 pattern = SkuUnit2.Pattern2.EMPTY;
      if(this.patternAdapter.hasValidSelection()) {
         pattern = this.patternAdapter.getSelectedItem().getPattern();
         Log.d("FaceContourPanel", "applyWhenPaletteOrPatternChanged::ConfigErrorCode(pattern)=" + this.savePatternState(pattern).name());
      }

      if(palette != SkuUnit2.Palette.EMPTY && pattern != SkuUnit2.Pattern2.EMPTY) {
         String patternGuid = pattern.getGuid();
         String paletteGuid = palette.getGuid();
         if(!palette.isCustomized()) {
            List<YMKPrimitiveData.PrimitiveColor> colors = palette.getColors();
            if(!CollectionUtils.isEmpty((Collection)palette.getColorIndexes())) {
               // Indexed palettes get one list per intensity from the sub-palette query.
               // Intensities [80,30] over indexes [0,1] give a highlight list with color 0 at 80
               // and a contour list with color 1 at 30.
               this.applyColorLists(buildColorListsByIndex(colors, (List)PanelDataCenter.querySubPaletteIntensities(patternGuid, paletteGuid, palette.getSubPaletteGuid()), palette.getColorIndexes()));
            } else {
               // This call is made for its side effect of setting each color's intensity in place.
               // The same colors list is then stored as the selected colors.
               buildColorLists(colors, (List)PanelDataCenter.queryIntensities(patternGuid, paletteGuid).blockingGet());
               this.setSelectedColors(colors);
            }
         }

         if(this.perfectStyleUnit.isVisible()) {
            this.syncColorCategory();
         }

         this.applyIndicatorText(pattern.getData(), palette.getData());
         this.updatePreview(true, true);
         this.refreshSeekBars();
      } else if(this.isEmptyPaletteState() || this.isLiveFeatureEnabled()) {
         this.initDefaultSelection();
         this.updatePreview(true, true);
         this.refreshAfterApply();
      }

   }

   private void refreshAfterApply() {
      this.onInitComplete();
      this.refreshSeekBars();
   }

   /**
    * Syncs the SKU slot and picker first. A commit also records history and saves state. The
    * Stylist gets a copy of the edit data and the contour or highlight task for the panel's sub
    * type. Success may show the pending hint.
    */
   private void updatePreview(boolean rebuild, boolean commit) {
      this.initSkuSlot(this.skuUnit);
      this.applyPaletteColors(this.currentColors());
      BeautifierTaskInfo info = commit?BeautifierTaskInfo.builder().recordHistory().refreshPreview().saveState().build():BeautifierTaskInfo.builder().refreshPreview().build();
      FutureUtils.addCallback(this.applyStyle(new Stylist.StylistRequest.Builder(new DataEditCenter(this.getEditData()), info).setTask(this.getItemSubType() == ItemSubType.CONTOUR?Stylist.getInstance().contourTask:Stylist.getInstance().highlightTask).setRebuild(rebuild).build()), new FutureCallback2<BeautifierTaskInfo>() {
         @Override
         public void onSuccess(BeautifierTaskInfo result) {
            FaceContourPanel.this.showPreviewHint();
         }

         @Override
         public void onFailure(Throwable error) {
            Log.e("FaceContourPanel", "updatePreview", error);
         }
      });
   }

   /**
    * Runs only when pendingHint is armed, and clears it first so the overlay shows once. It checks
    * the hint view every 100 ms while the hint is still visible, then shows the overlay.
    */
   private void showPreviewHint() {
      if(this.pendingFlags.pendingHint.isSet()) {
         this.pendingFlags.pendingHint.clear();
         (new Runnable() {
            final View hintView = FaceContourPanel.this.findView(R.id.hintView);

            @Override
            public void run() {
               if(!PermissionChecker.forFragment(FaceContourPanel.this).pass()) {
                  return;
               }

               // Waits until the fading hint is gone before showing the overlay.
               if(this.hintView.getVisibility() == View.VISIBLE) {
                  Globals.postDelayed(this, 100L);
               } else {
                  FaceContourPanel.this.showHintOverlay();
               }
            }
         }).run();
      }

   }

   /**
    * Fades the overlay in over 150 ms, keeps it for 3000 ms, fades it out, and then lets
    * dismissHint pulse the button if that was armed.
    */
   private void showHintOverlay() {
      final View overlay = this.findView(R.id.overlay);
      overlay.setVisibility(View.VISIBLE);
      overlay.startAnimation(ViewAnimationUtils.fadeIn(150L));
      Globals.postDelayed(new Runnable() {
         @Override
         public void run() {
            overlay.startAnimation(ViewAnimationUtils.fadeOut(150L));
            overlay.setVisibility(View.INVISIBLE);
            FaceContourPanel.this.dismissHint();
         }
      }, 3000L);
   }

   private void dismissHint() {
      if(this.pendingFlags.pendingOverlay.isSet()) {
         this.pendingFlags.pendingOverlay.clear();
         this.viewController.pulseButton();
      }

   }

   /**
    * Gives each color the intensity at its position; colors past the end of the list keep theirs.
    */
   static void applyIntensities(List<YMKPrimitiveData.PrimitiveColor> colors, List<Integer> intensities) {
      for(int i = 0; i < colors.size() && i < intensities.size(); ++i) {
         colors.get(i).setIntensity(intensities.get(i));
      }
   }

   /**
    * Sets each color's intensity from the list, using 50 past its end: three colors with [40,60]
    * get 40, 60 and 50. The result holds the same colors list once per color.
    */
   public static List<List<YMKPrimitiveData.PrimitiveColor>> buildColorLists(List<YMKPrimitiveData.PrimitiveColor> colors, List<Integer> intensities) {
      List<List<YMKPrimitiveData.PrimitiveColor>> colorLists = new ArrayList<>();

      for(int i = 0; i < colors.size(); i++) {
         int intensity = i < intensities.size()?intensities.get(i).intValue():50;
         colors.get(i).setIntensity(intensity);
         colorLists.add(colors);
      }

      return colorLists;
   }

   /**
    * Builds one full deep copy per intensity, in which only the color at that intensity's index
    * takes it and every other color gets 50. Colors [a,b], intensities [80,30] and indexes [0,1]
    * give [[a@80,b@50],[a@50,b@30]]. colorIndexes needs at least as many entries as intensities.
    */
   public static List<List<YMKPrimitiveData.PrimitiveColor>> buildColorListsByIndex(List<YMKPrimitiveData.PrimitiveColor> colors, List<Integer> intensities, List<Integer> colorIndexes) {
      List<List<YMKPrimitiveData.PrimitiveColor>> colorLists = new ArrayList<>();

      for(int i = 0; i < intensities.size(); i++) {
         int colorIndex = colorIndexes.get(i).intValue();
         List<YMKPrimitiveData.PrimitiveColor> copy = new ArrayList<>();

         for(int j = 0; j < colors.size(); j++) {
            YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(colors.get(j));
            color.setIntensity(colorIndex == j?intensities.get(i).intValue():50);
            copy.add(color);
         }

         colorLists.add(copy);
      }

      return colorLists;
   }

   private FaceContourPanel.SavingResult savePaletteState(SkuUnit2.Palette palette) {
      return this.savePaletteForType(palette, resolveSubType(this.skuUnit));
   }

   /**
    * Returns UNCHANGED when both slots already hold this palette. Otherwise the slots are rebuilt,
    * and re-read when that succeeded, since the rebuild replaces the slot objects. Then CONTOUR
    * writes the contour slot, HIGHLIGHT the highlight slot, and any other sub type both.
    */
   private FaceContourPanel.SavingResult savePaletteForType(SkuUnit2.Palette palette, ItemSubType subType) {
      DataEditCenter.EffectLevel contour = this.contourSlot();
      DataEditCenter.EffectLevel highlight = this.highlightSlot();
      if(palette.getGuid().equals(contour.getPaletteGuid()) && palette.getGuid().equals(highlight.getPaletteGuid())) {
         return FaceContourPanel.SavingResult.UNCHANGED;
      }

      if(this.saveMakeupState(this.skuUnit.getSkuMetadata()).isSuccess()) {
         contour = this.contourSlot();
         highlight = this.highlightSlot();
      }

      switch(subType) {
      case CONTOUR:
         contour.setPaletteGuid(palette.getGuid());
         break;
      case HIGHLIGHT:
         highlight.setPaletteGuid(palette.getGuid());
         break;
      default:
         highlight.setPaletteGuid(palette.getGuid());
         contour.setPaletteGuid(palette.getGuid());
         break;
      }

      return FaceContourPanel.SavingResult.MODIFIED;
   }

   private FaceContourPanel.SavingResult savePatternState(SkuUnit2.Pattern2 pattern) {
      return this.savePatternForType(pattern, resolveSubType(this.skuUnit));
   }

   /**
    * Same rule as savePaletteForType, applied to the pattern GUID.
    */
   private FaceContourPanel.SavingResult savePatternForType(SkuUnit2.Pattern2 pattern, ItemSubType subType) {
      DataEditCenter.EffectLevel contour = this.contourSlot();
      DataEditCenter.EffectLevel highlight = this.highlightSlot();
      if(pattern.getGuid().equals(contour.getPatternGuid()) && pattern.getGuid().equals(highlight.getPatternGuid())) {
         return FaceContourPanel.SavingResult.UNCHANGED;
      }

      if(this.saveMakeupState(this.skuUnit.getSkuMetadata()).isSuccess()) {
         contour = this.contourSlot();
         highlight = this.highlightSlot();
      }

      switch(subType) {
      case CONTOUR:
         contour.setPatternGuid(pattern.getGuid());
         break;
      case HIGHLIGHT:
         highlight.setPatternGuid(pattern.getGuid());
         break;
      default:
         highlight.setPatternGuid(pattern.getGuid());
         contour.setPatternGuid(pattern.getGuid());
         break;
      }

      return FaceContourPanel.SavingResult.MODIFIED;
   }

   /**
    * After a slot rebuild, CONTOUR and HIGHLIGHT take the first list. HIGHLIGHT_CONTOUR needs
    * exactly two lists, highlight first, and leaves the slots untouched otherwise.
    */
   private void applyColorLists(List<List<YMKPrimitiveData.PrimitiveColor>> colorLists) {
      this.saveMakeupState(this.skuUnit.getSkuMetadata());
      ItemSubType subType = resolveSubType(this.skuUnit);
      switch(subType) {
      case CONTOUR:
         this.contourSlot().setColors(colorLists.get(0));
         break;
      case HIGHLIGHT:
         this.highlightSlot().setColors(colorLists.get(0));
         break;
      case HIGHLIGHT_CONTOUR:
         if(colorLists.size() == 2) {
            this.highlightSlot().setColors(colorLists.get(0));
            this.contourSlot().setColors(colorLists.get(1));
         }
         break;
      default:
         break;
      }

   }

   /**
    * One copy of the list is stored. Under HIGHLIGHT_CONTOUR both slots receive that same copy.
    */
   private void setSelectedColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
      ArrayList copy = new ArrayList<>(colors);
      this.saveMakeupState(this.skuUnit.getSkuMetadata());
      DataEditCenter.FaceContourData contour = this.contourSlot();
      DataEditCenter.FaceContourData highlight = this.highlightSlot();
      ItemSubType subType = resolveSubType(this.skuUnit);
      switch(subType) {
      case CONTOUR:
         contour.setColors(copy);
         break;
      case HIGHLIGHT:
         highlight.setColors(copy);
         break;
      default:
         highlight.setColors(copy);
         contour.setColors(copy);
         break;
      }

   }

   /**
    * Replaces the slots with new objects carrying the metadata and the existing GUIDs and colors.
    * The sub type follows the panel when the SKU palette is EMPTY. Under HIGHLIGHT_CONTOUR,
    * indexes [2,5] give highlight 2 and contour 5, and no indexes give 0 and 1. A single index
    * returns UNCHANGED and writes nothing.
    */
   private FaceContourPanel.SavingResult saveMakeupState(SkuMetadata metadata) {
      DataEditCenter.FaceContourData contour = this.contourSlot();
      DataEditCenter.FaceContourData highlight = this.highlightSlot();
      ItemSubType subType = this.skuUnit.getPalette() == SkuUnit2.Palette.EMPTY?this.getItemSubType():resolveSubType(this.skuUnit);
      List<Integer> colorIndexes = this.skuUnit.getPalette().getColorIndexes();
      switch(subType) {
      case CONTOUR: {
         DataEditCenter.FaceContourData newContour = new DataEditCenter.FaceContourData(metadata, contour.getPatternGuid(), contour.getPaletteGuid(), contour.getColors(), contour.getSkuItemGuid(), contour.getSubPaletteGuid(), 0, CollectionUtils.isEmpty((Collection)colorIndexes)?0:colorIndexes.get(0).intValue());
         this.getEditData().setFaceContour(newContour);
         break;
      }
      case HIGHLIGHT: {
         DataEditCenter.FaceContourData newHighlight = new DataEditCenter.FaceContourData(metadata, highlight.getPatternGuid(), highlight.getPaletteGuid(), highlight.getColors(), highlight.getSkuItemGuid(), highlight.getSubPaletteGuid(), 0, CollectionUtils.isEmpty((Collection)colorIndexes)?0:colorIndexes.get(0).intValue());
         this.getEditData().setFaceHighlight(newHighlight);
         break;
      }
      case HIGHLIGHT_CONTOUR: {
         if(!CollectionUtils.isEmpty((Collection)colorIndexes) && colorIndexes.size() < 2) {
            Log.e("FaceContourPanel", "saveMakeupState paletteColorIndexes size is wrong");
            return FaceContourPanel.SavingResult.UNCHANGED;
         }

         DataEditCenter.FaceContourData newHighlight = new DataEditCenter.FaceContourData(metadata, highlight.getPatternGuid(), highlight.getPaletteGuid(), highlight.getColors(), highlight.getSkuItemGuid(), highlight.getSubPaletteGuid(), 0, CollectionUtils.isEmpty((Collection)colorIndexes)?0:colorIndexes.get(0).intValue());
         DataEditCenter.FaceContourData newContour = new DataEditCenter.FaceContourData(metadata, contour.getPatternGuid(), contour.getPaletteGuid(), contour.getColors(), contour.getSkuItemGuid(), contour.getSubPaletteGuid(), 1, CollectionUtils.isEmpty((Collection)colorIndexes)?1:colorIndexes.get(1).intValue());
         this.getEditData().setFaceContour(newContour);
         this.getEditData().setFaceHighlight(newHighlight);
         break;
      }
      default:
         break;
      }

      return FaceContourPanel.SavingResult.MODIFIED;
   }

   /**
    * Reads the first mask of the pattern with a blocking query. A HIGHLIGHT or CONTOUR mask picks
    * that sub type, and any other mask or none picks HIGHLIGHT_CONTOUR.
    */
   public static ItemSubType subTypeForSku(String patternGuid) {
      ItemSubType subType = ItemSubType.HIGHLIGHT_CONTOUR;
      List<YMKPrimitiveData.Mask> masks = (List)PanelDataCenter.queryMasks(patternGuid).blockingGet();
      YMKPrimitiveData.Mask.Position position = !masks.isEmpty()?masks.get(0).getMaskPosition():YMKPrimitiveData.Mask.Position.NONE;
      switch(position) {
      case HIGHLIGHT:
         subType = ItemSubType.HIGHLIGHT;
         break;
      case CONTOUR:
         subType = ItemSubType.CONTOUR;
         break;
      default:
         break;
      }

      return subType;
   }

   /**
    * Single-color palettes, meaning fewer than two color indexes when indexes exist or a color
    * count below 2, take their sub type from the pattern mask. A palette with count 2 and no
    * indexes gives HIGHLIGHT_CONTOUR.
    */
   public static ItemSubType resolveSubType(SkuUnit2 sku) {
      ItemSubType subType = ItemSubType.HIGHLIGHT_CONTOUR;
      List<Integer> colorIndexes = sku.getPalette().getColorIndexes();
      int colorCount = sku.getPalette().getData().getColorCount();
      return !CollectionUtils.isEmpty((Collection)colorIndexes) && colorIndexes.size() < 2 || colorCount < 2?subTypeForSku(sku.getPattern().getGuid()):subType;
   }

   private DataEditCenter.FaceContourData currentSlot() {
      return this.getItemSubType() == ItemSubType.CONTOUR?this.contourSlot():this.highlightSlot();
   }

   /**
    * Creates and attaches an empty contour slot when the edit data has none, so callers get a slot
    * object.
    */
   private DataEditCenter.FaceContourData contourSlot() {
      DataEditCenter editCenter = this.getEditData();
      DataEditCenter.FaceContourData slot = editCenter.getFaceContour();
      if(slot == null) {
         slot = new DataEditCenter.FaceContourData();
         editCenter.setFaceContour(slot);
      }

      return slot;
   }

   private DataEditCenter.FaceContourData highlightSlot() {
      DataEditCenter editCenter = this.getEditData();
      DataEditCenter.FaceContourData slot = editCenter.getFaceHighlight();
      if(slot == null) {
         slot = new DataEditCenter.FaceContourData();
         editCenter.setFaceHighlight(slot);
      }

      return slot;
   }

   private void showHintFade() {
      // Shown only when both the fragment and activity checks pass. The hint stays visible for
      // 1500 ms before fading out over 150 ms.
      if(!PermissionChecker.allOf(PermissionChecker.forFragment(this), PermissionChecker.forActivity(this.getActivity())).pass()) {
         return;
      }

      final View hintView = this.findView(R.id.hintView);
      hintView.setVisibility(View.VISIBLE);
      hintView.startAnimation(ViewAnimationUtils.fadeIn(150L));
      Globals.postDelayed(new Runnable() {
         @Override
         public void run() {
            hintView.startAnimation(ViewAnimationUtils.fadeOut(150L));
            hintView.setVisibility(View.INVISIBLE);
         }
      }, 1500L);
   }

   @Override
   public SkuPanel.SkuPanelListener getSkuPanelState() {
      return this.skuPanelListener;
   }

   private static void logApplyEvent() {
      YMKApplyBaseEvent.recordUserApply();
   }

   private final SkuPanel.SkuPanelListener skuPanelListener = new SkuPanel.SkuPanelListener() {
      @Override
      public void onPanelVisibilityChanged(SkuUnit2 sku, boolean visible) {
         int visibility;
         // A visible panel maps to VISIBLE (0) and a hidden one to INVISIBLE (4).
         if(visible) {
            visibility = 0;
         } else {
            visibility = 4;
         }

         FaceContourPanel.this.findView(R.style.FaceContourPanelToggleView).setVisibility(visibility);
      }
   };

   /**
    * Handles pattern query results. The adapter is recreated so listeners are registered on a
    * fresh instance. Non-empty results load into it and are handled on the main thread, while
    * empty or null results just end the init.
    */
   private class PatternFetchCallback extends FaceContourPanel.TaskCallback<List<SkuUnit2.Pattern2>> {
      private final boolean syncPerfectStyle;

      public PatternFetchCallback(FaceContourPanel.InitMode mode, boolean syncPerfectStyle, WorkUnit busyUnit) {
         super(mode, busyUnit);
         this.syncPerfectStyle = syncPerfectStyle;
      }

      @Override
      public void onResult(BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, List<SkuUnit2.Pattern2> patterns) {
         if(!FaceContourPanel.this.passGate.pass()) {
            return;
         }

         this.recreatePatternAdapter();
         if(patterns != null && !patterns.isEmpty()) {
            FaceContourPanel.this.patternAdapter.loadItems(patterns).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(RxConsumers.wrap(list -> this.onPatternsSet(list)));
            return;
         }

         FaceContourPanel.this.clearInitializing();
      }

      private void onPatternsSet(List list) throws Exception {
         // Applying modes target the SKU unit's pattern. Other modes target the current slot's
         // pattern.
         String patternGuid = this.mode.doApply()?(FaceContourPanel.this.usesTemplate?FaceContourPanel.this.skuUnit.getPattern().getGuid():FaceContourPanel.this.skuUnit.getPattern().getGuid()):FaceContourPanel.this.currentSlot().getPatternGuid();
         int index = FaceContourPanel.this.patternAdapter.indexOf(patternGuid);
         // Selection happens unless the mode forbids it, and only when the palette adapter has a
         // selection of 0 or above or perfect style is active. A found pattern is selected and
         // scrolled to. Otherwise the no-item entry is chosen and stored in the SKU unit.
         if(!this.mode.dontSelectPatternPalette() && (FaceContourPanel.this.paletteAdapter.getSelectedPosition() >= 0 || FaceContourPanel.this.isPerfectStyleActive())) {
            SkuUnit2.Pattern2 pattern;
            if(!FaceContourPanel.this.isEmptyPaletteState() && !FaceContourPanel.this.isLiveFeatureEnabled() && index >= 0) {
               FaceContourPanel.this.patternAdapter.setSelectedPosition(index);
               pattern = FaceContourPanel.this.patternAdapter.getSelectedItem().getPattern();
               RecyclerScrollUnit.scrollToPosition(FaceContourPanel.this.patternRecycler, index);
            } else {
               FaceContourPanel.this.patternAdapter.setSelectedPosition(0);
               FaceContourPanel.this.skuUnit.setPattern(FaceContourPanel.this.patternAdapter.getSelectedItem().getPattern());
               pattern = FaceContourPanel.this.skuUnit.getPattern();
            }

            // Only when the caller asked for it is the perfect-style unit updated from the
            // pattern. Settings-based modes also pass the unit's saved intensities.
            if(FaceContourPanel.this.skuUnit.isPerfectStyle() && this.syncPerfectStyle) {
               List intensities = this.mode.setupBySetting()?FaceContourPanel.this.perfectStyleUnit.getPaletteState().getIntensities():null;
               FaceContourPanel.this.perfectStyleUnit.onPatternIntensities(pattern, intensities);
               FaceContourPanel.this.perfectStyleUnit.loadPatternMasks(FaceContourPanel.this.skuUnit.getPattern());
               FaceContourPanel.this.perfectStyleUnit.refreshIntensities();
            }
         }

         // Applying modes store the whole selection. Others only set the tab text, or fall back to
         // the default selection when no palette is chosen or a live highlight is selected.
         if(this.mode.doApply()) {
            FaceContourPanel.this.applyCurrentSelection();
         } else if(!FaceContourPanel.this.isEmptyPaletteState() && !FaceContourPanel.this.isLiveFeatureEnabled()) {
            FaceContourPanel panel = FaceContourPanel.this;
            panel.applyIndicatorText(panel.skuUnit.getPattern().getData(), FaceContourPanel.this.skuUnit.getPalette().getData());
         } else {
            FaceContourPanel.this.initDefaultSelection();
            FaceContourPanel.this.refreshAfterApply();
         }

         FaceContourPanel.this.clearInitializing();
      }

      private void recreatePatternAdapter() {
         FaceContourPanel.this.createPatternAdapter();
         FaceContourPanel.this.bindPatternAdapter();
      }

      @Override
      public void onError(BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, Throwable error) throws Throwable {
         Log.e("FaceContourPanel", "PatternFetchCallback", error);
      }
   }

   /**
    * Non-empty palettes fill the adapter and continue with postFetchPalettes. Null or empty
    * results end the init.
    */
   private class PaletteFetchCallback extends FaceContourPanel.TaskCallback<List<SkuUnit2.Palette>> {
      PaletteFetchCallback(FaceContourPanel.InitMode mode, WorkUnit busyUnit) {
         super(mode, busyUnit);
      }

      @Override
      public void onResult(BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, List<SkuUnit2.Palette> palettes) {
         if(palettes != null && !palettes.isEmpty()) {
            FaceContourPanel.this.paletteAdapter.setPalettes(palettes);
            FaceContourPanel.this.postFetchPalettes(this.mode);
            return;
         }

         FaceContourPanel.this.clearInitializing();
      }

      @Override
      public void onError(BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, Throwable error) throws Throwable {
         Log.e("FaceContourPanel", "PaletteFetchCallback", error);
      }
   }

   // Closes the busy indicator once the background task is done.
   private abstract static class TaskCallback<Result> extends BackgroundTask.Callback<Result> {
      final FaceContourPanel.InitMode mode;
      private final WorkUnit busyUnit;

      TaskCallback(FaceContourPanel.InitMode mode, WorkUnit busyUnit) {
         this.mode = mode;
         this.busyUnit = busyUnit;
      }

      @Override
      public final void onDone(BackgroundTask<?, ?, Result> task, Result result) {
         this.busyUnit.close();
      }
   }

   /**
    * MODIFIED is the only result that reports success. Callers use it to decide whether the slot
    * objects must be read again.
    */
   private enum SavingResult {
      UNCHANGED(false),
      MODIFIED(true);

      private final boolean isSuccess;

      SavingResult(boolean isSuccess) {
         this.isSuccess = isSuccess;
      }

      public boolean isSuccess() {
         return this.isSuccess;
      }
   }

   // Panel state kept by the editor between visits.
   private static final class PendingFlags implements EditViewActivity.PanelState {
      /**
       * OneShotFlag has no clear, so once the initial build is recorded it stays recorded while
       * the host keeps these flags.
       */
      final FaceContourPanel.PendingFlags.OneShotFlag initialBuild = new FaceContourPanel.PendingFlags.OneShotFlag();
      final FaceContourPanel.PendingFlags.ToggleFlag pendingApply = new FaceContourPanel.PendingFlags.ToggleFlag();
      final FaceContourPanel.PendingFlags.ToggleFlag pendingHint = new FaceContourPanel.PendingFlags.ToggleFlag();
      final FaceContourPanel.PendingFlags.ToggleFlag pendingOverlay = new FaceContourPanel.PendingFlags.ToggleFlag();

      static final class OneShotFlag {
         private boolean value;

         boolean isSet() {
            return this.value;
         }

         void set() {
            this.value = true;
         }
      }

      static final class ToggleFlag {
         private boolean value;

         void set() {
            this.value = true;
         }

         boolean isSet() {
            return this.value;
         }

         void clear() {
            this.value = false;
         }
      }
   }

   /**
    * Intensity lists for the highlight and contour color types, both starting empty, plus a flag
    * telling whether pattern masks were already loaded once.
    */
   public static final class PendingColors {
      private boolean restored;
      private final Map<PerfectStyleUnit.ContourColorType, List<Integer>> colors = new EnumMap<>(PerfectStyleUnit.ContourColorType.class);

      public PendingColors() {
         this.colors.put(PerfectStyleUnit.ContourColorType.HIGHLIGHT, Collections.emptyList());
         this.colors.put(PerfectStyleUnit.ContourColorType.CONTOUR, Collections.emptyList());
      }

      /**
       * Clears the map and refills it from a copy of the source.
       */
      public void replace(Map<PerfectStyleUnit.ContourColorType, List<Integer>> source) {
         this.colors.clear();
         this.colors.putAll(copyOf(source));
      }

      /**
       * Copies both lists, so later changes to the source or to the result do not reach each
       * other. Missing entries become empty lists.
       */
      static Map<PerfectStyleUnit.ContourColorType, List<Integer>> copyOf(Map<PerfectStyleUnit.ContourColorType, List<Integer>> source) {
         Map copy = new EnumMap<>(PerfectStyleUnit.ContourColorType.class);
         List highlight = source.get(PerfectStyleUnit.ContourColorType.HIGHLIGHT);
         List contour = source.get(PerfectStyleUnit.ContourColorType.CONTOUR);
         copy.put(PerfectStyleUnit.ContourColorType.HIGHLIGHT, highlight == null?Collections.emptyList():new ArrayList<>(highlight));
         copy.put(PerfectStyleUnit.ContourColorType.CONTOUR, contour == null?Collections.emptyList():new ArrayList<>(contour));
         return copy;
      }

      Map<PerfectStyleUnit.ContourColorType, List<Integer>> getColors() {
         return copyOf(this.colors);
      }

      private boolean isRestored() {
         return this.restored;
      }

      private void markRestored() {
         this.restored = true;
      }
   }

   /**
    * Each mode is a set of flags read by runInitMode, applyInitialSelection, applyPaletteList and
    * PatternFetchCallback. UPDATE_ITEMS has no flags, so it neither fetches nor applies.
    * SAVE_CUSTOM_PALETTE only forces a palette refetch, even for the same SKU.
    */
   private enum InitMode {
      BUILD_IMAGE(Flag.FETCH_PATTERN, Flag.DO_APPLY, Flag.QUERY_RECOMMEND_PALETTES, Flag.RESET_CATEGORY),
      BUILD_IMAGE_NO_APPLY(Flag.FETCH_PATTERN, Flag.QUERY_RECOMMEND_PALETTES, Flag.RESET_CATEGORY),
      SAVE_CUSTOM_PALETTE(Flag.FETCH_PALETTE),
      HISTORY_CHANGE(Flag.FETCH_PATTERN, Flag.SETUP_BY_SETTING),
      RESTORE(Flag.FETCH_PATTERN, Flag.SETUP_BY_SETTING, Flag.QUERY_RECOMMEND_PALETTES, Flag.RESET_CATEGORY),
      RESTORE_SKU_EXPIRED(Flag.FETCH_PATTERN, Flag.SETUP_BY_SETTING, Flag.RESET_CATEGORY, Flag.SKU_EXPIRED),
      DONT_SELECT_ITEMS(Flag.FETCH_PATTERN, Flag.QUERY_RECOMMEND_PALETTES, Flag.RESET_CATEGORY, Flag.DONT_SELECT_PATTERN_PALETTE),
      UPDATE_ITEMS;

      private final Set<FaceContourPanel.InitMode.Flag> flags;

      InitMode() {
         this.flags = EnumSet.noneOf(Flag.class);
      }

      InitMode(FaceContourPanel.InitMode.Flag flag, FaceContourPanel.InitMode.Flag... flags) {
         // EnumSet.of needs at least one flag, which is why modes with no flags use the other
         // constructor.
         this.flags = EnumSet.of(flag, flags);
      }

      public final boolean fetchPalette() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.FETCH_PALETTE);
      }

      public final boolean fetchPattern() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.FETCH_PATTERN);
      }

      public final boolean doApply() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.DO_APPLY);
      }

      public final boolean setupBySetting() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.SETUP_BY_SETTING);
      }

      public final boolean queryRecommendPalettes() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.QUERY_RECOMMEND_PALETTES);
      }

      public final boolean resetCategory() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.RESET_CATEGORY);
      }

      public final boolean skuExpired() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.SKU_EXPIRED);
      }

      public final boolean dontSelectPatternPalette() {
         return this.flags.contains(FaceContourPanel.InitMode.Flag.DONT_SELECT_PATTERN_PALETTE);
      }

      private enum Flag {
         FETCH_PALETTE,
         FETCH_PATTERN,
         DO_APPLY,
         SETUP_BY_SETTING,
         QUERY_RECOMMEND_PALETTES,
         RESET_CATEGORY,
         SKU_EXPIRED,
         DONT_SELECT_PATTERN_PALETTE
      }
   }

   /**
    * The order is PATTERN then COLOR, matching the tab list and the flipper children that
    * selection uses.
    */
   enum Category {
      PATTERN,
      COLOR
   }
}
