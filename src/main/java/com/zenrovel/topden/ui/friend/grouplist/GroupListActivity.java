/*
 * Shows the signed-in dentist's chat groups in a pull-to-refresh list, switches to an empty view
 * when there are none, and offers a search dialog over the locally stored groups. initView wires
 * up the views, creates a GroupListPresenter and asks it for the first load. The presenter answers
 * through showGroups or onError, and pulling the list calls back into it with a forced network
 * fetch. Tapping a group opens its group chat, and both create buttons open the member picker with
 * no group, which puts it in create mode. The presenter's event subscription lasts until onDestroy
 * unregisters it.
 */
package com.zenrovel.topden.ui.friend.grouplist;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.DentistGroupAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.conversation.ChatWithDentistActivity;
import com.zenrovel.topden.ui.friend.groupmemberadd.GroupMemberAddActivity;
import com.zenrovel.topden.ui.patients.SearchDialog;
import com.zenrovel.topden.utils.AsyncTask;
import com.zenrovel.topden.widget.TouchButton;

import java.util.List;

public class GroupListActivity extends BaseActivity implements GroupListView, BaseRecyclerAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    public static final int DEFAULT_INDEX = 0;

    RecyclerView recyclerView;
    View listContainer;
    View emptyView;
    TouchButton createButton;
    SwipeRefreshLayout refreshLayout;


    private GroupListPresenter presenter;
    private DentistGroupAdapter adapter;


    @Override
    protected int getLayout()
    {
        return R.layout.activity_group_list;
    }

    /**
     * Gives the search dialog its own adapter, separate from the main list's, so search results
     * never replace the loaded groups. Each text change runs the presenter's local search in a
     * background task.
     */
    private void setupSearch()
    {
        final View searchWrapperView = findViewById(R.id.list_container);
        final SearchDialog searchDialog = new SearchDialog(getActivity(), searchWrapperView);
        final DentistGroupAdapter adapter = new DentistGroupAdapter();
        searchDialog.setAdapter(adapter);
        searchDialog.setCloseButtonVisibility(View.VISIBLE);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int index)
            {
                // A tap on a search hit opens the chat only when needIM() is true; otherwise the
                // tap does nothing.
                if(AccountHelper.getInstance().needIM())
                {
                    IMDentistGroup dentistGroup = (IMDentistGroup)adapter.getTypedItem(index);
                    ChatWithDentistActivity.startGroupChat(getActivity(), dentistGroup);
                }
            }
        });
        searchDialog.setTextListener(new SearchDialog.TextChangeListener()
        {
            /** Searches started so far; only the latest one's result is shown. */
            private int searches;

            @Override
            public void afterTextChanged(final Editable s)
            {
                final String query = s.toString();
                final int search = ++searches;
                new AsyncTask()
                {
                    @Override
                    protected Object doIOTask()
                    {
                        return presenter.searchGroups(query);
                    }

                    @Override
                    protected void onResult(Throwable error, Object data)
                    {
                        // Drops stale answers. For example, typing "a" and then "ab" starts
                        // searches 1 and 2; if search 1 finishes last, 1 != 2, so its list is
                        // ignored.
                        if(search != searches)
                        {
                            return;
                        }
                        // This can be null, because an empty query makes the presenter return null
                        // without searching. setItems receives it unchanged, and the count below
                        // treats it as 0.
                        final List<IMDentistGroup> searchResults = (List<IMDentistGroup>)data;
                        adapter.setItems(searchResults);
                        adapter.notifyDataSetChanged();
                        Integer resultCount = searchResults == null ? 0 : searchResults.size();
                        // With no results the close button stays visible.
                        if(resultCount < 1)
                        {
                            searchDialog.setCloseButtonVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // Any hit hides the close button.
                            searchDialog.setCloseButtonVisibility(View.GONE);
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Called from the presenter's load task. It clears both the loading overlay and the pull
     * spinner first, since either one may have started the load. The list is read with size(), so
     * it must be non-null.
     */
    public void showGroups(List<IMDentistGroup> groups)
    {
        enableLoading(false);
        refreshLayout.setRefreshing(false);
        if(groups.size() < 1)
        {
            // listContainer is also the view that setupSearch attaches the search dialog to.
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        listContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setItems(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int index)
    {
        // Unlike taps in the search dialog, taps in the main list open the group chat without
        // checking needIM().
        ChatWithDentistActivity.startGroupChat(this, (IMDentistGroup)adapter.getTypedItem(index));
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        listContainer = findViewById(R.id.list_container);
        emptyView = findViewById(R.id.empty_view);
        createButton = (TouchButton)findViewById(R.id.create_button);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        // add_btn and create_button both use this activity as their listener, and onClick treats
        // them the same.
        int[] clickIds = {R.id.create_button, R.id.add_btn};
        for(int clickId : clickIds)
        {
            findViewById(clickId).setOnClickListener(this);
        }

        setTitle("我的群聊");
        createButton.setVisibility(View.VISIBLE);
        createButton.setText("新建群聊");
        showBackBtn();

        // The presenter subscribes to group events in its constructor, so from here until
        // onDestroy a matching event reloads the list.
        presenter = new GroupListPresenter(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DentistGroupAdapter();
        recyclerView.setAdapter(adapter);


        // listeners
        refreshLayout.setOnRefreshListener(this);
        adapter.setItemClickListener(this);

        setupSearch();

        enableLoading(true, "加载...");
        // The first load passes false, so once a network fetch has succeeded before, it reads
        // local data. The loading overlay shown above is cleared by showGroups or onError.
        presenter.loadGroups(false);
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // add_btn falls through into create_button. Passing a null group id and a null
            // preselection starts the picker in create mode, where the id defaults to -1.
            case R.id.add_btn:
            case R.id.create_button:
                GroupMemberAddActivity.start(getActivity(), null, null);
        }
    }

    public void onError(String message)
    {
        refreshLayout.setRefreshing(false);
        enableLoading(false);
        showToast(message);
    }


    @Override
    public void onRefresh()
    {
        // A pull passes true, which always tries the network first. The spinner stops in
        // showGroups or onError.
        presenter.loadGroups(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the presenter's RxBus subscription; without this call, later events would still
        // call loadGroups.
        presenter.unregisterEvents();
    }
}
