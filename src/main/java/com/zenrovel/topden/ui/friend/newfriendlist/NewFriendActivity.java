/*
 * Screen listing incoming friend requests. initView builds the list and adapter, then creates
 * NewFriendPresenter, whose callbacks drive this activity through showLoading, hideLoading,
 * showFriends and updateFriend. Tapping a row opens the dentist detail page. Accepting a request
 * goes through the presenter, which updates the row's status and then runs AcceptFriendTask. A
 * detail page returning RESULT_OK for request code 27 marks that row's request as sent.
 */
package com.zenrovel.topden.ui.friend.newfriendlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.NewFriendAdapter;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.SearchDentistActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.utils.IntentUtil;

import java.util.List;

/**
 * The activity is its own row click listener and row action listener; initView registers both on
 * the adapter.
 */
public class NewFriendActivity extends BaseActivity implements NewFriendView, BaseRecyclerAdapter.OnItemClickListener,NewFriendAdapter.OnFriendActionListener{
    public static final int DEFAULT_FLAG = 0;

    RecyclerView recyclerView;
    private NewFriendPresenter presenter;
    private NewFriendAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_friends;
    }

    @Override
    protected void initView(Bundle bundle) {
        recyclerView = findViewById(R.id.recycler_friends);
        setTitle("新的朋友");
        showBackBtn();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new NewFriendAdapter();
        adapter.setItemClickListener(this);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        // The presenter is created and loadFriends called only after the adapter is attached,
        // because the load callback hands results to showFriends, which writes into this adapter.
        presenter = new NewFriendPresenter(this);
        presenter.loadFriends();
        showRightBtn("添加朋友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDentistActivity.startActivity(NewFriendActivity.this);
            }
        });
        // A newFriend click event is sent to the tracker each time initView runs.
        BlinkTracker.getInstance().track(BlinkFunction.newFriend, BlinkAction.click, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including those for request code 27.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            // returning from the dentist detail page after a friend request was sent
            case 27:
                // With no position extra the default is -1; the null check below leaves the list
                // unchanged whenever getTypedItem finds no item.
                int position = IntentUtil.getIntExtra(data, "position", -1);
                DentistFriend entity = adapter.getTypedItem(position);
                if(entity != null) {
                    // The id goes into sentRequestIds and only that row is rebound, so the adapter
                    // can show the request as sent without reloading the list.
                    adapter.sentRequestIds.add(entity.getId());
                    adapter.notifyItemChanged(position);
                }

                break;
            default:
                break;
        }
    }

    public void showLoading(String message) {
        enableLoading(true, message);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Replaces the whole list and redraws every row; the presenter calls this after a successful
     * load.
     */
    public void showFriends(List<DentistFriend> entities) {
        adapter.setItems(entities);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the status is copied from the server's entity into the existing row item, so the other
     * fields stay as loaded; an unknown position is ignored.
     */
    public void updateFriend(int position, DentistFriend entity) {
        DentistFriend item = adapter.getTypedItem(position);
        if(item == null) return;
        item.setStatus(entity.getStatus());
        adapter.notifyItemChanged(position);
    }

    /**
     * Two ids are passed: the request record id, used for the status update, and the dentist
     * friend id, used by the follow-up AcceptFriendTask and by the accept tracking event.
     */
    public void acceptFriend(int position, DentistFriend entity) {
        presenter.acceptFriend(position, entity.getId(), entity.getDentistFriendId());
        getActivity();
        BlinkTracker.getInstance().
                track(BlinkFunction.friend, BlinkAction.accept,
                        String.valueOf(entity.getDentistFriendId()), null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the requester's profile by dentist id and tags the source as the new friend list.
        DentistFriend entity = adapter.getTypedItem(position);
        if(entity == null) return;
        DentistIntroductionActivity
                .start(this, entity.getDentistId(), AddFriendFrom.newFriend);
    }
}
