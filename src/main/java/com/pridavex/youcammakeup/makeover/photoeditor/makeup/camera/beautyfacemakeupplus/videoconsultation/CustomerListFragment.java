/*
 * Shows a paged list of the signed-in account's customers under one expandable header. Tapping a
 * customer opens the calling history screen with that customer passed in the intent. loadItems
 * sets the paging cursor, then calls fetchCustomers, which turns the PromisedTask callbacks into a
 * future and writes the shared nextToken cursor (-1 for the first page, -2 when no page follows).
 * Each fetched customer is appended under the header, and the list is pushed to the adapter.
 * Failures raise one error dialog at a time, guarded by dialogShowing, and openNextScreen picks
 * the activity to start when this screen finishes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.controller.fragment.BaseListFragment;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history.ExpandableHeaderItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.AppContext;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;
import w.PfImageView;
import ui.dialogs.AlertDialog;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class CustomerListFragment extends BaseListFragment implements FlexibleAdapter.OnItemClickListener {
    /**
     * The single expandable row that holds every fetched customer as a sub-item; it is only
     * created by a refresh load, so a refresh has to run before a later page adds customers to it.
     */
    private ExpandableHeaderItem header;
    /**
     * True from the moment an error dialog is built until its dismiss listener runs, so repeated
     * failures do not stack dialogs.
     */
    private volatile boolean dialogShowing;

    /**
     * Does nothing once the activity is gone; otherwise checks in order: shortcut flag (just
     * finish), launch-class extra (start it and finish), a redirect the helper handles (return and
     * keep this activity), then the sender intent or LauncherActivity before finishing.
     */
    public void openNextScreen() {
        if (ActivityUtils.isAlive(getActivity())) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                // The extra's key is itself a string resource, so whoever sets the flag must use
                // the same resource string.
                boolean needFinish = intent.getBooleanExtra(AppContext.get().getResources().getString(R.string.is_from_shortcut), false);
                if (needFinish) {
                    getActivity().finish();
                    return;
                }
                final Class launchActivityClass = (Class) intent.getSerializableExtra(AppContext.get().getResources().getString(R.string.shortcut_launch_activity_class));
                if (launchActivityClass != null) {
                    startActivity(new Intent(Globals.getInstance().getApplicationContext(), launchActivityClass));
                    getActivity().finish();
                    return;
                }

                // When the helper reports it handled the intent, this returns without finishing
                // and skips the fallback launches below.
                final boolean result = RedirectHelper.handleRedirect(getActivity());
                if (result) {
                    return;
                }
            }
            // Also reached when the activity has no intent at all.
            if (SenderIntentHelper.hasSenderIntent(getActivity())) {
                startActivity(SenderIntentHelper.createSenderIntent(getActivity()));
            } else {
                startActivity(new Intent(Globals.getInstance().getApplicationContext(), LauncherActivity.class));
            }

            getActivity().finish();
        }
    }

    @Override
    protected void loadItems(final boolean isRefresh, final boolean isSuspend) {
        final UserInfo userInfo = AccountManager.getAccountInfo();
        // Without an account there is no id to list customers for, so the loading state is cleared
        // and nothing is fetched.
        if (userInfo == null) {
            Log.d("CustomerListFragment", "getAccountInfo is null", new IllegalArgumentException());
            setLoading(false);
            return;
        }

        // A refresh resets the cursor to the first-page marker and rebuilds the list with a new
        // header, so the fetched page replaces the old rows instead of being appended to them.
        if (isRefresh) {
            nextToken = -1L;
            items = new ArrayList<>();
            header = new ExpandableHeaderItem(AppContext.get().getString(R.string.customer_list_expandable_header_item));
            header.setSubtitle(AppContext.get().getString(R.string.customer_list_set_subtitle));
            items.add(header);
        }

        // -1 marks the first page, which is requested without a cursor
        final Long lastId = (nextToken != -1L) ? nextToken : null;
        // On success the page is added under the current header; on failure an error dialog is
        // shown; completion clears the loading indicators.
        FutureUtils.addCallback(fetchCustomers(userInfo.id, lastId, isSuspend), new FutureCallback2<List<DoNetworkUser.CustomerInfo>>() {
            @Override
            public void onSuccess(List<DoNetworkUser.CustomerInfo> customerInfos) {
                addCustomers(customerInfos);
            }

            private void addCustomers(List<DoNetworkUser.CustomerInfo> customerInfos) {
                // Each customer becomes a sub-item of the header, never a top-level item;
                // updateDataSet then hands the whole list, header included, to the adapter, even
                // for an empty page.
                for (DoNetworkUser.CustomerInfo infos : customerInfos) {
                    final CustomerItem customerItem = new CustomerItem(infos);
                    header.addSubItem(customerItem);
                }
                adapter.updateDataSet(items, false);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // false means dismissing this dialog does not go on to openNextScreen.
                showErrorDialog(R.string.bc_general_error_msg, false);
            }

            @Override
            public void onComplete() {
                // Ends the load-more state and turns off both the loading flag and the
                // pull-to-refresh spinner.
                adapter.onLoadMoreComplete(null);
                setLoading(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Marks loading, asks for up to 10 customers of the given account id after lastId (null for
     * the first page), and completes the returned future from the task's done, error or cancel
     * callback.
     */
    private ListenableFuture<List<DoNetworkUser.CustomerInfo>> fetchCustomers(final long customerId, final Long lastId, final boolean isSuspend) {
        setLoading(true);
        final SettableFuture<List<DoNetworkUser.CustomerInfo>> future = SettableFuture.create();
        DoNetworkUser.listCustomers(customerId, 10, lastId, isSuspend).then(new PromisedTask.PromisedCallback() {
            @Override
            protected void onDone(Object object) {
                DoNetworkUser.Result<List<DoNetworkUser.CustomerInfo>> result = (DoNetworkUser.Result) object;
                handleResult(result);
            }

            protected void handleResult(DoNetworkUser.Result<List<DoNetworkUser.CustomerInfo>> result) {
                // -2 marks that there is no further page
                nextToken = result.getNextToken() == null ? -2L : result.getNextToken();
                future.set(result.getData());
            }

            @Override
            protected void onError(PromisedTask.TaskError taskError) {
                super.onError(taskError);
                // Task errors reach future listeners wrapped in an IOException; a cancelled task
                // is reported as a CancellationException instead.
                future.setException(new IOException(taskError));
            }

            @Override
            protected void onCancel() {
                super.onCancel();
                future.setException(new CancellationException());
            }
        });
        return future;
    }

    @Override
    protected void onInitialize() {

    }

    /**
     * Only customer rows react: the customer is written to JSON, URL-encoded as UTF-8 under the
     * "CustomerInfo" extra, and CustomerListActivity is stored under the same launch-class key
     * that openNextScreen reads.
     */
    @Override
    public boolean onItemClick(View view, final int position) {
        if (adapter.getItem(position) instanceof CustomerItem) {
            final CustomerItem customerItem = (CustomerItem) adapter.getItem(position);
            if (customerItem != null) {
                final DoNetworkUser.CustomerInfo customerInfo = customerItem.getCustomerInfo();
                if (customerInfo != null && ActivityUtils.isAlive(getActivity())) {
                    Intent intent = new Intent(getActivity(), CallingHistoryActivity.class);
                    // If a CallingHistoryActivity is already in the task, the activities above it
                    // are closed rather than another copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    final Gson gson = new Gson();
                    try {
                        final String encodeUrl = URLEncoder.encode(gson.toJson(customerInfo), "UTF-8");
                        RedirectHelper.putExtra(intent, "CustomerInfo", encodeUrl);
                        intent.putExtra(AppContext.get().getResources().getString(R.string.shortcut_launch_activity_class), CustomerListActivity.class);
                        getActivity().startActivity(intent);
                    } catch (final UnsupportedEncodingException e) {
                        // Java platforms must support UTF-8, so this branch only logs.
                        Log.error("CustomerListFragment", "", e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows nothing if the activity is gone or a dialog is already up; needFinishAfter decides
     * whether dismissing the dialog leads to openNextScreen.
     */
    private void showErrorDialog(int resId, final boolean needFinishAfter) {
        if (ActivityUtils.isAlive(getActivity()) && !dialogShowing) {
            dialogShowing = true;
            final AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                    .defaultStyle()
                    .setPositiveButton(R.string.button_ok, (di, which) -> dismissDialog(di, which))
                    .setMessage(resId)
                    .build();
            errorDialog.setOnDismissListener(di -> onErrorDialogDismissed(needFinishAfter, di));
            errorDialog.show();
        }
    }

    /**
     * The button only dismisses; the follow-up work runs in the dismiss listener, which fires
     * however the dialog is closed.
     */
    private static void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void onErrorDialogDismissed(boolean finishAfter, DialogInterface dialog) {
        // Cleared first so a later failure can show a new dialog even if openNextScreen below does
        // nothing.
        dialogShowing = false;
        if (finishAfter) {
            openNextScreen();
        }
    }

    /**
     * One customer row; equality by customer id lets the adapter match a row across data set
     * updates.
     */
    private class CustomerItem extends AbstractFlexibleItem<CustomerViewHolder> implements IFilterable {
        /**
         * CustomerInfo instance of this item
         */
        private final DoNetworkUser.CustomerInfo customerInfo;

        /**
         * Constructor
         *
         * @param customerInfo The customerInfo
         */
        CustomerItem(DoNetworkUser.CustomerInfo customerInfo) {
            this.customerInfo = customerInfo;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CustomerItem) {
                CustomerItem inItem = (CustomerItem) obj;
                // Only ids are compared, so an item for id 7 whose name changed still equals the
                // older item for id 7.
                return inItem.getCustomerInfo().getCustomerId() == this.getCustomerInfo().getCustomerId();
            } else {
                return false;
            }
        }

        @Override
        public int getLayoutRes() {
            return R.layout.bc_item_customer_list;
        }

        @Override
        public CustomerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new CustomerViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, CustomerViewHolder holder, int position, List payloads) {
            // A holder is left as it was when the fragment is not visible.
            if (!CustomerListFragment.this.isVisible())
                return;

            // A missing customer or an empty avatar URL falls back to the default drawable.
            if (getCustomerInfo() != null && !TextUtils.isEmpty(getCustomerInfo().getUser().getAvatarUrl()))
                holder.avatar.setImageURI(Uri.parse(getCustomerInfo().getUser().getAvatarUrl()));
            else
                // default avatar
                holder.avatar.setImageResource(R.drawable.customer_list_fragment_image);

            // Holders are reused, so the name is set to empty rather than skipped, or a previous
            // customer's name would stay on screen.
            if (getCustomerInfo() != null && !TextUtils.isEmpty(getCustomerInfo().getUser().getDisplayName()))
                holder.nameText.setText(getCustomerInfo().getUser().getDisplayName());
            else
                holder.nameText.setText("");
        }

        /**
         * Get customer information
         */
        public DoNetworkUser.CustomerInfo getCustomerInfo() {
            return customerInfo;
        }

        @Override
        public boolean filter(Serializable constraint) {
            // Matches when the trimmed, lowercased display name contains the constraint as given,
            // e.g. "  Anna Lee " becomes "anna lee" and matches "anna"; the constraint is not
            // lowercased here, so it has to be lowercase already to match.
            return null != getCustomerInfo()
                    && !TextUtils.isEmpty(getCustomerInfo().getUser().getDisplayName())
                    && getCustomerInfo().getUser().getDisplayName().trim().toLowerCase(LocaleUtils2.getLocale()).contains(constraint.toString());
        }
    }

    /**
     * Expects the row layout to contain avatar_view and name_text; both are looked up once, when
     * the holder is created.
     */
    private class CustomerViewHolder extends FlexibleViewHolder {
        /**
         * Customer avatar
         */
        final PfImageView avatar;
        /**
         * Customer name
         */
        final TextView nameText;

        CustomerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            avatar = (PfImageView) view.findViewById(R.id.avatar_view);
            nameText = (TextView) view.findViewById(R.id.name_text);
        }
    }
}
