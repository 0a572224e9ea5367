/*
 * Shows the past calls between the signed-in user and one other party, either a BA or a customer.
 * The screen has a party card, an optional saved-looks header and one expandable entry per call,
 * listing the looks or products used in it. onActivityCreated parses the arguments and
 * setupAdapter builds the adapter; the adapter's startup load-more then goes through refresh,
 * which starts both the party query and the first history page. Two volatile flags track those
 * loads so pull-to-refresh cannot overlap them, and nextCursor holds the paging state. History
 * entries render first with placeholder rows and are rebuilt once their looks are queried. In
 * guest mode the list is frozen and the interactive actions do nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.history;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.model.MeTabItem;
import com.cyberlink.beautycircle.model.network.NetworkStore;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.utility.doserver.DoCallUtility;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkUser;
import com.cyberlink.beautycircle.view.widgetpool.common.EndlessProgressItem;
import com.cyberlink.you.activity.ChatDialogActivity;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneCallingEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneContinueWithoutAccountEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneHistory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyIndicator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.CallingHistoryActivity;
import com.perfectcorp.model.network.account.UserInfo;
import com.perfectcorp.model.network.store.AddProductResponse;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.AppContext;
import com.google.common.base.Preconditions;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ToastUtils;
import com.pf.common.utility.UriBuilder;
import com.pf.common.utility.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import w.PfImageView;
import ui.dialogs.AlertDialog;

/**
 * Serves as the adapter's item-click and endless-scroll listener; onLoadMore is the entry point
 * for both the first history load and every later page.
 */
public class CallingHistoryFragment extends Fragment implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.EndlessScrollListener {
    /**
     * Host helper for busy indicators, taken from a BaseFragmentActivity host or wrapped around a
     * plain Activity in onActivityCreated; add-all-to-cart uses it.
     */
    @Nullable
    private BaseFragmentActivity.Support support;
    @Nullable
    private View rootView;
    @Nullable
    private SwipeRefreshLayout refreshLayout;
    @Nullable
    private RecyclerView recyclerView;
    /**
     * Party card shown as the scrollable header; refreshTargetInfo either replaces it or changes
     * its fields in place once the server answers.
     */
    @Nullable
    private AbstractFlexibleItem partyItem;
    @Nullable
    private FlexibleAdapter<AbstractFlexibleItem> adapter;
    /**
     * Set when the arguments carry BAInfo. Its presence switches subtitles, event fields, the
     * requester role, the saved-looks header and the product row actions to the BA variant.
     */
    @Nullable
    private DoNetworkUser.BAInfo baInfo;
    /**
     * Only parsed when BAInfo is absent, so at most one of the two party fields is set after
     * argument parsing.
     */
    @Nullable
    private DoNetworkUser.CustomerInfo customerInfo;
    @Nullable
    private String backActivity;
    /**
     * A single call entry supplied for guest use; the first non-guest history load clears it for
     * good.
     */
    @Nullable
    private DoNetworkCall.CallHistory guestCallHistory;
    /**
     * Created on the first resume that has baInfo; until then loadLookSection only logs.
     */
    @Nullable
    private SavedLooksHeaderItem savedLookHeaderItem;
    /**
     * Backing list for the adapter; changes are pushed with updateDataSet, and refresh swaps in a
     * fresh list.
     */
    @Nullable
    private List<AbstractFlexibleItem> items = new ArrayList<>();
    /**
     * Paging cursor. -1 means nothing loaded yet: the query is sent with no cursor and onLoadMore
     * restarts through refresh. -2 means the server gave no next cursor, so load-more stops. Any
     * other value is sent as the next page's cursor.
     */
    private volatile long nextCursor = -1L;
    /**
     * Written from network callbacks and read on the UI thread, hence volatile; isBusy is true
     * while either this flag or historyLoading is set.
     */
    private volatile boolean targetInfoLoading;
    private volatile boolean historyLoading;
    /**
     * Allows only one error dialog at a time; it is set before the dialog shows and cleared by its
     * dismiss listener.
     */
    private volatile boolean dialogShowing;
    /**
     * Look ids saved as a guest, passed to the saved-looks header; the list stays empty unless the
     * GuestSavedLook argument had entries.
     */
    private List<String> guestSavedLooks = Collections.emptyList();
    /**
     * Holds the Rx subscriptions for saved looks and for the called-BA lookup; onDestroy disposes
     * them so late results no longer reach their consumers.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * SimpleDateFormat is not thread-safe and history callbacks may run off the UI thread, so each
     * thread gets its own instance. The pattern gives a two-digit day, an abbreviated English
     * month, a four-digit year, then 12-hour time with an AM/PM marker.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected
        @Nullable
        SimpleDateFormat initialValue() {
            return createFormat();
        }

        @Nullable
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);
        }
    };
    /**
     * Shared consumer for the header's initialize, refresh and loadLooks results, so each of these
     * paths ends in updateSavedLookSection.
     */
    private final Consumer<CallingHistorySavedLooksAdapter> savedLooksAdapterConsumer = this::onSavedLooksAdapter;
    /**
     * Used by both the guest replay and the server query. Each successful page appends one
     * expandable header per call to items, so load-more pages accumulate below earlier ones.
     */
    private final FutureCallback<DoNetworkCall.CallHistoryResponse> historyCallback = new FutureCallback2<DoNetworkCall.CallHistoryResponse>() {
        @Override
        public void onSuccess(@Nullable DoNetworkCall.CallHistoryResponse response) {
            handleResponse(response);
        }

        /*
         * Shows the history first without looks, then rebuilds it once the looks are queried.
         */
        public void handleResponse(@Nullable final DoNetworkCall.CallHistoryResponse response) {
            // Guids from every call on this page, collected so that one batched look query serves
            // the whole page.
            List<String> looksToReload = new ArrayList<>();
            // Headers added by this page only, so the look callbacks can swap them out without
            // touching earlier pages or the saved-looks header.
            List<AbstractFlexibleItem> currentLoadedItems = new ArrayList<>();
            try {
                // A null cursor marks the last page and stores -2, which makes onLoadMore stop.
                // For example, a page returning cursor 57 stores 57, and the next load-more sends
                // 57.
                nextCursor = response.getNextCursor() != null ? response.getNextCursor() : -2;
                for (final DoNetworkCall.CallHistory callHistory : response.getHistories()) {
                    ExpandableHeaderItem expandableHeaderItem = new ExpandableHeaderItem(Preconditions.checkNotNull(dateFormat.get()).format(new Date(callHistory.getTimestamp())));
                    // The subtitle depends only on whether the other party is a BA, not on the
                    // call itself.
                    expandableHeaderItem.setSubtitle(baInfo != null ? AppContext.get().getString(R.string.calling_history_ba_info) : AppContext.get().getString(R.string.calling_history_ba_info_2));
                    if (callHistory.getLookInfo() != null &&
                            !CollectionUtils.isEmpty(callHistory.getLookInfo().getGuids())) {
                        for (String guid : callHistory.getLookInfo().getGuids()) {
                            // Placeholder rows without a look: bindViewHolder shows only their
                            // action area until the look data arrives.
                            expandableHeaderItem.addSubItem(new HistoryProductItem(guid, null));
                        }
                        looksToReload.addAll(callHistory.getLookInfo().getGuids());
                    }
                    items.add(expandableHeaderItem);
                    currentLoadedItems.add(expandableHeaderItem);
                }
                // Renders before the look query so the list is not blank while that query runs.
                adapter.updateDataSet(items, false);
            } finally {
                // Because this sits in finally, the look query still starts, or the history flag
                // is still released, even if building the page threw.
                if (!CollectionUtils.isEmpty(looksToReload))
                    FutureUtils.addCallback(VideoConsultationUtility.queryLooks(looksToReload), new FutureCallback2<List<QueryProductByLookResponse>>() {
                        @Override
                        public void onSuccess(@Nullable List<QueryProductByLookResponse> looks) {
                            handleLooks(looks);
                        }

                        public void handleLooks(@Nullable List<QueryProductByLookResponse> looks) {
                            // Removes this page's placeholder headers; the headers are rebuilt
                            // from the same response instead of being patched.
                            items.removeAll(currentLoadedItems);
                            for (final DoNetworkCall.CallHistory callHistory : response.getHistories()) {
                                ExpandableHeaderItem expandableHeaderItem = new ExpandableHeaderItem(Preconditions.checkNotNull(dateFormat.get()).format(new Date(callHistory.getTimestamp())));
                                expandableHeaderItem.setSubtitle(baInfo != null ? AppContext.get().getString(R.string.calling_history_ba_info) : AppContext.get().getString(R.string.calling_history_ba_info_2));
                                if (!CollectionUtils.isEmpty(looks) && callHistory.getLookInfo() != null &&
                                        !CollectionUtils.isEmpty(callHistory.getLookInfo().getGuids())) {
                                    for (String guid : callHistory.getLookInfo().getGuids()) {
                                        // A guid whose look is missing from the query result gets
                                        // no row, so a header can end up with fewer rows than its
                                        // call had guids.
                                        QueryProductByLookResponse product = VideoConsultationUtility.findLook(looks, guid);
                                        if (product != null)
                                            expandableHeaderItem.addSubItem(new HistoryProductItem(guid, product));
                                    }
                                }
                                items.add(expandableHeaderItem);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Publishes the rebuilt list and releases the history flag, which lets
                            // refresh run again.
                            adapter.updateDataSet(items, false);
                            setHistoryLoading(false);
                        }

                        @Override
                        public void onFailure(@Nullable Throwable error) {
                            super.onFailure(error);

                            // When the look query fails, the page is rebuilt without product rows.
                            // Calls that had looks get a separate subtitle instead of the
                            // party-based one.
                            items.removeAll(currentLoadedItems);
                            for (final DoNetworkCall.CallHistory callHistory : response.getHistories()) {
                                ExpandableHeaderItem expandableHeaderItem = new ExpandableHeaderItem(Preconditions.checkNotNull(dateFormat.get()).format(new Date(callHistory.getTimestamp())));
                                if (callHistory.getLookInfo() != null &&
                                        !CollectionUtils.isEmpty(callHistory.getLookInfo().getGuids())) {
                                    expandableHeaderItem.setSubtitle(AppContext.get().getString(R.string.calling_history_set_subtitle));
                                } else {
                                    expandableHeaderItem.setSubtitle(baInfo != null ? AppContext.get().getString(R.string.calling_history_ba_info) : AppContext.get().getString(R.string.calling_history_ba_info_2));
                                }
                                items.add(expandableHeaderItem);
                            }
                        }
                    });
                else setHistoryLoading(false);
            }
        }

        @Override
        public void onComplete() {
            // Stops the pull-to-refresh spinner and closes the endless progress item. Passing null
            // adds nothing, because the rows were already pushed through updateDataSet.
            refreshLayout.setRefreshing(false);
            adapter.onLoadMoreComplete((List) null);
        }

        @Override
        public void onFailure(@Nullable Throwable error) {
            // Shows the generic error text; the finally releases the history flag even if showing
            // the dialog throws.
            try {
                super.onFailure(error);

                showErrorDialog(R.string.calling_history_error, false);
            } finally {
                setHistoryLoading(false);
            }
        }
    };
    /**
     * Pull-to-refresh always restarts from the first page rather than loading the next one.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = () -> reloadFromStart();

    public CallingHistoryFragment() {
    }

    /**
     * Used by refresh to avoid starting a second load while the party query or a history page is
     * still pending.
     */
    private boolean isBusy() {
        return targetInfoLoading || historyLoading;
    }

    private void setTargetInfoLoading(boolean loading) {
        targetInfoLoading = loading;
    }

    private void setHistoryLoading(boolean loading) {
        historyLoading = loading;
    }

    /**
     * Runs after onCreateView, so rootView already exists when setupAdapter looks up the list.
     * Arguments carry URL-encoded JSON, and BAInfo wins over CustomerInfo. If the party data
     * cannot be decoded or parsed, the screen exits through exitToPrevious without building the
     * adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = Preconditions.checkNotNull(getActivity());
        // Reuses the host's helper when the host provides one; otherwise it wraps the plain
        // activity so busy indicators still work.
        support = activity instanceof BaseFragmentActivity ? ((BaseFragmentActivity) activity).getSupport() : new BaseFragmentActivity.Support(activity);

        try {
            Bundle extras = getArguments();
            if (extras != null) {
                if (!TextUtils.isEmpty(extras.getString("BAInfo"))) {
                    // The value is URL-decoded before the JSON is parsed, matching how onCallClick
                    // encodes the same keys for its return intent.
                    String decodeBAInfo = URLDecoder.decode(extras.getString("BAInfo"), "UTF-8");
                    baInfo = new Gson().fromJson(decodeBAInfo, new TypeToken<DoNetworkUser.BAInfo>() {
                    }.getType());
                } else if (!TextUtils.isEmpty(extras.getString("CustomerInfo"))) {
                    String decodeCustomerInfo = URLDecoder.decode(extras.getString("CustomerInfo"), "UTF-8");
                    customerInfo = new Gson().fromJson(decodeCustomerInfo, new TypeToken<DoNetworkUser.CustomerInfo>() {
                    }.getType());
                }
                if (!TextUtils.isEmpty(extras.getString("BackActivity"))) {
                    backActivity = extras.getString("BackActivity");
                    // Also handed to the history event class, and logEvent later reports it as the
                    // source page.
                    YMKOneToOneHistory.setBackActivity(backActivity);
                }

                // Guest history is parsed in its own try, so a bad value only logs and leaves
                // guest mode off instead of exiting the screen.
                if (!TextUtils.isEmpty(extras.getString("GuestCallHistory"))) {
                    try {
                        String decodeCustomerInfo = URLDecoder.decode(extras.getString("GuestCallHistory"), "UTF-8");
                        guestCallHistory = new Gson().fromJson(decodeCustomerInfo, new TypeToken<DoNetworkCall.CallHistory>() {
                        }.getType());
                    } catch (Throwable e) {
                        Log.e("CallingHistoryFragment", "" + e);
                    }
                }

                List<String> guestSavedLooks;
                guestSavedLooks = extras.getStringArrayList("GuestSavedLook");
                if (!CollectionUtils.isEmpty(guestSavedLooks)) {
                    try {
                        // Stored as an unmodifiable view, so nothing can change the argument list
                        // through this field.
                        this.guestSavedLooks = Collections.unmodifiableList(guestSavedLooks);
                    } catch (Throwable e) {
                        Log.e("CallingHistoryFragment", "" + e);
                    }
                }
            }
        } catch (Throwable e2) {
            // Reached when party data fails to decode or parse; leaving the screen is preferred
            // over showing a history with no party.
            Log.d("CallingHistoryFragment", "" + e2);
            exitToPrevious();
            return;
        }

        // Runs only after the arguments are parsed, because the party card is built from baInfo or
        // customerInfo.
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs on every return to the foreground, then refreshes the saved-looks header, which
        // exists only for BA histories.
        logEvent(YMKOneToOneHistory.Operation.SHOW, null);

        loadSavedLookHeader();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Inflates the layout and wires pull-to-refresh; the list itself is configured later in
        // setupAdapter.
        rootView = inflater.inflate(R.layout.fragment_calling_history, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(AppContext.get().getResources().getColor(R.color.calling_history_fragment_color_2));
            refreshLayout.setColorSchemeResources(R.color.calling_brand_wall_fragment_color, R.color.calling_brand_wall_fragment_color,
                    R.color.calling_brand_wall_fragment_color, R.color.calling_brand_wall_fragment_color);
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(refreshListener);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }

    /**
     * Guest exit confirmation. The positive button logs and runs continueCallback. The negative
     * button only logs and dismisses, so the user stays on the screen. Cancel is disabled, so one
     * button must be chosen. Nothing is shown or logged once the activity is gone.
     */
    private static void showContinueWithoutAccountDialog(@NonNull final Activity activity, @NonNull final Runnable continueCallback) {
        if (ActivityUtils.isAlive(activity)) {
            new AlertDialog.Builder(activity).setTitle(R.string.calling_history_title).setMessage(R.string.calling_history_message).setPositiveButtonColor(AlertDialog.COLOR_HIGHLIGHT).setPositiveButton(R.string.calling_history_color_highlight_ok, (di, i) -> continueWithoutAccount(continueCallback, di, i)).setNegativeButtonColor(AlertDialog.COLOR_NORMAL).setNegativeButton(R.string.calling_history_text, (di, i) -> registerFromDialog(di, i)).setCancelable(false).show();
            new YMKOneToOneContinueWithoutAccountEvent.Builder(YMKOneToOneContinueWithoutAccountEvent.Operation.SHOW).send();
        }
    }

    /**
     * Logs the choice, dismisses the dialog, then runs the exit logic built in exitToPrevious.
     */
    private static void continueWithoutAccount(@NonNull final Runnable continueCallback, DialogInterface dialogInterface, int which) {
        new YMKOneToOneContinueWithoutAccountEvent.Builder(YMKOneToOneContinueWithoutAccountEvent.Operation.CONTINUE).send();
        dialogInterface.dismiss();
        continueCallback.run();
    }

    private static void registerFromDialog(DialogInterface dialogInterface, int i) {
        new YMKOneToOneContinueWithoutAccountEvent.Builder(YMKOneToOneContinueWithoutAccountEvent.Operation.REGISTER).send();
        dialogInterface.dismiss();
    }

    /**
     * Decides where to go when the screen is left. A guest must first confirm through the
     * continue-without-account dialog; everyone else leaves immediately.
     */
    public void exitToPrevious() {
        final Runnable continueCallback = new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isAlive(getActivity())) {
                    Intent intent = getActivity().getIntent();
                    if (intent != null) {
                        // Opened from the makeup panel: finishing alone returns there.
                        if (intent.getBooleanExtra(AppContext.get().getResources().getString(R.string.extra_from_makeup_panel), false)) {
                            getActivity().finish();
                            return;
                        } else if (RedirectHelper.hasRedirectDestination(getActivity())) {
                            // The target class travels as a Serializable extra under the
                            // back-target key, and that class is started fresh from the
                            // application context.
                            Intent redirectIntent = new Intent(Globals.getInstance().getApplicationContext(), (Class<?>) intent.getSerializableExtra(AppContext.get().getResources().getString(R.string.extra_back_target_class)));
                            startActivity(redirectIntent);
                            getActivity().finish();
                            return;
                        } else if (RedirectHelper.isFromConsultationEntry(getActivity())) {
                            YMKOneToOneConsultationEvent.logEntry(YMKOneToOneConsultationEvent.Source.ONE_ON_ONE_HISTORY.getName(), null);
                            return;
                        }
                    }

                    // Reopens the sender intent if there is one; otherwise home is launched only
                    // when this activity is the task root, so finishing does not leave the task
                    // empty.
                    if (SenderIntentHelper.hasSenderIntent(getActivity())) {
                        startActivity(SenderIntentHelper.getSenderIntent(getActivity()));
                    } else if (getActivity().isTaskRoot()) {
                        RedirectHelper.launchHome(getActivity());
                    }
                    getActivity().finish();
                }
            }
        };

        if (isGuestMode()) {
            showContinueWithoutAccountDialog(getActivity(), continueCallback);
        } else {
            continueCallback.run();
        }
    }

    /**
     * Headers show and expand at startup so each call's rows are visible without tapping, and
     * auto-collapse is off so opening one entry keeps the others open. Enabling loading-more at
     * startup makes the adapter call onLoadMore once, which fetches the first history page.
     */
    private void setupAdapter() {
        adapter = new FlexibleAdapter<>(items);
        adapter.addListener(this)
                .setDisplayHeadersAtStartUp(true)
                .expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(true)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setNotifyMoveOfFilteredItems(true)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true)
                .setAnimationDuration(200L);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_5);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(Preconditions.checkNotNull(getActivity())));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider and the offset of 1 apply only to product rows. Those rows are identified by
        // the layout res of a throwaway HistoryProductItem built with null arguments.
        recyclerView.addItemDecoration(new FlexibleItemDecoration(getActivity())
                .addItemViewType(new HistoryProductItem(null, null).getLayoutRes())
                .withOffset(1)
                .withDivider(R.drawable.calling_history_fragment_image, new Integer[]{new HistoryProductItem(null, null).getLayoutRes()})
        );

        // Attaches the endless listener with a progress row; setTopEndless(false) keeps loading at
        // the bottom of the list.
        adapter.setLoadingMoreAtStartUp(true).setEndlessScrollListener(this, new EndlessProgressItem()).setTopEndless(false);

        // Builds the first party card from the arguments; refreshTargetInfo updates it later with
        // server data. A customer's missing avatar becomes an empty string, which bindViewHolder
        // shows as the default image.
        if (baInfo != null) {
            partyItem = new CallingPartyItem(baInfo.getUser().getId(), true, baInfo.getUser().getAvatarUrl(), baInfo.getUser().getDisplayName(), baInfo.isCallable());
        } else if (customerInfo != null) {
            partyItem = new CallingPartyItem(customerInfo.getUser().getId(), false, !TextUtils.isEmpty(customerInfo.getUser().getAvatarUrl()) ? customerInfo.getUser().getAvatarUrl() : "", customerInfo.getUser().getDisplayName(), false);
        }

        // Added as a scrollable header with no delay, so it sits above every history entry and
        // scrolls with them.
        adapter.addScrollableHeaderWithDelay(partyItem, 0L, true);
    }

    /**
     * Resets the list and paging, then starts both loads; while a load is running it only stops
     * the spinner. The flag chooses between re-initializing the saved-looks header and only
     * reloading its looks. For example, with nextCursor at 57, a refresh sets it to -1, so the
     * history query goes out with no cursor.
     */
    public void refresh(boolean loadFromGuestModeCallBackUp) {
        if (!isBusy()) {
            // The fresh list drops all earlier pages and the saved-looks header; the header comes
            // back when its look count arrives.
            items = new ArrayList<>();
            nextCursor = -1;

            if (loadFromGuestModeCallBackUp) {
                loadSavedLookHeader();
            } else {
                loadLookSection();
            }

            refreshTargetInfo(false);
            loadCallHistoryImpl(false);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only BA histories get this header. The first call builds it from the BA's saved looks plus
     * the guest looks and listens for count changes; later calls refresh the existing header.
     * Either way the result reaches onSavedLooksAdapter.
     */
    private void loadSavedLookHeader() {
        if (baInfo != null) {
            if (ActivityUtils.isAlive(getActivity())) {
                final Single<CallingHistorySavedLooksAdapter> uiEvent;
                if (savedLookHeaderItem == null) {
                    savedLookHeaderItem = new SavedLooksHeaderItem(getActivity(), baInfo.getSavedLooks(), guestSavedLooks);
                    savedLookHeaderItem.setOnLookCountChangedListener(this::onSavedLookCountChanged);
                    uiEvent = savedLookHeaderItem.initialize();
                } else {
                    uiEvent = savedLookHeaderItem.refresh();
                }
                final Disposable disposable = uiEvent.subscribe(savedLooksAdapterConsumer, CallingHistoryFragment::logSavedLookHeaderError);
                disposables.add(disposable);
            }
        }
    }

    /**
     * Called when the header reports a new look count; a count of 0 removes the header from the
     * list.
     */
    private void onSavedLookCountChanged(int count) {
        updateSavedLookSection(count > 0);
    }

    private static void logSavedLookHeaderError(Throwable throwable) throws Exception {
        Log.e("CallingHistoryFragment", "[initSavedLookHeaderItem] failed", throwable);
    }

    /**
     * Reloads only the header's looks. Before the first loadSavedLookHeader there is no header, so
     * this just logs.
     */
    private void loadLookSection() {
        if (savedLookHeaderItem == null) {
            Log.e("CallingHistoryFragment", "savedLookHeaderItem is null");
            return;
        }

        final Disposable disposable = savedLookHeaderItem.loadLooks().subscribe(savedLooksAdapterConsumer, CallingHistoryFragment::logLookSectionError);
        disposables.add(disposable);
    }

    private static void logLookSectionError(Throwable error) throws Exception {
        Log.e("CallingHistoryFragment", "[addLookSection] failed", error);
    }

    /**
     * Applies the same rule to adapter results: zero looks hide the header, any other count shows
     * it.
     */
    private void onSavedLooksAdapter(final CallingHistorySavedLooksAdapter savedLooksAdapter) throws Exception {
        final int savedLooksCount = savedLooksAdapter.getLookCount();
        updateSavedLookSection(savedLooksCount != 0);
    }

    /**
     * Removes the header wherever it is, then re-inserts it at index 0 when it has looks. This
     * keeps it from ever appearing twice and keeps it above the history.
     */
    private void updateSavedLookSection(final boolean add) {
        items.remove(savedLookHeaderItem);

        if (add) {
            savedLookHeaderItem.setExpanded(true);
            items.add(0, savedLookHeaderItem);
        }
        adapter.updateDataSet(items, false);
    }

    /**
     * Without a party, neither the party query nor the history load runs.
     */
    private boolean hasTargetInfo() {
        return baInfo != null || customerInfo != null;
    }

    /**
     * Sets the target flag, and every branch below clears it again, including error and cancel.
     * For a BA, queryIsBA runs. A result updates the card as a BA; a response without a result
     * falls back to fetching that id as a plain user.
     */
    private void refreshTargetInfo(boolean loadingMore) {
        if (!hasTargetInfo()) {
            return;
        }

        setTargetInfoLoading(true);
        if (baInfo != null) {
            DoNetworkBA.queryIsBA(baInfo.getUser().getId(), loadingMore).done(new PromisedTask.PromisedCallback() {
                @Override
                protected void onDone(@Nullable Object obj) {
                    handleBaResult((DoNetworkBA.Result<DoNetworkBA.IsBAResult>) obj);
                }

                protected void handleBaResult(@Nullable DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                    if (result == null) {
                        // A null payload is turned into an error, so onError shows the dialog and
                        // clears the flag.
                        onError(new PromisedTask.TaskError(new IOException("Query result is empty!")).withErrorCode(-2147483645));
                    } else if (result.getResult() != null) {
                        updatePartyItem(result);
                    } else {
                        refreshCustomerInfo(baInfo.getUser().getId());
                    }
                }

                @Override
                protected void onError(@Nullable PromisedTask.TaskError taskError) {
                    try {
                        Log.w(new Object[]{"CallingHistoryFragment", "refreshTargetInfo isBA onError: " + taskError});
                        showErrorDialog(R.string.calling_history_error, false);
                    } finally {
                        setTargetInfoLoading(false);
                    }
                }

                @Override
                protected void onCancel() {
                    try {
                        super.onCancel();
                    } finally {
                        setTargetInfoLoading(false);
                    }
                }

                // Covers three header states. With no header yet, one is added. An existing party
                // card is changed in place and position 0 is notified. Any other header is
                // replaced, along with all the others. The finally clears the target flag in every
                // case.
                private void updatePartyItem(@NonNull DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                    try {
                        if (CollectionUtils.isEmpty(adapter.getScrollableHeaders())) {
                            partyItem = new CallingPartyItem(baInfo.getUser().getId(), true, baInfo.getUser().getAvatarUrl(), baInfo.getUser().getDisplayName(), result.getResult().isCallable());
                            adapter.addScrollableHeaderWithDelay(partyItem, 0L, true);
                        } else {
                            if (adapter.getScrollableHeaders().get(0) instanceof CallingPartyItem) {
                                partyItem = adapter.getScrollableHeaders().get(0);
                                ((CallingPartyItem) partyItem).isBa = true;
                                ((CallingPartyItem) partyItem).callable = result.getResult().isCallable();
                                adapter.notifyItemChanged(0);
                            } else {
                                adapter.removeAllScrollableHeaders();
                                partyItem = new CallingPartyItem(baInfo.getUser().getId(), true, baInfo.getUser().getAvatarUrl(), baInfo.getUser().getDisplayName(), result.getResult().isCallable());
                                adapter.addScrollableHeaderWithDelay(partyItem, 0L, true);
                            }
                        }
                    } finally {
                        setTargetInfoLoading(false);
                    }
                }
            });
        } else if (customerInfo != null) {
            // A customer is never checked with queryIsBA; its user info is fetched directly.
            refreshCustomerInfo(customerInfo.getUserId());
        }
    }

    /**
     * Needs a signed-in account, because the query passes the viewer's id and token; without one
     * it only clears the flag. On success the card is updated in the same three ways as for a BA,
     * but is never marked callable.
     */
    private void refreshCustomerInfo(long userId) {
        final UserInfo accountInfo = AccountManager.getAccountInfo();
        if (accountInfo == null) {
            Log.d("CallingHistoryFragment", "getAccountInfo is null", new IllegalArgumentException());
            setTargetInfoLoading(false);
            return;
        }
        NetworkUser.userInfo(userId, accountInfo.id, AccountManager.getAccountToken()).done(new PromisedTask.PromisedCallback() {
            @Override
            protected void onDone(@Nullable Object obj) {
                handleUserInfo((UserInfo) obj);
            }

            protected void handleUserInfo(@Nullable UserInfo info) {
                if (info == null) {
                    // A null user goes through onError, so the dialog and the flag reset follow
                    // the usual error path.
                    onError(new PromisedTask.TaskError(new IOException("Target userInfo is null!")).withErrorCode(-2147483645));
                } else {
                    try {
                        if (CollectionUtils.isEmpty(adapter.getScrollableHeaders())) {
                            partyItem = new CallingPartyItem(userId, false, info.avatarUrl != null ? info.avatarUrl.toString() : "", info.displayName, false);
                            adapter.addScrollableHeaderWithDelay(partyItem, 0L, true);
                        } else {
                            if (adapter.getScrollableHeaders().get(0) instanceof CallingPartyItem) {
                                partyItem = adapter.getScrollableHeaders().get(0);
                                ((CallingPartyItem) partyItem).isBa = (baInfo != null);
                                ((CallingPartyItem) partyItem).callable = false;
                                ((CallingPartyItem) partyItem).displayName = info.displayName;
                                ((CallingPartyItem) partyItem).avatarUrl = info.avatarUrl != null ? info.avatarUrl.toString() : "";
                                adapter.notifyItemChanged(0);
                            } else {
                                adapter.removeAllScrollableHeaders();
                                partyItem = new CallingPartyItem(userId, false, info.avatarUrl != null ? info.avatarUrl.toString() : "", info.displayName, false);
                                adapter.addScrollableHeaderWithDelay(partyItem, 0L, true);
                            }
                        }
                    } finally {
                        setTargetInfoLoading(false);
                    }
                }
            }

            @Override
            protected void onError(@Nullable PromisedTask.TaskError error) {
                try {
                    super.onError(error);
                    Log.w(new Object[]{"CallingHistoryFragment", "refreshTargetInfo NetworkUser.userInfo onError: " + error});
                    // Error codes 400 and 426 select the second error text; any other error, or a
                    // null error, shows the generic text.
                    if (error != null && (error.errorCode == 400 || error.errorCode == 426)) {
                        showErrorDialog(R.string.calling_history_error_2, false);
                    } else {
                        showErrorDialog(R.string.calling_history_error, false);
                    }
                } finally {
                    setTargetInfoLoading(false);
                }
            }

            @Override
            protected void onCancel() {
                try {
                    super.onCancel();
                } finally {
                    setTargetInfoLoading(false);
                }
            }
        });
    }

    /**
     * Guest mode needs both a supplied guest history and no signed-in account, so signing in turns
     * it off.
     */
    private boolean isGuestMode() {
        return guestCallHistory != null && AccountManager.getAccountInfo() == null;
    }

    /**
     * In guest mode the single supplied call is replayed through historyCallback via an
     * already-completed future, with pull-to-refresh off and the list frozen. Otherwise the page
     * is queried from the server using the current cursor.
     */
    private void loadCallHistoryImpl(boolean loadingMore) {
        if (!hasTargetInfo()) {
            return;
        }

        if (isGuestMode()) {
            refreshLayout.setEnabled(false);
            recyclerView.setLayoutFrozen(true);
            FutureUtils.addCallback(Futures.immediateFuture(DoNetworkCall.CallHistoryResponse.fromHistory(guestCallHistory)), historyCallback);
        } else {
            // Leaving guest mode discards the guest history, so isGuestMode stays false
            // afterwards.
            guestCallHistory = null;
            refreshLayout.setEnabled(true);
            recyclerView.setLayoutFrozen(false);

            setHistoryLoading(true);

            final UserInfo currentUserInfo = AccountManager.getAccountInfo();
            // A signed-out user outside guest mode cannot query history; the flag is cleared so
            // that refresh is not blocked.
            if (currentUserInfo == null) {
                Log.d("CallingHistoryFragment", "getAccountInfo is null", new IllegalArgumentException());
                setHistoryLoading(false);
                return;
            }
            final long requesterId = currentUserInfo.id;
            // The requester's role is the opposite of the other party's. Viewing a BA's history
            // sends USER, and viewing a customer's history sends BA.
            final DoNetworkManager.UserRole requesterRole = baInfo != null ? DoNetworkManager.UserRole.USER : DoNetworkManager.UserRole.BA;
            final long respondentId = baInfo != null ? baInfo.getUser().getId() : customerInfo != null ? customerInfo.getUserId() : -1;
            // -1 means first page and is sent as no cursor. -2 never reaches here, because refresh
            // resets the cursor to -1 and onLoadMore stops on -2.
            final Long cursor = nextCursor == -1 ? null : nextCursor;
            FutureUtils.addCallback(VideoConsultationUtility.queryCallHistory(requesterId, requesterRole, respondentId, cursor, loadingMore), historyCallback);
        }
    }

    private void reloadFromStart() {
        refresh(false);
    }

    /**
     * Maps the cursor to an action. -2 ends load-more with no new rows. -1, which includes the
     * startup call, runs a full refresh. Any real cursor loads the next page, which is appended to
     * items.
     */
    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        if (-2 == nextCursor) {
            adapter.onLoadMoreComplete((List) null);
        } else if (-1 == nextCursor) {
            refresh(false);
        } else {
            loadCallHistoryImpl(true);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        if (isGuestMode()) {
            return true;
        }
        AbstractFlexibleItem item = adapter.getItem(position);
        if (item != null && item instanceof HistoryProductItem) {
            ((HistoryProductItem) item).tryItListener.onClick(null);
            return true;
        }
        return false;
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
    }

    /**
     * Shows a single OK dialog unless the activity is gone or another dialog is already open.
     * Dismissing it clears dialogShowing and leaves the screen when backToPrevious is true.
     */
    private void showErrorDialog(int message, final boolean backToPrevious) {
        if (!ActivityUtils.isAlive(getActivity()) ||
                dialogShowing) {
            return;
        }

        dialogShowing = true;

        AlertDialog requestErrorDialog = new AlertDialog.Builder(this.getActivity())
                .removeTitle()
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissDialog(dialog, which))
                .setMessage(message)
                .create();

        requestErrorDialog.setOnDismissListener(dlg -> onErrorDialogDismissed(backToPrevious, dlg));
        requestErrorDialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onErrorDialogDismissed(boolean backToPrevious, DialogInterface dialog) {
        dialogShowing = false;
        if (backToPrevious) {
            exitToPrevious();
        }
    }

    /**
     * Shows the BA name highlighted inside a fixed message. The span starts at the first % in the
     * template, where format puts the name, and covers the name's length. For example, with % at
     * index 5 and a four-letter name, characters 5 to 8 are coloured.
     */
    private void showBusinessErrorDialog(String baName) {
        if (!ActivityUtils.isAlive(getActivity()) ||
                dialogShowing) {
            return;
        }

        dialogShowing = true;

        final Spannable baNameRedString = new SpannableString((String.format(AppContext.get().getResources().getString(R.string.video_consultation_call_from_bcactivity_text), baName)));
        final int baNameStart = AppContext.get().getResources().getString(R.string.video_consultation_call_from_bcactivity_text).indexOf("%");
        baNameRedString.setSpan(new ForegroundColorSpan(AppContext.get().getResources().getColor(R.color.brand_call_dialog_color)), baNameStart, baNameStart + baName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog requestErrorDialog = new AlertDialog.Builder(this.getActivity())
                .removeTitle()
                .setMessage(baNameRedString)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissBusinessDialog(dialog, which))
                .create();

        requestErrorDialog.setOnDismissListener(dlg -> onBusinessErrorDismissed(dlg));
        requestErrorDialog.show();
    }

    private static void dismissBusinessDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Re-queries the party after the dialog closes, so the card's callable state is refreshed
     * before the user tries again.
     */
    private void onBusinessErrorDismissed(DialogInterface dialog) {
        refreshTargetInfo(false);
        dialogShowing = false;
    }

    /**
     * Public hook for the host's cart button; it only logs an event.
     */
    public void onCartClick() {
        logEvent(YMKOneToOneHistory.Operation.CART, null);
    }

    /**
     * Event fields depend on who is viewing. With baInfo, the BA and brand come from the
     * arguments. Otherwise the signed-in user is checked with queryIsBA, and the event is sent
     * with that user as the BA. Any failure is logged and never propagates.
     */
    private void logEvent(final YMKOneToOneHistory.Operation operation, final String guid) {
        try {
            if (baInfo != null) {
                new YMKOneToOneHistory.Builder().apply(builder -> fillBaEventParams(guid, builder)).send(operation);
            } else if (AccountManager.getAccountInfo() != null) {
                FutureUtils.addCallback(VideoConsultationUtility.queryIsBA(AccountManager.getAccountInfo().id, true),
                        new FutureCallback2<DoNetworkBA.Result<DoNetworkBA.IsBAResult>>() {
                            @Override
                            public void onSuccess(@Nullable DoNetworkBA.Result<DoNetworkBA.IsBAResult> result) {
                                // A response without a result sends no event at all.
                                if (result.getResult() != null) {
                                    new YMKOneToOneHistory.Builder().apply(builder -> fillCustomerEventParams(result, guid, builder)).send(operation);
                                }
                            }

                            private void fillCustomerEventParams(DoNetworkBA.Result<DoNetworkBA.IsBAResult> result, String productGuid, YMKOneToOneHistory.Builder builder) throws Exception {
                                builder.baId = String.valueOf(AccountManager.getAccountInfo().id);
                                builder.brandId = String.valueOf(result.getResult().getBrand().getId());
                                builder.customerId = String.valueOf(customerInfo.getUserId());
                                builder.sourcePage = backActivity;
                                builder.isBa = true;
                                if (!TextUtils.isEmpty(productGuid)) {
                                    builder.productGuid = productGuid;
                                }
                            }
                        });
            }
        } catch (Throwable e) {
            Log.w("CallingHistoryFragment", "", e);
        }
    }

    /**
     * Used when the other party is a BA: the viewer, if signed in, is recorded as the customer.
     * The product guid is set only for product-specific events.
     */
    private void fillBaEventParams(String productGuid, YMKOneToOneHistory.Builder builder) throws Exception {
        builder.baId = String.valueOf(baInfo.getUser().getId());
        builder.brandId = String.valueOf(baInfo.getBrand().getId());
        if (AccountManager.getAccountInfo() != null) {
            builder.customerId = String.valueOf(AccountManager.getAccountInfo().id);
        }
        builder.sourcePage = backActivity;
        builder.isBa = false;
        if (!TextUtils.isEmpty(productGuid)) {
            builder.productGuid = productGuid;
        }
    }

    /**
     * Holds the party card's views. The call and message buttons are grouped so their visibility
     * and enabled state change together.
     */
    private static class CallingPartyViewHolder extends FlexibleViewHolder {
        final PfImageView avatarImage;
        final TextView nameText;
        final TextView detailText;
        final TextView statusText;
        final View profileArea;
        final View callButton;
        final View messageButton;
        ViewUtils buttonGroup;

        CallingPartyViewHolder(@NonNull View view, @NonNull FlexibleAdapter adapter) {
            super(view, adapter);

            avatarImage = (PfImageView) view.findViewById(R.id.avatarImage);
            nameText = (TextView) view.findViewById(R.id.nameText_2);
            detailText = (TextView) view.findViewById(R.id.detailText);
            statusText = (TextView) view.findViewById(R.id.statusText);
            profileArea = view.findViewById(R.id.profileArea);
            callButton = view.findViewById(R.id.callButton);
            messageButton = view.findViewById(R.id.messageButton);

            buttonGroup = ViewUtils.findViews(new View[]{callButton, messageButton});
        }
    }

    /**
     * Party card row. Every field except userId is mutable, so refreshTargetInfo can update the
     * existing card and only notify position 0. equals is identity, so each card instance is
     * distinct to the adapter.
     */
    private class CallingPartyItem extends AbstractFlexibleItem<CallingPartyViewHolder> {
        private final long userId;
        private String avatarUrl;
        private String displayName;
        private boolean isBa;
        private boolean callable;

        /**
         * A userId of -1 makes the profile, call and message actions show an error instead of
         * acting.
         */
        CallingPartyItem(long userId, boolean isBa, @NonNull String avatarUrl, @NonNull String displayName, boolean callable) {
            this.userId = userId;
            this.avatarUrl = avatarUrl;
            this.displayName = displayName;
            this.callable = callable;
            this.isBa = isBa;
        }

        @Override
        public CallingPartyViewHolder createViewHolder(@Nullable View view, @Nullable FlexibleAdapter adapter) {
            return new CallingPartyViewHolder(view, adapter);
        }

        /**
         * Skips binding while the fragment is not visible. A BA card shows status text and a
         * tinted icon that depend on callable, and its buttons are visible but enabled only when
         * callable. A customer card hides the buttons. Tapping the avatar opens the profile;
         * tapping the profile area opens a chat.
         */
        @Override
        public void bindViewHolder(@Nullable FlexibleAdapter adapter, @NonNull CallingPartyViewHolder holder, int position, @Nullable List payloads) {
            if (!CallingHistoryFragment.this.isVisible()) {
                return;
            }

            if (!TextUtils.isEmpty(avatarUrl)) {
                holder.avatarImage.setImageURI(Uri.parse(avatarUrl));
            } else {
                holder.avatarImage.setImageResource(R.drawable.customer_list_fragment_image);
            }
            holder.avatarImage.setOnClickListener(view -> onProfileClick(view));
            holder.nameText.setText(!TextUtils.isEmpty(displayName) ? displayName : "");
            holder.statusText.setVisibility(isBa ? View.VISIBLE : View.GONE);

            if (isBa) {
                holder.detailText.setText(R.string.calling_history_detail);
                holder.statusText.setText(callable ? R.string.calling_history_callable : R.string.calling_history_callable_2);
                holder.statusText.setTextColor(AppContext.get().getResources().getColor(callable ? R.color.calling_history_fragment_color : R.color.calling_brand_wall_fragment_color_2));

                // SRC_ATOP keeps the icon's shape and paints it in the status colour.
                @Nullable Drawable drawable = ResourcesCompat.getDrawable(AppContext.get().getResources(), R.drawable.calling_history_fragment_image_2, null);
                if (drawable != null) {
                    drawable.setColorFilter(AppContext.get().getResources().getColor(callable ? R.color.calling_history_fragment_color : R.color.calling_brand_wall_fragment_color_2), PorterDuff.Mode.SRC_ATOP);
                }
                holder.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

                holder.callButton.setOnClickListener(view -> onCallClick(view));
                holder.buttonGroup.setVisibility(View.VISIBLE);
                holder.buttonGroup.setEnabled(callable);
            } else {
                holder.detailText.setText(String.format(AppContext.get().getString(R.string.calling_history_detail_2), displayName));
                holder.buttonGroup.setVisibility(View.GONE);
            }
            holder.profileArea.setOnClickListener(view -> onMessageClick(view));
        }

        /**
         * Opens the party's user page and logs the event; does nothing in guest mode.
         */
        private void onProfileClick(View view) {
            if (isGuestMode()) {
                return;
            }

            if (userId != -1) {
                Intents.openUserPage(getActivity(), userId, MeTabItem.MeListMode.Unknown);
                logEvent(YMKOneToOneHistory.Operation.BA_PROFILE, null);
            } else {
                showErrorDialog(R.string.calling_history_error_2, false);
            }
        }

        /**
         * Only a callable party with a known id gets a call attempt; otherwise the busy dialog
         * appears. The call event is logged at once, whatever the outcome of the asynchronous call
         * setup.
         */
        private void onCallClick(View view) {
            if (isGuestMode()) {
                return;
            }

            if (CallingPartyItem.this.callable && userId != -1) {
                FutureUtils.addCallback(DoCallUtility.queryCallUri(baInfo, YMKOneToOneCallingEvent.PreviousPage.HISTORY.name), new FutureCallback2<UriBuilder>() {
                    @Override
                    public void onSuccess(@Nullable UriBuilder callUri) {
                        handleCallUri(callUri);
                    }

                    // Builds the intent that returns to this history screen after the call. It
                    // carries the party data encoded the way onActivityCreated decodes it, and
                    // CLEAR_TOP reuses a history activity already in the stack.
                    public void handleCallUri(@Nullable UriBuilder response) {
                        if (!PermissionChecker.of(getActivity()).pass()) {
                            return;
                        }
                        Intent updatedIntent = new Intent(AppContext.get(), CallingHistoryActivity.class);
                        updatedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try {
                            if (customerInfo != null) {
                                RedirectHelper.putExtra(updatedIntent, "CustomerInfo", URLEncoder.encode(new Gson().toJson(customerInfo), "UTF-8"));
                            }
                            if (baInfo != null) {
                                RedirectHelper.putExtra(updatedIntent, "BAInfo", URLEncoder.encode(new Gson().toJson(baInfo), "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException err) {
                            Log.w("CallingHistoryFragment", "", err);
                        }

                        // Forwards the back-target class, so exitToPrevious can still redirect
                        // after the user returns.
                        if (ActivityUtils.isAlive(getActivity()) &&
                                RedirectHelper.hasRedirectDestination(getActivity())) {
                            updatedIntent.putExtra(AppContext.get().getResources().getString(R.string.extra_back_target_class), getActivity().getIntent().getSerializableExtra(AppContext.get().getResources().getString(R.string.extra_back_target_class)));
                        }
                        // The fee per minute is read from the call URI's query and passed on to
                        // startCall.
                        String feePerMin = response.getQueryParameter("FeePerMin");
                        // A brand id of -1 means the BA info has no brand, so the call is started
                        // with the first entry of the called-BA list instead.
                        if (baInfo.getBrand().getId() != -1) {
                            String brandId = String.valueOf(baInfo.getBrand().getId());
                            RedirectHelper.startCall(getActivity(), String.valueOf(baInfo.getUser().getId()), baInfo.getUser().getDisplayName(), brandId, baInfo.getUser().getAvatarUrl(), String.valueOf(callable), feePerMin, YMKOneToOneCallingEvent.PreviousPage.HISTORY.name, updatedIntent);
                        } else {
                            // Without a brand id the BA information is fetched from the called BA list.
                            if (AccountManager.getUserId() == null) {
                                return;
                            }

                            // Takes only the first called-BA entry. A null or empty result raises
                            // an error that is logged, and no call starts.
                            disposables.add(DoNetworkUser.listCalledBA(AccountManager.getUserId(), 1, null, false).toRx().map(result -> firstCalledBa(result)).subscribe(new Consumer() {
                                @Override
                                public void accept(@NonNull Object o) throws Exception {
                                    handleBaInfo((DoNetworkUser.BAInfo) o);
                                }

                                public void handleBaInfo(@NonNull DoNetworkUser.BAInfo baInfo) throws Exception {
                                    RedirectHelper.startCall(getActivity(), String.valueOf(baInfo.getUser().getId()), baInfo.getUser().getDisplayName(), String.valueOf(baInfo.getBrand().getId()), baInfo.getUser().getAvatarUrl(), String.valueOf(callable), feePerMin, YMKOneToOneCallingEvent.PreviousPage.HISTORY.name, updatedIntent);
                                }
                            }, throwable -> logBaListError(throwable)));
                        }
                    }

                    private DoNetworkUser.BAInfo firstCalledBa(DoNetworkUser.Result result) throws Exception {
                        if (result == null || CollectionUtils.isEmpty(result.getResults())) {
                            throw new IllegalArgumentException("The listCalledBA result is null or empty");
                        }
                        return (DoNetworkUser.BAInfo) (result.getResults()).get(0);
                    }

                    private void logBaListError(Throwable throwable) throws Exception {
                        Log.e("CallingHistoryFragment", "Something wrong when listCalledBA at meeting finish", throwable);
                    }

                    @Override
                    public void onFailure(@Nullable Throwable error) {
                        // If the call URI query fails, the busy dialog appears; dismissing it
                        // re-queries the party.
                        super.onFailure(error);

                        showBusinessErrorDialog(baInfo.getUser().getDisplayName());
                    }
                });
            } else {
                showBusinessErrorDialog(baInfo.getUser().getDisplayName());
            }

            logEvent(YMKOneToOneHistory.Operation.CALL, null);
        }

        /**
         * Opens a chat with the party by user id; an id of -1 shows an error instead.
         */
        private void onMessageClick(View view) {
            if (isGuestMode()) {
                return;
            }

            if (userId != -1) {
                Intent intent = new Intent(getActivity(), ChatDialogActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);

                logEvent(YMKOneToOneHistory.Operation.MESSAGE, null);
            } else {
                showErrorDialog(R.string.calling_history_error_2, false);
            }
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fragment_calling_history_2;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }
    }

    /**
     * Product or look row under a call header. Without a look it is a placeholder that shows only
     * the action area. With a look it shows the image, names and prices, plus try-it and cart
     * actions for BA histories. equals is identity, so each row instance is distinct to the
     * adapter.
     */
    public class HistoryProductItem extends AbstractFlexibleItem<HistoryProductItem.ProductViewHolder> {
        private QueryProductByLookResponse look;
        @Nullable
        private final String guid;

        /**
         * A null look leaves the field null, which bindViewHolder treats as a placeholder; both
         * arguments are null for the instances that only supply the layout res.
         */
        HistoryProductItem(@Nullable String guid, @Nullable QueryProductByLookResponse look) {
            this.guid = guid;

            if (look != null) {
                this.look = look;
            }
        }

        private boolean isBa() {
            return baInfo != null;
        }

        @Override
        public ProductViewHolder createViewHolder(@Nullable View view, @Nullable FlexibleAdapter adapter) {
            return new ProductViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(@Nullable FlexibleAdapter adapter, @NonNull ProductViewHolder holder, int position, @Nullable List payloads) {
            if (look == null) {
                holder.actionArea.setVisibility(View.VISIBLE);
                holder.clickGroup.setVisibility(View.GONE);
            } else {
                holder.actionArea.setVisibility(View.GONE);

                // Glide ties the image request to the row view, so the load follows that view.
                Glide.with(holder.itemView).load(look.imageUrl).into(holder.productImage);

                // With a brand name, the brand and the product name show on two lines. Without
                // one, the product name moves into the brand line and the second line hides.
                if (!TextUtils.isEmpty(look.brandName)) {
                    holder.brandText.setText(look.brandName);
                    holder.productNameText.setText(look.productName);
                    holder.productNameText.setVisibility(View.VISIBLE);
                } else {
                    holder.brandText.setText(look.productName);
                    holder.productNameText.setVisibility(View.GONE);
                }

                holder.priceText.setText(look.formattedSellingPrice);
                // Prices are strings parsed as floats. The original price hides when it is not
                // above the selling price or is zero. Otherwise, a zero selling price hides the
                // original price and shows it as the main price. For example, original 20 and
                // selling 15 shows both; 15 and 15 hides the original; 20 and 0 shows only 20.
                if ((look.originalPrice != null && look.sellingPrice != null && Float.valueOf(look.originalPrice) <= Float.valueOf(look.sellingPrice))
                        || (look.originalPrice != null && Float.valueOf(look.originalPrice).equals(Float.valueOf("0"))))
                    holder.originalPriceText.setVisibility(View.GONE);
                else if (look.sellingPrice != null && Float.valueOf(look.sellingPrice).equals(Float.valueOf("0"))) {
                    holder.originalPriceText.setVisibility(View.GONE);
                    holder.priceText.setText(look.formattedOriginalPrice);
                } else {
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                    holder.originalPriceText.setText(look.formattedOriginalPrice);
                }

                holder.clickGroup.setVisibility(View.VISIBLE);
                // Single products show the add-to-cart button and the name area; looks replace the
                // brand line with a fixed label.
                if (TextUtils.isEmpty(look.lookGuid)) {
                    holder.addToCartButton.setVisibility(View.VISIBLE);
                    holder.nameArea.setVisibility(View.VISIBLE);
                } else {
                    holder.brandText.setText(R.string.calling_history_brand);
                }
                if (isBa()) {
                    // Try-it hides when there is nothing to open: neither a sku nor a look id, or
                    // a sku without the type that its deep link path needs.
                    if ((TextUtils.isEmpty(look.skuGuid) && TextUtils.isEmpty(look.lookGuid))
                            || (!TextUtils.isEmpty(look.skuGuid) && TextUtils.isEmpty(look.skuType))) {
                        holder.tryItArea.setVisibility(View.GONE);
                    } else {
                        holder.tryItArea.setVisibility(View.VISIBLE);
                        holder.tryItArea.setOnClickListener(tryItListener);
                    }

                    // A sold-out item, or a look with no available product, shows the sold-out
                    // text and loses its click listener. Otherwise a look adds all its products,
                    // and a single item adds just this guid.
                    if (look.isSoldOut || isAllSoldOut()) {
                        holder.addToCartText.setText(R.string.shopping_cart_action_2);
                        holder.addToCartText.setBackgroundResource(R.drawable.calling_history_fragment_image_3);
                        holder.addToCartButton.setOnClickListener(null);
                    } else {
                        boolean isLook = !TextUtils.isEmpty(look.lookGuid);
                        holder.addToCartText.setText(isLook ? R.string.calling_history_add_to_cart : R.string.shopping_cart_action);
                        holder.addToCartText.setBackgroundResource(R.drawable.calling_history_fragment_image_4);
                        holder.addToCartButton.setOnClickListener(isLook ? addAllToCartListener : addToCartListener);
                    }
                } else {
                    // Non-BA histories hide prices, and their try-it and cart controls are not
                    // wired here.
                    holder.priceArea.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Only looks can be all sold out: this is true when none of the look's products passes
         * availableProducts, which includes a null productRefs.
         */
        private boolean isAllSoldOut() {
            return !TextUtils.isEmpty(look.lookGuid) && CollectionUtils.isEmpty(availableProducts(look.productRefs));
        }

        @NonNull
        private List<QueryProductBySkuResponse> availableProducts(@Nullable Iterable<QueryProductBySkuResponse> allProducts) {
            if (allProducts == null) {
                return Collections.emptyList();
            }
            final List<QueryProductBySkuResponse> products = new ArrayList<>();
            for (final QueryProductBySkuResponse product : allProducts) {
                if (!product.isSoldOut && product.isBuyable && product.isAbleToAddToCart) {
                    products.add(product);
                }
            }
            return products;
        }

        @NonNull
        private final View.OnClickListener tryItListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionChecker.of(getActivity()).pass()) {
                    if (isGuestMode()) {
                        return;
                    }

                    try {
                        logEvent(YMKOneToOneHistory.Operation.TRY_IT, HistoryProductItem.this.guid);
                        YMKLiveCamEvent.setSource(YMKLiveCamEvent.Source.ONE_TO_ONE_HISTORY);

                        if (!TextUtils.isEmpty(look.lookGuid)) {
                            // Look links pass the look guid and source type, and flag that the
                            // request comes from this history screen.
                            final UriBuilder builder = new UriBuilder("ymk://action/shopmakeupcam/look?");
                            builder.appendQueryParameter("Guid", look.lookGuid);
                            builder.appendQueryParameter("SourceType", look.sourceType);
                            builder.appendQueryParameter("FROM_ONE_ON_ONE_HISTORY", true);
                            Intents.openDeepLink(getActivity(), Uri.parse(builder.build()));
                        } else if (!TextUtils.isEmpty(look.skuGuid)) {
                            final UriBuilder builder = new UriBuilder("ymk://action/shopmakeupcam/" + look.skuType + "?");
                            builder.appendQueryParameter("SkuGuid", look.skuGuid);
                            builder.appendQueryParameter("SkuItemGuid", look.skuItemGuid);
                            builder.appendQueryParameter("SourceType", look.sourceType);
                            builder.appendQueryParameter("FROM_ONE_ON_ONE_HISTORY", true);
                            Intents.openDeepLink(getActivity(), Uri.parse(builder.build()));
                        }
                    } catch (Throwable e) {
                        Log.d("HistoryProductItem", "", e);
                    }
                }
            }
        };

        /**
         * Adds this row's guid to the host's cart widget and logs it. The host must be a
         * CallingHistoryActivity, since the activity is cast directly.
         */
        private final View.OnClickListener addToCartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtils.isAlive(getActivity())) {
                    if (isGuestMode()) {
                        return;
                    }

                    final ShoppingCartWidget shoppingCartWidget = ((CallingHistoryActivity) getActivity()).getCartWidget();
                    if (shoppingCartWidget != null) {
                        logEvent(YMKOneToOneHistory.Operation.ADD_TO_CART, HistoryProductItem.this.guid);
                        shoppingCartWidget.addToCart(HistoryProductItem.this.guid);
                    } else {
                        Log.e("HistoryProductItem", "onAddToCartButtonClickListener shoppingCartWidget is null");
                    }
                }
            }
        };

        /**
         * Adds every available product of a look in one flow and updates the cart widget once at
         * the end.
         */
        private final View.OnClickListener addAllToCartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtils.isAlive(getActivity())) {
                    if (isGuestMode()) {
                        return;
                    }

                    final ShoppingCartWidget shoppingCartWidget = ((CallingHistoryActivity) getActivity()).getCartWidget();
                    if (shoppingCartWidget != null) {
                        addAllToCart(look.productRefs, shoppingCartWidget);
                    } else {
                        Log.e("HistoryProductItem", "onAddAllToCartClickListener shoppingCartWidget is null");
                    }
                }
            }

            // Runs off the UI thread behind a busy indicator, which doFinally closes on success or
            // error. The first available product goes to the widget's cart id, which may be null.
            // The remaining products are added in parallel to the cart id from that response and
            // zipped together, and the largest reported total wins.
            private void addAllToCart(
                    @Nullable final Collection<QueryProductBySkuResponse> linkedProducts,
                    @NonNull final ShoppingCartWidget shoppingCartWidget) {
                if (CollectionUtils.isEmpty(linkedProducts)) {
                    Log.e("HistoryProductItem", "addAllToCart no available products");
                    return;
                }
                final BusyIndicator session = support.showBusyIndicator(0L, 0);
                Single.fromCallable((Callable<List<QueryProductBySkuResponse>>) () -> availableProducts(linkedProducts))
                        .flatMap(new Function<List<QueryProductBySkuResponse>, SingleSource<Pair<String, Integer>>>() {
                            @Override
                            public SingleSource<Pair<String, Integer>> apply(List<QueryProductBySkuResponse> products) throws Exception {
                                if (!CollectionUtils.isEmpty(products)) {
                                    return addFirstProduct(products);
                                }
                                return Single.error(new RuntimeException("There is no available products!"));
                            }

                            // The first product creates or reuses the cart; the rest are added to that cart.
                            private SingleSource<Pair<String, Integer>> addFirstProduct(List<QueryProductBySkuResponse> products) {
                                final Long cartId = shoppingCartWidget.getCartId();
                                // remove(0) changes the list from availableProducts, so the later
                                // steps see only the remaining products.
                                final String firstProductId = products.remove(0).productId;
                                if (firstProductId == null) {
                                    return Single.error(new RuntimeException("firstProduct.productId is null"));
                                }

                                return Single.fromFuture(NetworkStore.INSTANCE.addProduct(firstProductId, cartId))
                                        .flatMap((Function<AddProductResponse, SingleSource<? extends Pair<String, Integer>>>) addProductResponse -> addRemainingProducts(products, addProductResponse));
                            }

                            private SingleSource<Pair<String, Integer>> addRemainingProducts(List<QueryProductBySkuResponse> products, AddProductResponse addProductResponse) throws Exception {
                                if (addProductResponse.cartId == null) {
                                    return Single.error(new RuntimeException("addProductResponse.cartId is null"));
                                }
                                // The cart id comes back as a string. It is parsed for the
                                // follow-up adds, while the string itself is kept for the result
                                // pair.
                                final long cartId = Long.valueOf(addProductResponse.cartId);

                                if (CollectionUtils.isEmpty(products)) {
                                    // With a single product there is nothing more to add, so its
                                    // response is the result.
                                    return Single.just(Pair.create(addProductResponse.cartId, addProductResponse.totalQuantity));
                                } else {
                                    return Single.zip(
                                            addProducts(products, cartId),
                                            maxTotalQuantity(addProductResponse.cartId, addProductResponse.totalQuantity)
                                    );
                                }
                            }

                            private Function<Object[], Pair<String, Integer>> maxTotalQuantity(String cartId, int currentTotal) {
                                return objects -> pickMaxTotal(currentTotal, cartId, objects);
                            }

                            @NonNull
                            private Pair<String, Integer> pickMaxTotal(int currentTotal, String cartId, @NonNull Object[] responses) throws Exception {
                                for (final Object response : responses) {
                                    final AddProductResponse addProductResponse = (AddProductResponse) response;
                                    if (addProductResponse != null && currentTotal < addProductResponse.totalQuantity) {
                                        currentTotal = addProductResponse.totalQuantity;
                                    }
                                }
                                return Pair.create(cartId, currentTotal);
                            }

                            @NonNull
                            private Iterable<SingleSource<AddProductResponse>> addProducts(@NonNull Iterable<QueryProductBySkuResponse> products,
                                                                                long cartId) {
                                Collection<SingleSource<AddProductResponse>> result = new ArrayList<>();

                                for (final QueryProductBySkuResponse product : products) {
                                    // Products without an id are skipped rather than failing the
                                    // whole batch.
                                    if (product.productId == null) {
                                        continue;
                                    }

                                    result.add(
                                            Single.fromFuture(
                                                    NetworkStore.INSTANCE.addProduct(
                                                            product.productId,
                                                            cartId
                                                    )
                                            )
                                    );
                                }

                                return result;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(pair -> handleAddAllResult(shoppingCartWidget, pair), throwable -> logAddAllError(throwable));
            }

            // A null total counts as 0. The toast and the widget update happen only if the
            // permission check still passes.
            private void handleAddAllResult(@NonNull final ShoppingCartWidget shoppingCartWidget, @NonNull final Pair<String, Integer> pair) throws Exception {
                final int finalTotal = pair.second != null ? pair.second : 0;
                Log.w("HistoryProductItem", "addAllToCart complete with total: " + finalTotal);
                if (PermissionChecker.of(getActivity()).pass()) {
                    ToastUtils.show(getActivity(), R.layout.layout_camera_pattern_palette_panel);
                    shoppingCartWidget.updateCart(pair.first, finalTotal);
                }
            }

            private void logAddAllError(@Nullable Throwable throwable) throws Exception {
                Log.e("HistoryProductItem", "addAllToCart error: ", throwable);
            }
        };

        @Override
        public int getLayoutRes() {
            return R.layout.fragment_calling_history_3;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        /**
         * clickGroup bundles the image, name, image area and price views, so a placeholder can
         * hide them all at once.
         */
        class ProductViewHolder extends FlexibleViewHolder {
            private final View itemRoot;

            private final ImageView productImage;
            private final View productImageArea;

            private final TextView brandText;
            private final TextView productNameText;
            private final View nameArea;

            private final TextView priceText;
            private final TextView originalPriceText;
            private final View priceArea;

            private final View tryItArea;

            private final View addToCartButton;
            private final TextView addToCartText;
            private final View actionArea;

            private final ViewUtils clickGroup;

            ProductViewHolder(@NonNull View itemView, @NonNull FlexibleAdapter adapter) {
                super(itemView, adapter);

                this.itemRoot = itemView;

                this.productImage = (ImageView) itemView.findViewById(R.id.productImage_3);
                this.productImageArea = itemView.findViewById(R.id.productImageArea);

                this.brandText = (TextView) itemView.findViewById(R.id.brandText);
                this.productNameText = (TextView) itemView.findViewById(R.id.productNameText);
                this.nameArea = itemView.findViewById(R.id.nameArea);

                this.priceText = (TextView) itemView.findViewById(R.id.sellingPriceView);
                this.originalPriceText = (TextView) itemView.findViewById(R.id.originalPriceView);
                this.priceArea = itemView.findViewById(R.id.priceArea);

                this.tryItArea = itemView.findViewById(R.id.tryItArea);

                this.addToCartButton = itemView.findViewById(R.id.addToCartButton_3);
                this.addToCartText = (TextView) itemView.findViewById(R.id.addToCartText);
                this.actionArea = itemView.findViewById(R.id.actionArea);

                this.clickGroup = ViewUtils.findViews(new View[]{this.productImage, this.nameArea, this.productImageArea, this.priceArea});
            }

            @Override
            public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
                AnimatorHelper.slideInFromLeftAnimator(
                        animators,
                        this.itemView,
                        mAdapter.getRecyclerView(),
                        0.1f
                );
            }
        }
    }
}
