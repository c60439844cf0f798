/*
 * Shows the friend list screen: a pull-to-refresh list, a letter sidebar and a search dialog,
 * driven by FriendListPresenter. initView wires the views, creates the FriendAdapter and the
 * presenter, and starts the first load; the presenter then calls showFriends and
 * showNewFriendCount back on this fragment. showFriends replaces the items and recomputes the
 * sidebar sections, which also rebuilds the adapter maps used when a letter is touched.
 * onItemClick branches on the adapter's view type, so positions follow the header layout: title at
 * 0, cards at 1–3, friends from 4.
 */
package com.zenrovel.topden.ui.friend.friendlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.DentistFriendAdapter;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseFragment;
import com.zenrovel.topden.ui.friend.AdminInfoActivity;
import com.zenrovel.topden.ui.friend.SearchDialog;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.ui.friend.grouplist.GroupListActivity;
import com.zenrovel.topden.ui.friend.newfriendlist.NewFriendActivity;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.Sidebar;

import java.util.List;

public class FriendListFragment extends BaseFragment implements FriendListView, BaseRecyclerAdapter.OnItemClickListener, PullToRefreshRecyclerView.OnRefreshListener{

    private LinearLayoutManager layoutManager;
    private FriendAdapter adapter;
    /**
     * Replaced each time the search dialog opens and null before the first;
     * FriendItemClickListener and SearchTextWatcher read it.
     */
    DentistFriendAdapter searchAdapter;

    FriendListPresenter presenter;
    RecyclerView recyclerView;
    /**
     * Package-visible so the presenter can end the refresh spinner through it.
     */
    PullToRefreshRecyclerView refreshView;
    Sidebar sidebar;
    TextView floatText;

    @Override
    protected int getLayout() {
        return R.layout.fragc_friend_new;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.refreshView);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        floatText = (TextView) findViewById(R.id.float_text);
        refreshView.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FriendAdapter(getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        sidebar.setFloatTextView(floatText);
        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int section) {
                // The section index is turned into the first row of that letter using the maps
                // from getSections; a zero offset puts that row at the top.
                int position = adapter.getPositionForSection(section);
                if(position > -1){
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // The spinner is ended in the presenter's onResult when the load finishes, whether it
        // succeeded or not.
        refreshView.showRefresh();
        presenter = new FriendListPresenter(this);
        presenter.loadFriends(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's bus subscription so count and reload events stop reaching this
        // fragment.
        presenter.unregisterEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh forces a network fetch of friends and a fresh request count.
        presenter.loadFriends(true);
        presenter.loadNewFriendCount(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the stored request count without any network call.
        presenter.loadNewFriendCount(false);
    }

    public void showFriends(List<DentistFriend> dentistFriendList) {
        adapter.setItems(dentistFriendList);
        adapter.notifyDataSetChanged();
        // getSections must follow setItems, since it reads the items to build the sections and the
        // scroll maps.
        sidebar.setSections((String[]) adapter.getSections());
        sidebar.invalidate();
    }

    public void showNewFriendCount(Long newFriendCount) {
        adapter.setNewFriendCount(newFriendCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        int viewType = adapter.getItemViewType(position);
        switch (viewType){
            case 1:{
                // All three cards are blocked for accounts that do not need IM.
                if (!AccountHelper.getInstance().needIM()) {
                    showToast("代理登录不允许查看");
                    return;
                }

                if (position == 1){
                    // The visit time is saved as the last-seen time, so the next refreshed count
                    // only includes requests after it; the stored count is reset to 0 so the badge
                    // clears.
                    long start = System.currentTimeMillis();
                    Context context = getContext();
                    Intent intent = new Intent(context, NewFriendActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    AccountConfig.getInstance().saveLongExtra(AccountConfig.Key.newFriendRequestCount, 0L);
                    AccountConfig.getInstance().saveLongExtra(AccountConfig.Key.newFriendRequestLastTime, start);
                }else if (position == 2){
                    Context context = getContext();
                    Intent intent = new Intent();
                    intent.setClass(context, GroupListActivity.class);
                    context.startActivity(intent);
                    BlinkTracker.getInstance().track(BlinkFunction.groups, BlinkAction.click, null, null);
                } else if (position == 3) {
                    Context context = getContext();
                    context.startActivity(new Intent(context, AdminInfoActivity.class));
                }
                break;
            }
            case 0: {
                // The title row opens a fresh search dialog with a new result adapter; its click
                // listener and text watcher are set before showSearch.
                SearchDialog searchDialog = new SearchDialog(getActivity());
                searchAdapter = new DentistFriendAdapter();
                searchDialog.setAdapter(searchAdapter);
                searchDialog.setCloseVisibility(View.VISIBLE);
                searchAdapter.setItemClickListener(new FriendItemClickListener(this));

                searchDialog.setTextListener(new SearchTextWatcher(this, searchDialog));

                searchDialog.showSearch();
            }
                break;
            case 2: {
                // Adapter position to friend index; the bound check skips rows past the list, e.g.
                // the search row of an empty list gives index 0 with size 0.
                position -= 4;
                if (position >= adapter.getItems().size())
                    break;

                DentistFriend dentistFriend = ((DentistFriend)adapter.getTypedItem(position));

                DentistIntroductionActivity.start(getContext(), dentistFriend.getDentistFriendId(), AddFriendFrom.friendList);
            }
                break;
        }
    }
}
