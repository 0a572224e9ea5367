/*
 * Holds the rows of the looks panel together with the selected and focused positions, the
 * processing, edit and quick-launch flags, and the downloads being followed. Changing the
 * selection redraws the old and new rows. Removing a row rebuilds the list and shifts the
 * selection to match. Downloads are added with trackDownload, forgotten one by one with
 * untrackDownload, and all dropped by release. SelectionHelper and NetworkDataSource tie the list
 * back to the owning panel and to the device's connectivity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list of looks in the camera looks panel: which look is selected or focused, which looks are
 * downloading, and whether the user is editing (deleting) looks.
 */
public class LookAdapter extends FlexibleAdapter<IFlexible> {
    /** The panel that shows the looks. */
    final LookEffectPanel owner;
    /** Looks whose download this adapter follows. */
    final Set<String> downloadingIds = new HashSet<>();
    /**
     * LookEffectPanel assigns these after building the adapter, in onActivityCreated.
     */
    FlexibleAdapter.OnItemClickListener itemClickListener;
    PanelTouchHelper.OnViewTouchListener touchListener;
    final SelectionHelper selectionHelper = new SelectionHelper();
    private final CompositeDisposable downloads = new CompositeDisposable();
    private final DataSource dataSource;
    /**
     * -1 means none. Positions index the whole item list, so the original look row that the panel
     * puts first is 0.
     */
    private int selectedPosition = -1;
    private int focusedPosition = -1;
    private boolean processing;
    private boolean editMode;
    private boolean quickLaunchEnabled = true;

    public LookAdapter(LookEffectPanel owner, List<IFlexible> items) {
        super(items);
        this.owner = owner;
        // With no activity attached the context is null, and the data source then reports that
        // looks cannot be fetched.
        this.dataSource = new NetworkDataSource(owner.getActivity() != null ? owner.getActivity().getApplicationContext() : null);
    }

    /** Whether looks that are not stored on the device can be fetched now. */
    public DataSource getDataSource() {
        return dataSource;
    }

    public LookEffectItem.BaseLookItem getLookItem(int position) {
        // Out-of-range positions, and rows that are not looks, give null instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        IFlexible item = getItem(position);
        return item instanceof LookEffectItem.BaseLookItem ? (LookEffectItem.BaseLookItem) item : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are redrawn so the old one loses its highlight. An out-of-range value such as
        // -1 is still stored but redraws nothing.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setFocusedPosition(int position) {
        focusedPosition = position;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Only a real change redraws, because notifyDataSetChanged rebinds every row.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    public boolean isQuickLaunchEnabled() {
        return quickLaunchEnabled;
    }

    public void setQuickLaunchEnabled(boolean enabled) {
        quickLaunchEnabled = enabled;
    }

    /** Follows the download of a look until the adapter is released. */
    public void trackDownload(Disposable disposable, String lookId) {
        // Removing an id later leaves its disposable in the composite, which keeps it until
        // release.
        downloadingIds.add(lookId);
        downloads.add(disposable);
    }

    /** The look finished or failed its download. */
    public void untrackDownload(String lookId) {
        downloadingIds.remove(lookId);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // For example, with the selection at 4, removing row 2 moves it to 3, removing row 4
        // clears it to -1, and removing row 5 leaves it at 4.
        List<IFlexible> items = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (i != position) {
                items.add(getItem(i));
            }
        }
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else if (selectedPosition > position) {
            selectedPosition--;
        }
        updateDataSet(items);
    }

    /** Stops following downloads. */
    public void release() {
        // CompositeDisposable.clear disposes every download still running, and the composite can
        // take new ones afterwards.
        downloads.clear();
        downloadingIds.clear();
    }

    /** Selects a look for the user: the panel applies it. */
    final class SelectionHelper {
        public void select(int position) {
            // The owner's selectItem sets the same position again and then applies the look,
            // without scrolling.
            setSelectedPosition(position);
            owner.selectItem(position, true, false);
        }
    }

    /** Whether looks can be fetched. */
    public interface DataSource {
        boolean isAvailable();
    }

    private static final class NetworkDataSource implements DataSource {
        private final Context context;

        NetworkDataSource(Context context) {
            this.context = context;
        }

        @Override
        public boolean isAvailable() {
            if (context == null) {
                return false;
            }
            // A missing connectivity service or no active network both count as unavailable.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
