/*
 * Attaches one shared touch listener to every bound row. Taps are swallowed while touch is
 * disabled in StatusManager or while BeautifierManager is processing or has pending work.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.makeupmenu;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;

import java.util.List;

public class TouchBlockingAdapter extends eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<? extends eu.davidea.viewholders.FlexibleViewHolder>> {
    private static final class TouchBlocker implements View.OnTouchListener {
        // Returning true consumes the touch so the item does not react to it.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any one of the three conditions is enough to block the touch.
            return !StatusManager.getInstance().isTouchEnabled() || BeautifierManager.getInstance().isProcessing() || BeautifierManager.getInstance().isPending();
        }
    }

    /**
     * One listener with no state is reused for every row.
     */
    private final View.OnTouchListener touchListener = new TouchBlocker();

    public TouchBlockingAdapter(List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<? extends eu.davidea.viewholders.FlexibleViewHolder>> items, Object listeners) {
        super(items, listeners);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Set after the base bind so that it replaces any touch listener the bind installed, since
        // a view holds only one.
        holder.itemView.setOnTouchListener(touchListener);
    }
}
