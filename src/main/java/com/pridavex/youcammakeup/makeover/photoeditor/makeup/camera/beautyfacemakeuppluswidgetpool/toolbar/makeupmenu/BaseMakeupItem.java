/*
 * Base for menu entries that each pick a makeup or beauty mode. Each item holds icon and text
 * resources from NamedIconItem, the modes it stands for and a click listener. On binding it paints
 * its row and chooses whether to highlight it by comparing those modes with the global
 * StatusManager state. Subclasses send their binds through bindViewHolder here first and then add
 * their own parts, such as a badge or separators.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;

import java.util.List;

public abstract class BaseMakeupItem<VH extends BaseMakeupItem.MakeupViewHolder> extends NamedIconItem<VH> {
    private final MakeupMode makeupMode;
    private final BeautyMode beautyMode;
    private final View.OnClickListener clickListener;
    /**
     * Read only for FACE_CONTOUR items, where it alone decides the active state; it is NONE unless
     * the six-argument constructor supplies one.
     */
    private ItemSubType subType;

    BaseMakeupItem(int iconResId, int textResId, View.OnClickListener onClickListener, MakeupMode makeupMode, BeautyMode beautyMode) {
        super(iconResId, textResId);
        this.subType = ItemSubType.NONE;
        this.clickListener = onClickListener;
        this.makeupMode = makeupMode;
        this.beautyMode = beautyMode;
    }

    BaseMakeupItem(int iconResId, int textResId, View.OnClickListener onClickListener, MakeupMode makeupMode, BeautyMode beautyMode, ItemSubType subType) {
        super(iconResId, textResId);
        this.subType = ItemSubType.NONE;
        this.clickListener = onClickListener;
        this.makeupMode = makeupMode;
        this.beautyMode = beautyMode;
        this.subType = subType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_makeup_item;
    }

    @Override
    public boolean shouldNotifyChange(eu.davidea.flexibleadapter.items.IFlexible newItem) {
        // newItem must be a BaseMakeupItem or the cast throws. Only a changed text resource counts
        // as a change, so a new icon with the same text does not cause a rebind.
        BaseMakeupItem newBaseMakeupItem = (BaseMakeupItem) newItem;
        return getTextResId() != newBaseMakeupItem.getTextResId();
    }

    @Override
    public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, VH holder, int position, List<Object> payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);

        // Read once so that the activated flag and the text style always agree within one bind.
        final boolean active = isActive();
        holder.itemView.setActivated(active);
        holder.icon.setImageResource(getIconResId());
        holder.title.setText(getTextResId());
        holder.title.setTextAppearance(holder.title.getContext(), active ? R.style.MakeupMenuItemText_Active : R.style.MakeupMenuItemText);

        Drawable drawable = holder.icon.getDrawable();
        // Only animated icons need starting; the running check keeps a rebind from restarting an
        // animation already in progress.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;

            if (!animationDrawable.isRunning()) {
                // setVisible with restart set to true resets the animation to its first frame
                // before it starts.
                animationDrawable.setVisible(true, true);
                animationDrawable.start();
            }
        }
    }

    /**
     * A FACE_CONTOUR item is active only when its subType equals the current item sub type. Any
     * other item is active when its beauty mode is not UNDEFINED and is the current one, or when
     * both the item and the status are in LOOKS mode. For example, an item with
     * BeautyMode.UNDEFINED and MakeupMode.LOOKS is highlighted whenever the status mode is LOOKS.
     */
    boolean isActive() {
        if (beautyMode == BeautyMode.FACE_CONTOUR) {
            return subType == StatusManager.getInstance().getItemSubType();
        }
        boolean beautyModeActive = beautyMode != BeautyMode.UNDEFINED && beautyMode == StatusManager.getInstance().getBeautyMode();
        boolean makeupModeActive = makeupMode == MakeupMode.LOOKS && MakeupMode.LOOKS == StatusManager.getInstance().getMakeupMode();
        return beautyModeActive || makeupModeActive;
    }

    public void performClick() {
        // The listener receives a null view, so listeners given to these items must not depend on
        // their argument.
        clickListener.onClick(null);
    }

    public BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public ItemSubType getSubType() {
        return subType;
    }

    /**
     * Looks up the icon, title and badge views once per holder so that binds can reuse them. The
     * inflated layout must contain all three ids, or findViewById leaves that field null.
     */
    static class MakeupViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
        ImageView icon;
        TextView title;
        TextView badge;

        MakeupViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            super(view, adapter);

            icon = (ImageView) view.findViewById(R.id.icon_3);
            title = (TextView) view.findViewById(R.id.title_3);
            badge = (TextView) view.findViewById(R.id.badge);
        }
    }
}
