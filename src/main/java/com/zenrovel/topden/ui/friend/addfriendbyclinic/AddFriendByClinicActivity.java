/*
 * Shows the dentists who share the signed-in user's clinic and lets the user open a profile, send
 * a friend request or, when there are none, go to the recommend screen. initView asks the
 * presenter for the current uid and clinic id, and the answer comes back through showDentists or
 * onError. The add button's click reaches onClick, which starts the request screen with request
 * code 27. onActivityResult then marks that row as requested through the adapter's addedUids and
 * the user's friend list.
 */
package com.zenrovel.topden.ui.friend.addfriendbyclinic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.recommend.RecommendActivity;
import com.zenrovel.topden.ui.friend.addfriendrequest.AddFriendRequestActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFriendByClinicActivity extends BaseActivity implements  View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, AddFriendByClinicView {

    RecyclerView friendList;

    /**
     * Cached after the first inflate, because a ViewStub can be inflated only once and its id no
     * longer finds it afterwards.
     */
    private ViewStub emptyStub;

    private ClinicDentistAdapter adapter;

    private AddFriendByClinicPresenter presenter;

    /**
     * Opens the tapped dentist's profile; a row with no item or no uid does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        User user = (User) adapter.getTypedItem(position);
        if (user != null && user.getUid() != null) {
            DentistIntroductionActivity.start(this, user.getUid(), AddFriendFrom.clinic);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        friendList = findViewById(R.id.recyclerList);
        setTitle("同诊所医生");
        showBackBtn();
        friendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendList.setItemAnimator(new DefaultItemAnimator());
        friendList.setHasFixedSize(true);
        presenter = new AddFriendByClinicPresenter(this);
        adapter = new ClinicDentistAdapter();
        friendList.setAdapter(adapter);
        enableLoading(true);
        presenter.loadDentists(AccountHelper.getInstance().getUid(), AccountHelper.getInstance().getAccount().getClinicId());
        // The adapter reads its click listener at bind time, so add buttons get it only on rows
        // bound after this call.
        adapter.setClickListener(this);
        adapter.setItemClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.add_friend_by_clinic_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // Request code 27 is the one onClick passes to AddFriendRequestActivity, so only a
        // completed clinic friend request reaches this branch.
        if (requestCode == 27) {
            int position = IntentUtil.getIntExtra(data, "position", -1);
            DentistFriend dentistFriend = (DentistFriend) IntentUtil.getSerializableExtra(data, "dentistFriend");
            // The adapter shows the sent-request state for a uid in addedUids only when that
            // user's friend list is non-empty and holds no type 0 entry.
            adapter.addedUids.add(dentistFriend.getDentistFriendId());
            // Appending this type 1 entry makes the list non-empty, so on rebind a user who had no
            // friends no longer takes the plain add branch; addedUids then decides the row's
            // state.
            DentistFriend friend = new DentistFriend();
            friend.setStatus(1);
            friend.setType(1);
            User contact = (User) adapter.getTypedItem(position);
            if (contact.getDentistFriends() == null) contact.setDentistFriends(new ArrayList<>());
            contact.getDentistFriends().add(friend);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend:
                // checkAudit gates the request; when it returns false nothing is started.
                if (!DialogUtils.checkAudit(this)) return;
                // Position and user id come from the tags ClinicDentistAdapter.bindItem sets on
                // the add button.
                int pos = (Integer) v.getTag(R.id.position);
                Long id = (Long) v.getTag(R.id.userId);
                AddFriendRequestActivity.start(this, id, pos, 27, AddFriendFrom.clinic);
                break;
            case R.id.invite_friend:
                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.setClass(activity, RecommendActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions stops a pending load from calling back into this
        // destroyed activity.
        presenter.clear();
    }

    public void onError(String errorMsg) {
        enableLoading(false);
        showToast(errorMsg);
    }

    /**
     * A null or empty result shows the empty view and leaves the adapter's items untouched;
     * otherwise the adapter takes the new list and redraws every row.
     */
    public void showDentists(List<User> users) {
        enableLoading(false);
        if (users == null || users.size() <= 0) {
            // The first empty result inflates the stub and wires its invite button; later ones
            // only make the already inflated view visible again.
            if (emptyStub == null) {
                emptyStub = findViewById(R.id.empty_view);
                if (emptyStub != null) {
                    emptyStub.inflate();
                    findViewById(R.id.empty_view_include).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.text)).setText("暂时还没有其他医生\n快向他们推荐使用牙医助理吧！");
                    findViewById(R.id.invite_friend).setOnClickListener(this);
                }
            } else {
                findViewById(R.id.empty_view_include).setVisibility(View.VISIBLE);
            }
            return;
        }
        adapter.setItems(users);
        adapter.notifyDataSetChanged();
    }
}
