/*
 * Dialog that lists the available photo qualities in a RecyclerView and saves the one the user
 * picks to preferences. The adapter is rebuilt on every onStart from
 * PhotoQuality.getAvailableQualities() and marks the saved quality as selected. A tap either opens
 * the web store, ignores a row that is already selected, applies the quality directly, or, for
 * ULTRA_HIGH and SMART_HD on less capable devices, asks for confirmation first. refresh() applies
 * SMART_HD at position 0 through the same apply-or-confirm path.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.WebStoreLauncher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.android.DeviceUtils;
import com.pf.common.utility.ClickGuard;

import java.util.List;

import ui.dialogs.AlertDialog;
import ui.dialogs.BaseDialog;

public class PhotoQualityDialog extends BaseDialog
{
    private RecyclerView recyclerView;

    private static class QualityViewAdapter extends RecyclerView.Adapter<QualityViewAdapter.QualityViewHolder>
    {
        @NonNull
        private final Activity activity;
        @NonNull
        private final List<PhotoQuality> qualities;
        /**
         * Read from preferences when the adapter is created; saveQuality keeps this field and the
         * preference in step.
         */
        private PhotoQuality currentQuality = PreferenceHelper.getPhotoQuality();
        /**
         * Static, so one value is shared by every adapter instance and read by the static view
         * holder. Each new adapter overwrites it with the index of the saved quality, which is -1
         * when that quality is not in the list, leaving no row selected.
         */
        private static int selectedPosition;

        public QualityViewAdapter(@NonNull final Activity activity, @NonNull final List<PhotoQuality> qualities)
        {
            this.activity = activity;
            this.qualities = qualities;
            selectedPosition = qualities.indexOf(currentQuality);
        }

        @NonNull
        @Override
        public QualityViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
        {
            // viewType is the ordinal that getItemViewType returned, mapped back to the enum
            // constant whose factory inflates the row.
            return ViewType.values()[viewType].createViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull final QualityViewHolder holder, final int position)
        {
            final PhotoQuality quality = qualities.get(position);

            holder.setLabel(quality.getLabelResId());

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View view)
                {
                    // Free users whose store is not the China store cannot pick SMART_HD here: the
                    // tap opens the web store and the selection stays as it was.
                    if (IAPInfo.getInstance().isFreeUser() && quality == PhotoQuality.SMART_HD && !StoreProvider.CURRENT.isChina()) {
                        String product = IAPWebStoreHelper.getWebStoreUrl("setting_photo_quality");
                        WebStoreLauncher.launch(activity, product, 34567, "setting_photo_quality");
                        return;
                    }

                    // position is the bound position captured by this listener; tapping the
                    // already-selected row does nothing.
                    if (selectedPosition == position)
                    {
                        return;
                    }

                    // getTotalMemory may return null; a null value fails the capability test
                    // below, so high qualities then go through confirmation.
                    final Integer memoryClass = DeviceUtils.getTotalMemory();

                    if (quality == PhotoQuality.ULTRA_HIGH || quality == PhotoQuality.SMART_HD)
                    {
                        // High qualities are applied without a warning only on capable devices
                        if (!PreferenceHelper.isLowPerformanceDevice() && memoryClass != null && memoryClass > 1153024)
                        {
                            applyQuality(quality, position);

                            return;
                        }

                        // On OK in the confirmation the quality is applied; on cancel nothing
                        // changes.
                        confirmQuality(quality, position);
                    }
                    else
                    {
                        applyQuality(quality, position);
                    }
                }
            });

            // Selection is recomputed on every bind, so notifyDataSetChanged after applyQuality
            // redraws both the old and the new selected rows.
            holder.updateSelection(position);
        }

        @Override
        public int getItemViewType(final int position)
        {
            // Only the first row gets a special layout: HOT if it is SMART_HD, otherwise
            // NO_BORDER. Every later row uses WITH_BORDER, so a list starting [SMART_HD,
            // ULTRA_HIGH] gives HOT, WITH_BORDER.
            if (position == 0) {
                return qualities.get(position) == PhotoQuality.SMART_HD ? QualityViewAdapter.ViewType.HOT.ordinal()
                        : QualityViewAdapter.ViewType.NO_BORDER.ordinal();
            }
            return QualityViewAdapter.ViewType.WITH_BORDER.ordinal();
        }

        @Override
        public int getItemCount()
        {
            return qualities.size();
        }

        private void confirmQuality(@NonNull final PhotoQuality quality, final int position)
        {
            // The message depends on the quality; ULTRA_HIGH and any other quality get the
            // ultra-high warning.
            final int message = quality == PhotoQuality.SMART_HD ? R.string.setting_smart_hd_warning_msg : R.string.setting_ultra_high_warning_msg;

            new AlertDialog.Builder(activity)
                    .withTwoButtons()
                    .setMessage(PreferenceHelper.isLowPerformanceDevice() ? R.string.setting_ultra_high_dialog_msg : message)
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            applyQuality(quality, position);
                        }
                    })
                    .setNegativeButton(R.string.cancel_button, null)
                    .show();
        }

        /**
         * selectedPosition is updated before notifyDataSetChanged so that the rebind sees the new
         * selection.
         */
        private void applyQuality(@NonNull final PhotoQuality quality, final int position)
        {
            selectedPosition = position;

            saveQuality(quality);

            notifyDataSetChanged();
        }

        private void saveQuality(@NonNull final PhotoQuality quality)
        {
            currentQuality = quality;
            PreferenceHelper.setPhotoQuality(currentQuality);
        }

        /**
         * Reached only through refresh(). It uses position 0 for SMART_HD, so the highlighted row
         * is whichever quality sits first in the list.
         */
        private void applyDefaultQuality()
        {
            final Integer memoryClass = DeviceUtils.getTotalMemory();

            // Devices flagged as low performance, or with total memory at or below 1.572864E6, get
            // the confirmation. A null memory value skips the memory test, so the quality is
            // applied directly unless the device is flagged. This threshold differs from the
            // 1153024 used for taps.
            if (PreferenceHelper.isLowPerformanceDevice() || (memoryClass != null && memoryClass <= 1.572864E6))
            {
                confirmQuality(PhotoQuality.SMART_HD, 0);
            }
            else {
                applyQuality(PhotoQuality.SMART_HD, 0);
            }
        }

        @SuppressWarnings("ResourceType")
        static class QualityViewHolder extends RecyclerView.ViewHolder
        {
            public QualityViewHolder(final View itemView)
            {
                super(itemView);
            }

            public void setLabel(final int resource)
            {
                        ((TextView)itemView.findViewById(R.id.photo_quality_text_view)).setText(resource);
            }

            /**
             * Compares against the shared static selectedPosition, not against a per-adapter
             * value.
             */
            public void updateSelection(final int position)
            {
                if (position == selectedPosition)
                {
                    itemView.setSelected(true);

                    return;
                }

                itemView.setSelected(false);
            }
        }

        /**
         * Each constant inflates its own row layout. getItemViewType returns ordinal() and
         * onCreateViewHolder uses values()[ordinal], so both sides stay consistent if the
         * constants are reordered.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<QualityViewHolder>
        {
            NO_BORDER
                    {
                        @Override
                        public QualityViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
                        {
                            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_quality_item_no_border, parent, false);

                            return new QualityViewHolder(itemView);
                        }
                    },
            WITH_BORDER
                    {
                        @Override
                        public QualityViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
                        {
                            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_quality_item_with_border, parent, false);

                            return new QualityViewHolder(itemView);
                        }
                    },
            HOT
                    {
                        @Override
                        public QualityViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
                        {
                            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_quality_item_hot, parent, false);

                            return new QualityViewHolder(itemView);
                        }
                    };
        }
    }

    public PhotoQualityDialog(final Activity activity)
    {
        super(activity, R.layout.dialog_photo_quality);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        bindViews();

        setupCloseButton();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Building the adapter in onStart re-reads the saved quality every time the dialog is
        // shown.
        setupAdapter();
    }

    private void bindViews()
    {
        recyclerView = (RecyclerView)findViewById(R.id.photo_quality_recycler_view);
    }

    private void setupCloseButton()
    {
        // The activity must implement ClickGuard.ClickGuardProvider, or this cast throws.
        final ClickGuard clickGuard = ((ClickGuard.ClickGuardProvider)getActivity()).getClickGuard();

        ((ImageView)findViewById(R.id.photo_quality_close_button)).setOnClickListener(clickGuard.wrap(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                dismiss();
            }
        }));
    }

    private void setupAdapter()
    {
        final QualityViewAdapter adapter = new QualityViewAdapter(getActivity(), PhotoQuality.getAvailableQualities());

        recyclerView.setAdapter(adapter);

        this.adapter = adapter;
    }

    private QualityViewAdapter adapter;

    /**
     * The adapter is created in onStart, so this must not be called before the dialog has started.
     */
    public void refresh()
    {
        adapter.applyDefaultQuality();
    }
}
