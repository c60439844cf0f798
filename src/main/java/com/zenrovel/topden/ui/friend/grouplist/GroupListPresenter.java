/*
 * Loads the group list either from the network or from the local store, using a saved query-status
 * flag so that only an explicit refresh, or a load made while the flag is still false, goes to the
 * network. Loading runs in a background task and reports back to the activity. searchGroups reads
 * local data directly, so its caller runs it off the main thread, as the activity's search task
 * does.
 */
package com.zenrovel.topden.ui.friend.grouplist;

import android.text.TextUtils;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.model.DentistGroupModel;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.ui.BasePresenter;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.List;

import rx.Observable;

/**
 * Loads groups for GroupListActivity and reloads when DentistGroupModel events arrive on RxBus,
 * until unregisterEvents.
 * Results are delivered by casting the view to GroupListActivity, so the view must be one.
 */
public class GroupListPresenter extends BasePresenter
{
    private final GroupListView view;
    private final DentistGroupModel model;
    private final Observable<Event> groupEvents;


    public GroupListPresenter(GroupListView view)
    {
        this.view = view;
        this.model = new DentistGroupModel();

        //rxBus监听事件
        groupEvents = RxBus.get().register("DentistGroupModel", new EventSubscriber()
        {
            @Override
            public void onEvent(Object e)
            {
                Event event = (Event)e;
                // Event codes 101, 102 and 103 each trigger a non-forced reload; every other code
                // is ignored.
                switch (event.what)
                {
                    case 101:
                    case 102:
                    case 103:
                        loadGroups(false);
                        break;
                }
            }
        });
    }

    public void unregisterEvents()
    {
        // The same tag and Observable used in the constructor must be passed here, which is why
        // groupEvents is kept.
        RxBus.get().unregister("DentistGroupModel", groupEvents);
    }

    public void loadGroups(final boolean refresh)
    {
        // The uid is read once on the calling thread, before the task starts, and captured for the
        // background step.
        final long uid = AccountHelper.getInstance().getUid();

        new AsyncTask()
        {

            @Override
            protected Object doIOTask()
            {
                List<IMDentistGroup> result = null;

                // Example: on the first load the flag is false, so the network is tried. After an
                // OK reply the flag is saved as true, and a later loadGroups(false) goes straight
                // to local data.
                if(refresh ||
                        !AccountConfig.getInstance().getQueryStatus(AccountConfig.NetType.dentistGroup))
                {
                    QueryResult<List<IMDentistGroup>> queryResult = model.fetchDentistGroupsFromNet(uid, null);
                    if(queryResult.getStatus() == Result.API_STATUS_OK)
                    {
                        // The flag is set only on an OK status; any other status leaves it as it
                        // was, so a flag that is still false makes the next load try the network
                        // again.
                        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.dentistGroup, true);
                        result = queryResult.getData();
                    }
                }

                // Handles a skipped fetch and a failed one the same way, so a failed network fetch
                // still shows whatever groups are stored locally.
                if(result == null)
                {
                    result = model.queryLocalDentistGroups(null);
                }

                return result;
            }

            @Override
            protected void onResult(Throwable error, Object data)
            {
                List<IMDentistGroup> groups = (List<IMDentistGroup>)data;
                // An exception in the background step goes to onError; otherwise the result is
                // passed to showGroups.
                if(error == null)
                {
                    ((GroupListActivity)view).showGroups(groups);
                }
                else
                {
                    ((GroupListActivity)view).onError("加载失败");
                }
            }
        }.execute();
    }

    public List<IMDentistGroup> searchGroups(String query)
    {
        // An empty or null query returns null without calling the model, and the activity counts
        // that as zero results.
        if(TextUtils.isEmpty(query))
        {
            return null;
        }

        return model.searchLocalDentistGroups(query);
    }
}
