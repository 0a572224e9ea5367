/*
 * Top-level menu entry that can show a badge. Its constructors set any mode not given to UNDEFINED
 * and hide the badge by default. All three bindViewHolder signatures lead to bindMakeupHolder, so
 * whichever overload the adapter calls, the row gets the base binding from BaseMakeupItem plus the
 * badge. SubItem's holder extends this item's holder type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.util.List;

public class MakeupItem extends BaseMakeupItem {
    private final boolean showBadge;

    public MakeupItem(int iconResId, int titleResId, View.OnClickListener onClickListener, boolean showBadge) {

        // With both modes UNDEFINED, isActive always returns false, so this row is never
        // highlighted.
        this(iconResId, titleResId, onClickListener, MakeupMode.UNDEFINED, BeautyMode.UNDEFINED, showBadge);
    }

    public MakeupItem(int iconResId, int titleResId, View.OnClickListener onClickListener, MakeupMode makeupMode) {

        // The beauty mode is UNDEFINED, so only a LOOKS makeup mode, matched by the current
        // status, can make this row active.
        this(iconResId, titleResId, onClickListener, makeupMode, BeautyMode.UNDEFINED, false);
    }

    MakeupItem(int iconResId, int titleResId, View.OnClickListener onClickListener, MakeupMode makeupMode, BeautyMode beautyMode, boolean showBadge) {

        super(iconResId, titleResId, onClickListener, makeupMode, beautyMode);
        this.showBadge = showBadge;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_makeup_item;
    }

    @Override
    public boolean shouldNotifyChange(eu.davidea.flexibleadapter.items.IFlexible newItem) {
        // newItem must be a MakeupItem or the cast throws; as in the base class, only a change in
        // the text resource counts.
        MakeupItem newMakeupItem = (MakeupItem) newItem;
        return getTextResId() != newMakeupItem.getTextResId();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    public MakeupItemViewHolder newViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        return new MakeupItemViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The holder must be a MakeupItemViewHolder, which createViewHolder provides.
        bindMakeupHolder(adapter, (MakeupItemViewHolder) holder, position, payloads);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, BaseMakeupItem.MakeupViewHolder holder, int position, List payloads) {
        bindMakeupHolder(adapter, (MakeupItemViewHolder) holder, position, payloads);
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, eu.davidea.viewholders.FlexibleViewHolder holder, int position, List payloads) {
        bindMakeupHolder(adapter, (MakeupItemViewHolder) holder, position, payloads);
    }

    public void bindMakeupHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, MakeupItemViewHolder holder, int position, List payloads) {
        // The base bind runs first and the fields are then set here and the badge added, so this
        // method decides the row's final look.
        super.bindViewHolder(adapter, holder, position, payloads);

        holder.itemView.setActivated(isActive());
        holder.icon.setImageResource(getIconResId());
        holder.title.setText(getTextResId());
        // INVISIBLE keeps the badge's space in the layout, so rows line up whether or not a badge
        // shows.
        holder.badge.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);

        Drawable drawable = holder.icon.getDrawable();
        // An animated icon is started only if it is not already running, so repeated binds do not
        // restart it.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

            if (!animationDrawable.isRunning()) {
                animationDrawable.setVisible(true, true);
                animationDrawable.start();
            }
        }
    }

    static class MakeupItemViewHolder extends BaseMakeupItem.MakeupViewHolder {
        MakeupItemViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
