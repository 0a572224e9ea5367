/*
 * Lists a calling session's saved custom looks in reverse of their stored order, with a per-row
 * delete button shown in edit mode. The constructor loads the ids passed in or, when none are,
 * those saved for the session, keeping only ids still found among custom looks. A delete runs on
 * an io thread, removes the look from storage and the session, then hands the list removal and a
 * size notification to the UI thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceStore2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.ThemeIconResolver;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.AppContext;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class CallingHistorySavedLooksAdapter extends SelectableAdapter<CallingHistorySavedLooksAdapter.LookViewHolder>
{
    /**
     * Rows in display order; after construction it is changed only by tasks that deleteLook hands
     * to AppContext.runOnUiThread.
     */
    private final List<LookEffectItem> lookItems = new ArrayList<>();
    private final long sessionId;

    /**
     * Optional; told the new row count after each delete attempt, successful or not.
     */
    private SavedLooksCallbacks.OnItemSizeChangedListener listener;
    private boolean editMode;

    CallingHistorySavedLooksAdapter(Activity activity, long sessionId, List<String> lookInSession)
    {
        // Row factories come from ViewType, whose single LOOK entry builds every holder.
        super(activity, Arrays.asList(ViewType.values()));
        this.sessionId = sessionId;

        // An empty list falls back to the ids saved for this session; either load runs on the
        // calling thread.
        if (CollectionUtils.isEmpty((Collection) lookInSession))
        {
            loadSessionLooks(sessionId);
        }
        else
        {
            loadLooks(lookInSession);
        }
    }

    /**
     * Unlike loadSessionLooks, an id whose item reports a different look id is dropped silently
     * and stays in storage.
     */
    private void loadLooks(List<String> lookList)
    {
        lookItems.clear();
        List<String> availableLookIds = PanelDataCenter.getLookIds(
                ImmutableList.of(YMKPrimitiveData.SourceType.CUSTOM),
                ImmutableList.of(PanelDataCenter.SupportMode.ALL));
        // Reversed view, so ids a, b, c become rows c, b, a.
        Iterable<String> lookIds = Lists.reverse(lookList);
        for (String lookId : lookIds)
        {
            LookEffectItem item = new LookEffectItem.LocalLookItem(lookId);
            if (availableLookIds.contains(lookId))
            {
                // The item's own look id must equal the requested one; otherwise the id is treated
                // as missing.
                if (lookId.equals(item.getLookId()))
                {
                    lookItems.add(item);
                }
            }
            else
            {
                Log.e("CallingHistorySavedLooksAdapter", "look is marked as deleted, ID=" + lookId);
            }
        }
    }

    private void loadSessionLooks(long sessionId)
    {
        lookItems.clear();
        List<String> lookList = PreferenceStore2.SavedLookBinder.getLookIds(sessionId);
        List<String> availableLookIds = PanelDataCenter.getLookIds(
                ImmutableList.of(YMKPrimitiveData.SourceType.CUSTOM),
                ImmutableList.of(PanelDataCenter.SupportMode.ALL));
        Iterable<String> lookIds = Lists.reverse(lookList);
        for (String lookId : lookIds)
        {
            LookEffectItem item = new LookEffectItem.LocalLookItem(lookId);
            if (availableLookIds.contains(lookId))
            {
                if (lookId.equals(item.getLookId()))
                {
                    lookItems.add(item);
                }
                else
                {
                    Log.e("CallingHistorySavedLooksAdapter", "look doesn't exist ID=" + lookId);
                    // The unmatched id is also removed from the session's saved list, so later
                    // loads no longer see it; ids only absent from custom looks are logged but
                    // kept.
                    PreferenceStore2.SavedLookBinder.removeLook(sessionId, lookId);
                }
            }
            else
            {
                Log.e("CallingHistorySavedLooksAdapter", "look is marked as deleted, ID=" + lookId);
            }
        }
    }

    /**
     * deleteLook runs on an io thread, doFinally notifies whether it succeeded or failed, and the
     * result is delivered on the main thread.
     */
    private Completable createDeleteAction(LookEffectItem soloLookEffectItem)
    {
        return Completable.fromAction(() -> deleteLook(soloLookEffectItem))
                .doFinally(this::notifyChangedAsync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Storage work stays off the UI thread, while the list removal is posted to the UI thread so
     * lookItems is never changed from the io thread.
     */
    private void deleteLook(LookEffectItem soloLookEffectItem) throws Exception
    {
        PanelDataCenter.deleteLook(soloLookEffectItem.getLookId(), false);
        PreferenceStore2.SavedLookBinder.removeLook(sessionId, soloLookEffectItem.getLookId());
        AppContext.runOnUiThread(() -> lookItems.remove(soloLookEffectItem));
    }

    /**
     * Has RxJava's throwing Action shape for doFinally, which here runs on the io thread, so it
     * only posts notifyItemSizeChanged to the UI thread.
     */
    private void notifyChangedAsync() throws Exception
    {
        AppContext.runOnUiThread(this::notifyItemSizeChanged);
    }

    /**
     * Sends the listener the current count, then redraws every row since the removed position is
     * not tracked.
     */
    private void notifyItemSizeChanged()
    {
        if (listener != null)
        {
            listener.onItemSizeChanged(lookItems.size());
        }
        notifyDataSetChanged();
    }

    public int getLookCount()
    {
        return lookItems.size();
    }

    void setListener(SavedLooksCallbacks.OnItemSizeChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Out-of-range positions log an error and return null instead of throwing, so callers must
     * check for null.
     */
    public LookEffectItem getLookItem(int position)
    {
        if (0 <= position && position < lookItems.size())
        {
            return lookItems.get(position);
        }

        Log.e("CallingHistorySavedLooksAdapter", "[getItem] lookItems.size()=" + lookItems.size() + " get position=" + position);
        return null;
    }

    boolean isEditMode()
    {
        return editMode;
    }

    /**
     * Only stored; rows pick it up at their next bind, so the caller must refresh the list for
     * delete buttons to appear or hide.
     */
    void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount()
    {
        return lookItems.size();
    }

    @Override
    public void bindViewHolder(LookViewHolder holder, int position)
    {
        super.bindViewHolder(holder, position);
        LookEffectItem item = lookItems.get(position);
        holder.titleView.setText(item.getDisplayName());
        item.loadImage(holder.thumbnail);

        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener captures the item, not the position, so the right look is deleted even
        // after rows shift.
        holder.deleteButton.setOnClickListener(v -> onDeleteClicked(item, v));
    }

    private void onDeleteClicked(LookEffectItem item, View v)
    {
        createDeleteAction(item).subscribe(
                CallingHistorySavedLooksAdapter::logDeleteSuccess,
                CallingHistorySavedLooksAdapter::logDeleteFailure);
    }

    private static void logDeleteSuccess() throws Exception
    {
        Log.debug("CallingHistorySavedLooksAdapter", "[onItemDeleteListener] item deleted");
    }

    private static void logDeleteFailure(Throwable err) throws Exception
    {
        Log.e("CallingHistorySavedLooksAdapter", "[onItemDeleteListener] delete failed", err);
    }

    enum ViewType implements ViewHolderFactory<LookViewHolder>
    {
        LOOK
                {
                    @Override
                    public LookViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
                    {
                        // The passed inflater is not used; inflation goes through the parent's
                        // context without attaching to the parent.
                        View lookView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calling_history_saved_looks_adapter, parent, false);
                        return new LookViewHolder(lookView);
                    }
                },
    }

    static class LookViewHolder extends SelectableAdapter.ViewHolder
    {
        private final ImageView thumbnail;
        private final TextView titleView;
        private final View deleteButton;

        public LookViewHolder(View itemView)
        {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_2);
            titleView = itemView.findViewById(R.id.titleView_2);
            deleteButton = itemView.findViewById(R.id.deleteButton);

            // Every new holder shows the theme icon until loadImage runs for a bound item.
            thumbnail.setImageResource(ThemeIconResolver.themeIconId());
        }
    }
}
