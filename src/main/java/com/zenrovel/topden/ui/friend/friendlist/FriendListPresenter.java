/*
 * Loads friends and the new-friend request count for the friend list on background AsyncTasks and
 * hands results to the fragment. When the account needs IM, the constructor subscribes to the
 * "DentistFriendModel" bus: event 102 carries a new count for the badge, and 103 or 104 reload the
 * friends. unregisterEvents releases that subscription, and both skip when IM is not needed. A
 * refreshed count is posted as event 102 instead of going straight to the view, so it reaches the
 * badge through that subscription; the view must be a FriendListFragment, since it is cast to one.
 */
package com.zenrovel.topden.ui.friend.friendlist;

import android.text.TextUtils;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.model.DentistFriendModel;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;

import java.util.List;

import rx.Observable;

public class FriendListPresenter extends BasePresenter {

    private final FriendListView view;
    private final DentistFriendModel model;
    /**
     * Null when IM is not needed, matching the early return in unregisterEvents.
     */
    private Observable<Event> eventObservable;

    public FriendListPresenter(FriendListView view) {
        this.view = view;
        this.model = new DentistFriendModel();

        if (!AccountHelper.getInstance().needIM())
            return;

        this.eventObservable = RxBus.get().register("DentistFriendModel", new EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                Event event1 = (Event) event;
                switch (event1.what) {
                    case 102:
                        // obj must hold a Long, as loadNewFriendCount posts it.
                        Long newFriendCount = (long) event1.obj;
                        ((FriendListFragment)view).showNewFriendCount(newFriendCount);
                        break;
                    case 103:
                    case 104:
                        loadFriends(false);
                        break;
                }
            }
        });
    }


    public void unregisterEvents() {
        if (!AccountHelper.getInstance().needIM())
            return;

        RxBus.get().unregister("DentistFriendModel", eventObservable);
    }

    public void loadFriends(final boolean isRefresh) {
        final long uid = AccountHelper.getInstance().getUid();
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                List<DentistFriend> dentistFriends = null;

                // The network is used on refresh or when no fetch has been recorded; the status is
                // saved even when the fetch fails, so later plain loads read only the cache.
                if (isRefresh || !AccountConfig.getInstance().getQueryStatus(AccountConfig.NetType.dentistFriend)) {
                    QueryResult<List<DentistFriend>> dentistFriendResult = model.fetchFriendsFromNet(uid, null);
                    AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistFriend, true);
                    if (dentistFriendResult.getStatus() == Result.API_STATUS_OK) {
                        dentistFriends = dentistFriendResult.getData();
                    }
                }

                // A skipped or failed fetch falls back to the cached friends.
                if (dentistFriends == null) {
                    dentistFriends = model.getCachedFriends(null);
                }

                return dentistFriends;
            }

            @Override
            protected void onResult(Throwable t, Object dentistFriends) {
                List<DentistFriend> dentistFriendList = (List<DentistFriend>) dentistFriends;

                // On error the list stays as it was, but the spinner below is still ended.
                if (t == null)
                    ((FriendListFragment)view).showFriends(dentistFriendList);

                PullToRefreshRecyclerView refreshView = ((FriendListFragment)view).refreshView;

                if (refreshView != null)
                    refreshView.refreshComplete();
            }
        }.execute();
    }

    public void loadNewFriendCount(final boolean isRefresh) {
        if (!AccountHelper.getInstance().needIM())
            return;

        // A plain load only shows the stored count, e.g. the 0 saved when the new friends screen
        // was opened.
        if (!isRefresh) {
            Long newFriendCount = AccountConfig.getInstance().getLongExtra(AccountConfig.Key.newFriendRequestCount, 0L);
            ((FriendListFragment)view).showNewFriendCount(newFriendCount);
            return;
        }
        new AsyncTask() {
            @Override
            protected Object doIOTask() {
                long uid = AccountHelper.getInstance().getUid();
                Long accountTime = AccountConfig.getInstance().getLongExtra(AccountConfig.Key.newFriendRequestLastTime, 0L);
                String needTime = null;
                // With no recorded visit (0), needTime stays null and the count query gets no
                // start time.
                if (accountTime > 0){
                    needTime = DateUtils.date2Str(accountTime, DateUtils.FORMAT_yyyy_MM_dd_HH_mm_ss);
                }
                return model.countFriends(uid, needTime);
            }

            @Override
            protected void onResult(Throwable t, Object result) {
                CountResult data = (CountResult) result;

                // A failed or missing result leaves the stored count and the badge unchanged; a
                // null count becomes 0.
                if (data == null || data.getStatus() != Result.API_STATUS_OK)
                    return;
                long newRequestCount = data.getData() == null ? 0 : data.getData();

                AccountConfig.getInstance().saveLongExtra(AccountConfig.Key.newFriendRequestCount, newRequestCount);

                Event event = new Event(102, newRequestCount);
                RxBus.get().post("DentistFriendModel", event);
            }
        }.execute();
    }

    public List<DentistFriend> searchFriends(String key){
        // A null or empty key returns null without querying the model.
        if (TextUtils.isEmpty(key))
            return null;
        return model.searchFriends(key);
    }
}
