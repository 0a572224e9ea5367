/*
 * Feeds an expandable list of notices that are loaded page by page from the network, with each
 * notice as one group that has a single child row. Construction starts the first load: a brand
 * order request runs first, then a notice page request, and results are appended to the ordered id
 * list and the id-to-entity map. Drawing the last group row requests the next page, at most once
 * per group count and only while pages keep returning notices. Child rows carry an action button
 * that opens the notice's action URL, and load failures clear the list and show an error screen
 * with a retry listener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.NoticeItemClicks;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.NoticeItemUrlClicks;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.notice.NoticeEntity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.NoticePageResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state.NewBadgeState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListAdapter extends BaseExpandableListAdapter {
    /**
     * Defines list order: position i shows the notice whose id is groupIds.get(i). An id returned
     * again by a later page is appended again, while the map keeps only one entity per id.
     */
    private final List<Long> groupIds = new ArrayList<>();
    private final BaseFragmentActivity activity;
    private final View.OnClickListener retryListener;
    private final NetworkManager networkTaskManager;
    private final Map<Long, NoticeEntity> groupsById = new HashMap<>();
    /**
     * Holds the cursor reported by the most recent page response.
     */
    private long latestCursor;
    /**
     * Starts true so the first drawing of the last row can ask for more. It turns false once a
     * page comes back with no notices.
     */
    private boolean hasMore = true;
    /**
     * Group count at which the last paging request was sent. It stops repeat requests while the
     * same last row is redrawn. For example, with 10 groups, drawing row 9 sends a request and
     * stores 10. Redrawing row 9 then sends nothing until a page raises the count.
     */
    private int lastRequestedGroupCount;
    private final Consumer<NoticePageResponse> loadSuccessHandler = new Consumer<NoticePageResponse>() {
        @Override
        public void accept(NoticePageResponse response) throws Exception {
            onPageLoaded(response);
        }

        // Shared by the first load and every paging load. Entities are appended in response order,
        // so list positions follow arrival order.
        public void onPageLoaded(final NoticePageResponse wrapperDataResponseResponse) {
            final Collection<NoticeEntity> dataResponses = wrapperDataResponseResponse.getNotices();
            for (final NoticeEntity myEntity : dataResponses) {
                final long id = myEntity.getId();
                groupIds.add(Long.valueOf(id));
                groupsById.put(myEntity.getId(), myEntity);
            }

            // A page of 3 notices keeps paging on, and an empty page stops it.
            hasMore = dataResponses.size() > 0;

            if (latestCursor != wrapperDataResponseResponse.getLatestCursor()) {
                latestCursor = wrapperDataResponseResponse.getLatestCursor();
            }
            // The redraw may draw the new last row, which can in turn trigger the next page
            // request.
            notifyDataSetChanged();
        }
    };
    private final Consumer<Throwable> loadErrorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            onLoadFailed(throwable);
        }

        public void onLoadFailed(final Throwable throwable) throws Exception {
            // The message is looked up from the wrapped cause, not from the throwable that was
            // received.
            Throwable error = throwable.getCause();
            showError(YMKNetworkAPI.getErrorMessage(error));
        }
    };
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Relies on the clicked view carrying the Integer group position stored by
            // getChildView.
            final Integer groupPosition = (Integer) view.getTag();
            final NoticeEntity entity = (NoticeEntity) getGroup(groupPosition.intValue());
            final String actionUrl = entity.getActionUrl();
            // The analytics event is sent before the launch, so it is recorded even when the
            // launch fails.
            NoticeItemUrlClicks clickAction = new NoticeItemUrlClicks(entity.getId());
            clickAction.send();
            try {
                // The target activity comes from the Globals Notice registration rather than the
                // adapter's activity. Any Throwable from the launch is caught here.
                ActionUrlHelper.startActivityByActionUrl(actionUrl, Globals.getInstance().getActivity(Globals.ActivityType.Notice), new Intent());
            } catch (Throwable tr) {
                Log.e("NoticeItemAdapter", "ActionUrlHelper.startActivityByActionUrl failed", tr);
                ConsultationLogger.logErrorWithException("NoticeItemAdapter", "ActionUrlHelper.startActivityByActionUrl failed", tr);
                // The error dialog is shown on the adapter's activity, and its button only
                // dismisses it.
                ActionUrlHelper.showErrorDialog(activity, R.string.error_generic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }

        }
    };

    /**
     * The first page is requested at once, so the activity must already be able to hold
     * disposables and show the loading view.
     */
    public NoticeListAdapter(final BaseFragmentActivity activity, final View.OnClickListener retryListener) {
        this.networkTaskManager = NetworkManager.getInstance();
        this.activity = activity;
        this.retryListener = retryListener;
        requestFirstPage();
    }


    /**
     * Shows the loading view, then waits for the brand order request before asking for notices.
     * The subscription is registered with the activity so it is disposed with it, and doFinally
     * hides loading on success or error.
     */
    private void requestFirstPage() {
        beginNoticeTracking();
        activity.addDisposable(new NetworkCacheRequests.BrandOrderRequest()
                .build(activity)
                .toSingle()
                .flatMap(new Function<SkuResponse, SingleSource<NoticePageResponse>>() {
                    @Override
                    public SingleSource<NoticePageResponse> apply(SkuResponse skuResponse) throws Exception {
                        return fetchPage(skuResponse);
                    }

                    // The brand order response only gates the notice request, and its value is not
                    // used.
                    public SingleSource<NoticePageResponse> fetchPage(final SkuResponse useless) throws Exception {
                        return buildPageRequest();
                    }
                })
                .compose(RxHangUpSingle.create(PermissionChecker.forActivity(activity)))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        endNoticeTracking();
                    }
                })
                .subscribe(loadSuccessHandler, loadErrorHandler));
    }

    /**
     * Asks for a page sized one past the current group count: with 0 groups the count is 1, and
     * with 20 groups it is 21.
     */
    private Single<NoticePageResponse> buildPageRequest() {
        final int newCount = groupIds.size() + 1;
        return new NetworkCacheRequests.NoticePageRequest(new Date(0L), newCount)
                .build(activity)
                .toSingle();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Each group's single child shows the same notice entity as the group itself.
        return getGroup(groupPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // A constant is enough here because every group has exactly one child.
        return 0;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return 1;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Throws if the position is past the end of the id list.
        return this.groupIds.get(groupPosition).longValue();
    }

    @Override
    public int getGroupCount() {
        return groupIds.size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        final long groupId = getGroupId(groupPosition);
        // Returns null when the id has no entity. Of the callers here, only getGroupView checks
        // for null.
        if (groupsById.containsKey(groupId)) {
            return groupsById.get(groupId);
        }
        return null;
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        // Every expansion sends a click event, including repeated expansions of the same notice.
        long groupId = getGroupId(groupPosition);
        NoticeEntity entity = groupsById.get(groupId);
        if (entity != null) {
            long id = entity.getId();
            new NoticeItemClicks(id).send();
        }
    }


    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {

        final NoticeEntity notice = (NoticeEntity) getGroup(groupPosition);
        final NoticeGridItem recycling;
        final Long groupId = getGroupId(groupPosition);
        if (convertView != null) {
            recycling = (NoticeGridItem) convertView;
        } else {

            recycling = new NoticeGridItem(activity);
        }
        // The group position is stored on the view each time it is bound, because recycled views
        // move between positions.
        recycling.setTag(Integer.valueOf(groupPosition));
        // A notice is new when its id exceeds the last id seen in the notice view. With a last
        // seen id of 100, id 105 shows the icon and id 100 does not. INVISIBLE keeps the icon's
        // space in the layout.
        final boolean newBadge = (groupId.longValue() > networkTaskManager.getNewBadgeState().getLastSeenId(NewBadgeState.BadgeViewType.NoticeView));
        recycling.setNewIconVisibility(newBadge ? View.VISIBLE : View.INVISIBLE);
        if (notice != null) {
            recycling.setFeature(notice.getFeature());
            recycling.setDate(notice.getDate().toString());
        }
        // Request the next page once the last group is shown.
        if (hasMore &&
                groupPosition >= getGroupCount() - 1 && lastRequestedGroupCount != getGroupCount()) {
            lastRequestedGroupCount = getGroupCount();
            // Unlike the first load, this request does not show the loading view, but it still
            // hides it when done.
            activity.addDisposable(buildPageRequest()
                    .compose(RxHangUpSingle.create(PermissionChecker.forActivity(activity)))
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            endNoticeTracking();
                        }
                    })
                    .subscribe(loadSuccessHandler, loadErrorHandler));
        }
        // The expanded state picks which of the two icons the row shows.
        if (isExpanded) {
            recycling.showFirstIcon();
        } else {
            recycling.showSecondIcon();
        }
        return recycling;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        final NoticeEntity child = (NoticeEntity) getChild(groupPosition, childPosition);
        final NoticeGridItemChild recycling;
        if (convertView != null) {
            recycling = (NoticeGridItemChild) convertView;
        } else {

            recycling = new NoticeGridItemChild(activity);
            // The listener is attached only to new views. Recycled views keep the one they already
            // have.
            recycling.setActionOnclickListener(actionClickListener);
        }
        // Refreshed on every bind so the action listener resolves the current group.
        recycling.setTag(Integer.valueOf(groupPosition));
        recycling.setFeatureDescription(child.getFeatureDescription());
        recycling.setActionName(child.getActionName());
        recycling.setActionVisible(true);
        return recycling;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not declared stable, so the list does not rely on them across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Child rows are not selectable, so the only interaction is through the action button.
        return false;
    }

    private void beginNoticeTracking() {
        ActivityLauncher.showLoading(Globals.ActivityType.Notice, R.id.notice_list_adapter_view);
    }

    private void endNoticeTracking() {
        // Loading is hidden only when no error is shown, so an error screen set by the error
        // handler is left in place.
        if (!Boolean.valueOf(ActivityLauncher.isErrorShown(Globals.ActivityType.Notice))) {
            ActivityLauncher.hideLoading(Globals.ActivityType.Notice);
        }
    }

    private void showError(String errMsg) {
        // Clears the groups before showing the error, and passes the retry listener supplied at
        // construction.
        clearGroups();
        ActivityLauncher.showError(Globals.ActivityType.Notice, this.retryListener, errMsg);
    }

    /**
     * Public, and it empties the id list so the group count drops to zero and the list redraws
     * empty.
     */
    public void clearGroups() {
        this.groupIds.clear();
        notifyDataSetChanged();
    }
}
