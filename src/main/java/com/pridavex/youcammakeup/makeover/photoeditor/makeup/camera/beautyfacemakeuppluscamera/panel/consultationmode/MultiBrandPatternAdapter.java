/*
 * Shows makeup patterns as selectable rows in a RecyclerView, one nested adapter per feature.
 * loadItems turns each Pattern2 into a PatternItem on YmkDatabase.queryScheduler, then hands the
 * finished list to setItems on the main thread. The eye color list also puts a shared trigger item
 * first as a "none" row. The eyebrow list picks a separate layout for one pattern id. Each nested
 * adapter passes its ViewType constants to the parent constructor, and getItemViewType returns
 * those constants' ordinals. Every layout choice depends on ConsultationModeUnit.isPhoneLayout().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base for the nested adapters; the shared selection and binding behavior here applies to every
 * one of them.
 */
abstract class MultiBrandPatternAdapter extends ItemAdapter2<BasePatternAdapter.PatternItem, BasePatternAdapter.ViewHolder> {

  public MultiBrandPatternAdapter(final Fragment fragment, final RecyclerView recyclerView,
      final List<? extends SelectableAdapter.ViewHolderFactory<BasePatternAdapter.ViewHolder>> viewHolderFactoryList) {
    super(fragment, recyclerView, viewHolderFactoryList);
  }

  // Builds the items on the query scheduler and applies them on the main thread.
  public io.reactivex.Single<List<BasePatternAdapter.PatternItem>> loadItems(final List<SkuUnit2.Pattern2> patternList) {
    // A new list is made on each call and filled only inside the callable, so nothing is built
    // until the returned Single is subscribed.
    final List<BasePatternAdapter.PatternItem> patternItemList = new ArrayList<>();

    // doOnSuccess comes after observeOn, so setItems runs on the main thread, and it runs before
    // the subscriber's onSuccess, so the adapter already holds the list by then; an exception from
    // createItem goes to onError and setItems is not called.
    return io.reactivex.Single.fromCallable((Callable<List<BasePatternAdapter.PatternItem>>) () -> collectItems(patternList, patternItemList))
            .subscribeOn(YmkDatabase.queryScheduler)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSuccess(items -> applyItems(items));
  }

  /**
   * Appends to the list it is given and returns that same list, so the caller decides what rows
   * come first.
   */
  private List collectItems(List patternList, List patternItemList) throws Exception {
    for (final SkuUnit2.Pattern2 pattern : (List<SkuUnit2.Pattern2>) patternList) {
      patternItemList.add(createItem(pattern));
    }

    return patternItemList;
  }
  /**
   * Reached only from doOnSuccess, so it runs on the main thread.
   */
  private void applyItems(List itemList) throws Exception{
    setItems(itemList);
  }

  /** The leading "none" row of the lists that offer one. */
  protected final BasePatternAdapter.PatternItem trigger = new BasePatternAdapter.PatternItem();

  /** Whether the row is the leading "none" row (the default item). */
  protected boolean isNoneItem(int position) {
    return isDefaultPosition(position);
  }

  /** View type of the pattern rows; lists with several layouts override it. */
  protected int getDefaultViewType() {
    return 0;
  }

  /** Whether the pattern row at the position can be tried on (a real pattern, not "none"). */
  public boolean isEnabledAt(int position) {
    // Needs both checks: a position outside the list, or the default row (row 0 in the eye color
    // list), gives false.
    return isValidPosition(position) && !isDefaultPosition(position);
  }

  /** Row of the pattern (matched by guid); -1 when it is not listed. */
  public int indexOfPattern(SkuUnit2.Pattern2 pattern) {
    // Linear scan over all rows that returns the first match; Objects.equals treats two null guids
    // as equal.
    for (int i = 0; i < getItemCount(); i++) {
      if (java.util.Objects.equals(getItem(i).getData().getGuid(), pattern.getGuid())) {
        return i;
      }
    }
    return -1;
  }
  @Override
  protected BasePatternAdapter.PatternItem createItem(final SkuUnit2.Pattern2 pattern) {
    return new BasePatternAdapter.PatternItem(pattern);
  }

  @Override
  public void onBindViewHolder(final BasePatternAdapter.ViewHolder viewHolder, final int position) {
    super.onBindViewHolder(viewHolder, position);

    // Both values are set again on every bind because holders are recycled; comparing with
    // getSelectedPosition leaves only the selected row marked.
    viewHolder.setTrigger(getItem(position).getTrigger());
    viewHolder.itemView.setSelected(position == getSelectedPosition());
  }

  /**
   * Eye color list: a "none" row at index 0, followed by the patterns.
   */
  static class LiveEyeColorPatternAdapter extends MultiBrandPatternAdapter {

    LiveEyeColorPatternAdapter(Fragment fragment, RecyclerView recyclerView){
      super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    public final io.reactivex.Single<List<BasePatternAdapter.PatternItem>> loadItems(final List<SkuUnit2.Pattern2> patternList) {
      final List<BasePatternAdapter.PatternItem> patternItemList = new ArrayList<>();

      // The trigger row is published when loadItems is called, not on subscribe, so the "none" row
      // shows even before the patterns are loaded.
      patternItemList.add(trigger);
      setItems(patternItemList);
      // A copy of the list that already holds the trigger is appended to, so the trigger stays at
      // index 0.
      return io.reactivex.Single.fromCallable((Callable<List<BasePatternAdapter.PatternItem>>) () -> collectItems(patternList, new ArrayList<>(patternItemList)))
              .subscribeOn(YmkDatabase.queryScheduler)
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .doOnSuccess(items -> applyItems(items));
    }

    /**
     * Builds PatternItem directly rather than through createItem, so an override of createItem has
     * no effect on this list.
     */
    private static List collectItems(List patternList, List patternItemList) throws Exception {
      for (final SkuUnit2.Pattern2 pattern : (List<SkuUnit2.Pattern2>) patternList) {
        patternItemList.add(new BasePatternAdapter.PatternItem(pattern));
      }

      return patternItemList;
    }
    private void applyItems(List itemList) throws Exception{
      setItems(itemList);
    }
    private static int getNoneViewType() {
      return ViewType.NONE.ordinal();
    }

    @Override
    protected int getDefaultViewType() {
      return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int position) {
      // Example: with three patterns loaded there are four rows; row 0 gets NONE (0) and rows 1 to
      // 3 get PATTERN (1).
      return isNoneItem(position) ? getNoneViewType() : getDefaultViewType();
    }

    /**
     * The declaration order (NONE = 0, PATTERN = 1) must match the ordinals returned by
     * getItemViewType, because values() is passed to the constructor in this order.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<BasePatternAdapter.ViewHolder> {
      NONE {

        @Override
        public BasePatternAdapter.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
          // Uses the same layouts as the eyelash palette's "none" row.
          return new BasePatternAdapter.ViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2, parent, false));
        }
      },
      PATTERN {

        @Override
        public BasePatternAdapter.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
          return new BasePatternAdapter.ViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_multi_brand_pattern_adapter_2 : R.layout.item_multi_brand_pattern_adapter_3, parent, false));
        }
      },
    }
  }

  /**
   * Eyebrow list: no "none" row; one pattern id gets its own layout.
   */
  static class LiveEyebrowPatternAdapter extends MultiBrandPatternAdapter {

    LiveEyebrowPatternAdapter(Fragment fragment, RecyclerView recyclerView){
      super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    protected int getDefaultViewType() {
      return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int position) {
      try {
        final BasePatternAdapter.PatternItem pattern = getItem(position);
        // The id is compared ignoring case and the literal is the receiver, so a null id gives
        // PATTERN; for example "EYEBROW_GENERAL" gives ORIGINAL (0).
        return ("Eyebrow_general".equalsIgnoreCase(pattern.getPatternId()) ? ViewType.ORIGINAL : ViewType.PATTERN).ordinal();
      }catch (Exception e){
        return ViewType.PATTERN.ordinal();
      }
    }

    @Override
    public final io.reactivex.Single<List<BasePatternAdapter.PatternItem>> loadItems(final List<SkuUnit2.Pattern2> patternList) {
      final List<BasePatternAdapter.PatternItem> patternItemList = new ArrayList<>();

      return io.reactivex.Single.fromCallable((Callable<List<BasePatternAdapter.PatternItem>>) () -> collectItems(patternList, patternItemList))
              .subscribeOn(YmkDatabase.queryScheduler)
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .doOnSuccess(items -> applyItems(items));
    }

    private List collectItems(List patternList, List patternItemList) throws Exception {
      for (final SkuUnit2.Pattern2 pattern : (List<SkuUnit2.Pattern2>) patternList) {
        patternItemList.add(createItem(pattern));
      }

      return patternItemList;
    }
    private void applyItems(List itemList) throws Exception{
      setItems(itemList);
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<BasePatternAdapter.ViewHolder> {
      ORIGINAL {

        @Override
        public BasePatternAdapter.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
          return new BasePatternAdapter.ViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_multi_brand_pattern_adapter_4 : R.layout.item_multi_brand_pattern_adapter_5, parent, false));
        }
      },
      PATTERN {

        @Override
        public BasePatternAdapter.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
          return new BasePatternAdapter.ViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_multi_brand_pattern_adapter : R.layout.item_multi_brand_pattern_adapter_6, parent, false));
        }
      },
    }
  }

  /**
   * Contour list: one row type, so every row shares a single layout.
   */
  protected static class LiveContourPatternAdapter extends MultiBrandPatternAdapter {

    LiveContourPatternAdapter(Fragment fragment, RecyclerView recyclerView){
      super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    protected int getDefaultViewType() {
      return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int position) {
      // Always 0, because the enum has only one constant.
      return ViewType.PATTERN.ordinal();
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<BasePatternAdapter.ViewHolder> {
      PATTERN {

        @Override
        public BasePatternAdapter.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
          return new BasePatternAdapter.ViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_multi_brand_pattern_adapter_7 : R.layout.item_contour_pattern_adapter, parent, false));
        }
      }
    }
  }

  /**
   * Plain pattern list with one row type; on phone layouts it uses the same row layout as the
   * eyebrow PATTERN rows.
   */
  protected static class LivePatternAdapter extends MultiBrandPatternAdapter {

    LivePatternAdapter(Fragment fragment, RecyclerView recyclerView){
      super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    protected int getDefaultViewType() {
      return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int position) {
      return ViewType.PATTERN.ordinal();
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<BasePatternAdapter.ViewHolder> {
      PATTERN {

        @Override
        public BasePatternAdapter.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
          return new BasePatternAdapter.ViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_multi_brand_pattern_adapter : R.layout.item_multi_brand_pattern_adapter_8, parent, false));
        }
      },
    }
  }
}
