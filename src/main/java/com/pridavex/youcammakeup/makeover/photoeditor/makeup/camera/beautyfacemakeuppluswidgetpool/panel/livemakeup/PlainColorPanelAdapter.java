/*
 * Variant of ColorPanelAdapter with no leading empty slot: position p reads index p directly,
 * there is one view type, and the count is the plain number of colors.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

public class PlainColorPanelAdapter extends ColorPanelAdapter {

    public PlainColorPanelAdapter(Context context, BeautyMode beautyMode) {
        super(context, beautyMode);
    }

    @Override
    public int getCount() {
        return (colorItems != null && !colorItems.isEmpty()) ? colorItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    public PrimitiveColor getColor(int position) {
        // Out-of-range positions give null instead of throwing.
        if (null != colorItems && colorItems.size() > position && position >= 0) {
            return colorItems.get(position);
        }
        return null;
    }

    String getCategoryId(int position) {
        // Unlike getColor, this has no upper bound check, so positions past itemIds.size() throw.
        if (null != itemIds && position >= 0) {
            return itemIds.get(position);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is created on every call, and convertView is ignored.
        LiveHairPaletteItemView colorView = new LiveHairPaletteItemView(context);

        colorView.setColor(this.getColor(position));
        return colorView;
    }
}
