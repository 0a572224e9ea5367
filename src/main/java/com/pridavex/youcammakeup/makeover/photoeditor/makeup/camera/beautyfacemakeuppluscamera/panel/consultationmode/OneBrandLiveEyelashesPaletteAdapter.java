/*
 * Lists eyelash palettes as color swatches, with a default "none" entry at the top. setItems
 * converts the palettes to items and inserts the base class's defaultItem at index 0. When a row
 * is bound, its color comes from the palette's first color id, read from the database, and its
 * name text is hidden when the name is empty. Rows of type NONE and COLOR inflate different
 * layouts. Both use ItemViewHolder, which hides its two divider views.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.AppContext;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class OneBrandLiveEyelashesPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, OneBrandLiveEyelashesPaletteAdapter.ItemViewHolder> {

  OneBrandLiveEyelashesPaletteAdapter(final Activity hostActivity) {
    super(hostActivity, Arrays.asList(ViewType.values()));
  }

  @Override
  public void setItems(final Iterable<SkuUnit2.Palette> kplList) {
    // Example: three palettes give four rows, with the palettes at 1 to 3; the insert at 0 relies
    // on toItems returning a list that can be changed.
    final List<SwatchListAdapter.PaletteItem> paletteItems = toItems(kplList);
    paletteItems.add(0, defaultItem);
    setItems(paletteItems);
  }

  @Override
  public void bindViewHolder(final ItemViewHolder viewHolder, final int position) {
    super.bindViewHolder(viewHolder, position);

    final SwatchListAdapter.PaletteItem palette = getItem(position);
    // The color ids are read from the database every time a row is bound.
    final YMKPrimitiveData.ColorSourceInfo colorSourceInfo = getColorSourceInfo(palette.getPalette());
    viewHolder.setColor(colorSourceInfo.getColor());
    viewHolder.setItemName((CharSequence) palette.getName());
    // A null or empty name hides the text view; any other name shows it.
    viewHolder.setNameVisibility(TextUtils.isEmpty(palette.getName()) ? View.GONE : View.VISIBLE);
    viewHolder.itemView.setSelected(position == getSelectedPosition());


    // After setItems, row 0 is the default item; its content description joins three string
    // resources.
    if (position == 0){
      Resources resources = AppContext.get().getResources();
      viewHolder.itemView.setContentDescription(resources.getString(R.string.common_text_2)
              + resources.getString(R.string.one_brand_live_eyelashes_palette_text)
              +resources.getString(R.string.common_feature_mode));
    }
  }

  // Looks up the first color of the palette; an empty id is used when it has none.
  private static YMKPrimitiveData.ColorSourceInfo getColorSourceInfo(final SkuUnit2.Palette palette) {
    final List<String> colorIdList =
            PatternInfoDao.MakeupColorRepository.getColorIds(YmkDatabase.getReadableDatabase(), palette.getGuid(), (YMKPrimitiveData.SourceType) null);
    return PanelDataCenter.getColorInfo(CollectionUtils.isEmpty((Collection) colorIdList) ? "" : colorIdList.get(0));
  }

  @Override
  protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
    return new SwatchListAdapter.PaletteItem(palette);
  }

  @Override
  public int getItemViewType(final int position) {
    // Row 0 (the default item) gets NONE (0) and every other row gets COLOR (1).
    return (isNoneItem(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
  }

  /**
   * The order NONE, COLOR must match the ordinals from getItemViewType, because values() is passed
   * to the constructor in that order.
   */
  enum ViewType implements SelectableAdapter.ViewHolderFactory<OneBrandLiveEyelashesPaletteAdapter.ItemViewHolder> {
    NONE {

      @Override
      public ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2, parent, false));
      }
    },
    COLOR {

      @Override
      public OneBrandLiveEyelashesPaletteAdapter.ItemViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        return new OneBrandLiveEyelashesPaletteAdapter.ItemViewHolder(inflater.inflate(ConsultationModeUnit.isPhoneLayout() ? R.layout.item_one_brand_live_eyelashes_palette_adapter : R.layout.item_one_brand_live_eyelashes_palette_adapter_2, parent, false));
      }
    },
  }

  /**
   * One holder class serves both view types, so each layout must contain the ids looked up here.
   */
  static class ItemViewHolder extends SwatchListAdapter.BaseViewHolder {

    private final TextView nameView;
    private final View topDivider;
    private final View bottomDivider;

    public ItemViewHolder(final View itemView) {
      super(itemView);

      nameView = (TextView) findView(R.id.nameText);
      topDivider = findView(R.id.contour_palette_adapter_view);
      // Both dividers are hidden once, when the holder is created; nothing in this class shows
      // them again.
      topDivider.setVisibility(View.GONE);
      bottomDivider= findView(R.id.indicator);
      bottomDivider.setVisibility(View.GONE);
    }

    public void setItemName(final CharSequence itemName){
      Log.d("eyelash", "itemName: "+itemName);
      nameView.setText(itemName);
    }

    private void setNameVisibility(final int visibility) {
      // The check skips the call when findView returned no view for nameText.
      if (nameView != null)
        nameView.setVisibility(visibility);
    }
  }

    /** The "none" entry (the default item). */
    public boolean isNoneItem(int position) {
        return isDefaultPosition(position);
    }
}
