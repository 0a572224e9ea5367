/*
 * Adapts eyelash palettes for the live camera panel on BasePaletteAdapter, and createItem wraps
 * each Palette in a SwatchListAdapter.PaletteItem. getItemViewType picks NONE for the default
 * position and COLOR for every other one. Those ordinals match each factory's place in the list
 * handed to the base constructor. On each bind, the holder gets a title from the palette's
 * colour-source info (looked up in the database by getColorSourceInfo), the item name, the
 * selection state and, for the none row, a spoken description.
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter.BaseViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter.PaletteItem;
import com.pf.common.AppContext;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.List;

public class LiveEyelashesPaletteAdapter extends
        BasePaletteAdapter<SwatchListAdapter.PaletteItem, LiveEyelashesPaletteAdapter.EyelashViewHolder> {

    /**
     * The factory list order must stay in step with the enum, because getItemViewType returns
     * ordinals.
     */
    LiveEyelashesPaletteAdapter(
            final Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public void bindViewHolder(final EyelashViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);

        final SwatchListAdapter.PaletteItem item = getItem(position);

        // Each bind calls getColorSourceInfo, so binding a row runs a database query every time
        // the row is shown.
        holder.setTitle(getColorSourceInfo(item.getPalette()).getName());
        holder.setItemName(item.getName());
        // TextUtils.isEmpty is true for both null and empty names, so either one hides the name
        // view.
        holder.setNameVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
        // Selection here compares against the single selected position, whereas the eye-shadow and
        // contour adapters ask isItemSelected.
        holder.setSelected((position == getSelectedPosition()));

        // The none row's spoken label joins three strings with no separator: none, the eyelashes
        // text, then the button description.
        if (isNoneItem(position)) {
            final Resources res = AppContext.getInstance().getResources();
            final String contentDescription = res.getString(R.string.none) +
                    res.getString(R.string.eyelashes_camera_text) + res.getString(R.string.a_button_desc);
            holder.setContentDescription(contentDescription);
        }
    }

    /**
     * This resolves a palette's display title from its first colour id. It is public and static,
     * so callers can use it without an adapter instance.
     */
    public static YMKPrimitiveData.ColorSourceInfo getColorSourceInfo(Palette palette) {
        // 1) 找出palette的色號
        List<String> makeupColorGuids = PatternInfoDao.MakeupColorRepository.queryColorIds(YmkDatabase.getReadableDatabase(), palette.getGuid(), (YMKPrimitiveData.SourceType) null);
        // Only the first id is used when the palette has several. When none are found, an empty id
        // is looked up instead of throwing.
        final String colorSourceInfoGuid = CollectionUtils.isEmpty(makeupColorGuids) ? "" : makeupColorGuids.get(0);
        // 2) 再使用色號找出顯示的文字
        return PanelDataCenter.getSourceInfo(colorSourceInfoGuid);
    }

    @Override
    protected SwatchListAdapter.PaletteItem createItem(final Palette palette) {
        return new SwatchListAdapter.PaletteItem(palette);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default position gets NONE; every other position maps to COLOR.
        ViewType viewType = isNoneItem(position) ? ViewType.NONE : ViewType.COLOR;
        return viewType.ordinal();
    }

    /**
     * Both constants choose their layout when the holder is created: the plain layouts in
     * consultation mode and the small ones otherwise.
     */
    public enum ViewType implements SelectableAdapter.ViewHolderFactory<EyelashViewHolder> {

        NONE {
            @Override
            public EyelashViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public EyelashViewHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                int layout = ConsultationModeUnit.isConsultationMode() ?
                        R.layout.panel_palette_adapter_none_item :
                        R.layout.panel_palette_adapter_none_item_small;
                return new EyelashViewHolder(inflater.inflate(layout, parent, false));
            }
        },
        COLOR {
            @Override
            public EyelashViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public EyelashViewHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                int layout = ConsultationModeUnit.isConsultationMode() ?
                        R.layout.list_item_eyelash_item :
                        R.layout.list_item_eyelash_item_live_small;
                return new EyelashViewHolder(inflater.inflate(layout, parent, false));
            }
        }
    }

    /**
     * One holder class serves both the none layout and the colour layout, so both layouts are
     * searched for the same view ids.
     */
    static class EyelashViewHolder extends BaseViewHolder {

        private final TextView nameView;
        private final View hintView;
        private final View extraView;

        public EyelashViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.white_circle_textview);
            hintView = findView(R.id.hint_view);
            // The hint and extra-tag views are hidden once at creation and never shown again by
            // this class. Unlike nameView, they are used without a null check.
            hintView.setVisibility(View.GONE);
            extraView = findView(R.id.extra_tag);
            extraView.setVisibility(View.GONE);
        }

        public void setItemName(CharSequence itemName) {
            // This logs every name at debug level on each bind.
            Log.d("eyelash", "itemName: " + itemName);
            nameView.setText(itemName);
        }

        public final void setNameVisibility(final int visibility) {
            // nameView is null-checked here, while setItemName writes to it without a check.
            if (nameView != null) {
                nameView.setVisibility(visibility);
            }
        }
    }

    /** The "none" entry (the default item). */
    public boolean isNoneItem(int position) {
        // getItemViewType uses this same default-position test to choose the NONE layout.
        return isDefaultPosition(position);
    }
}
