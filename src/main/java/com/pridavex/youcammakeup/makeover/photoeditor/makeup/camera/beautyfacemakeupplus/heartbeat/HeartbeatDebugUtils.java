/*
 * Shows a debug dialog that lists every PfWorkManager worker status. show builds
 * HeartbeatDebugDialog, and its onCreate finds the RecyclerView before loadItems runs. loadItems
 * wires the close button and subscribes to the worker statuses. When the list arrives on the main
 * thread, each status is wrapped in a HeartbeatDebugItem and a FlexibleAdapter is built over them
 * and attached. HeartbeatViewHolder holds the one TextView that each row fills with action,
 * enabled flag, last success time and next wake-up time.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pf.common.rx.RxErrorHandler;
import com.pf.heartbeat.PfWorkManager;
import com.pf.heartbeat.WorkerStatus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import ui.dialogs.BaseDialog;

public final class HeartbeatDebugUtils {
    public static void show(Activity activity)
    {
        new HeartbeatDebugDialog(activity).show();
    }

    public static class HeartbeatDebugDialog extends BaseDialog
    {
        /**
         * Assigned in onCreate before loadItems subscribes, so it is set when the status list
         * arrives.
         */
        private RecyclerView recyclerView;

        private FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> adapter;

        /**
         * Never cleared, so each emission's statuses are appended to those already held before a
         * new adapter is built over the same list.
         */
        protected List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = new ArrayList<>();

        public HeartbeatDebugDialog(Activity activity)
        {
            super(activity, R.layout.layout_heartbeat_debug_utils);
        }

        @Override
        protected void onCreate( Bundle savedInstanceState )
        {
            super.onCreate( savedInstanceState );

            // Must happen before loadItems, whose callback sets the layout manager and adapter on
            // this view.
            recyclerView = getContentView().findViewById(R.id.heartbeat_debug_utils_view);

            loadItems();
        }

        private void loadItems()
        {
            // close button
            findViewById( R.id.heartbeat_debug_utils_view_2 ).setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick( View v ){
                    dismiss();
                }
            });

            // items
            PfWorkManager
                    .getInstance()
                    .getWorkerStatuses()
                    .observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() )
                    .subscribe( new io.reactivex.functions.Consumer<List<WorkerStatus>>(){
                               @Override
                               public void accept( List<WorkerStatus> list ) throws Exception
                               {
                                   for ( WorkerStatus item : list )
                                   {
                                       items.add(new HeartbeatDebugItem(item));
                                   }

                                   // The adapter is created only after the items are filled, so
                                   // the list stays empty until statuses arrive.
                                   adapter = new FlexibleAdapter<>(items);

                                   adapter
                                           .addListener(this)
                                           .setDisplayHeadersAtStartUp(true)
                                           .expandItemsAtStartUp()
                                           .setAutoCollapseOnExpand(false)
                                           .setAutoScrollOnExpand(true)
                                           .setAnimateToLimit(Integer.MAX_VALUE)
                                           .setNotifyMoveOfFilteredItems(true)
                                           .setAnimationOnForwardScrolling(true)
                                           .setAnimationOnReverseScrolling(true)
                                           .setAnimationDuration(200L)
                                   ;

                                   // The layout manager and adapter are both attached inside the
                                   // callback, so before the first emission the RecyclerView has
                                   // neither.
                                   recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
                                   recyclerView.setAdapter(adapter);
                               }
                           }, RxErrorHandler.DEFAULT
                    );
        }
    }

    private static class HeartbeatDebugItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem<HeartbeatViewHolder>
    {
        private final WorkerStatus info;

        HeartbeatDebugItem( WorkerStatus debugInfo ){
            this.info = debugInfo;
        }

        @Override
        public int getLayoutRes() {
            // Row layout inflated for each worker status.
            return R.layout.layout_heartbeat_debug_utils_2;
        }

        @Override
        public HeartbeatViewHolder createViewHolder( View view, FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter ) {
            return new HeartbeatViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder( FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, HeartbeatViewHolder holder, int position, List<Object> payloads )
        {
            WorkerStatus info = getInfo();

            // Times are shown as the raw long values from WorkerStatus, with no date formatting.
            holder.textView.setText(
                    "Action: " + info.getAction()
                            + "\nisEnable: " + info.isEnabled()
                            + "\nLastSuccessTime: " + info.getLastSuccessTime()
                            + "\nNextWakeupTime: " + info.getNextWakeupTime()
            );
        }

        public WorkerStatus getInfo() {
            return info;
        }

        /**
         * Identity equality: two items wrapping equal statuses are still distinct entries to the
         * adapter.
         */
        @Override
        public boolean equals( Object o ) {
            return this == o;
        }
    }

    private static class HeartbeatViewHolder extends eu.davidea.viewholders.FlexibleViewHolder
    {
        private final TextView textView;

        HeartbeatViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            // Each row layout must contain a view with id text, or textView is null and binding
            // fails.
            textView = view.findViewById(R.id.text);
        }
    }
}
