/*
 * Shows a list of users passed in by intent and opens a dentist's profile when a row is tapped.
 * initView reads the "users" list and the "type" extra, hands the list to a UserListAdapter and
 * picks the title from the type. onItemClick maps the tapped item to a User, whether the item is a
 * User itself or a watch or reward entry that holds one.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.UserListAdapter;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.PraiseReward;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

import java.util.ArrayList;

public class TopicPraiseActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Used when the intent carries no "type". It matches no case in initView, so the title is left
     * as it was.
     */
    public static final int DEFAULT_TYPE = 0;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_topic_praise;
    }

    @Override
    public void onItemClick(View view, int position) {
        User user = null;
        Object item = adapter.getTypedItem(position);
        if (item instanceof User) {
            user = (User) item;
        } else if (item instanceof DentistDiscussionWatch) {
            user = ((DentistDiscussionWatch) item).getDentist();
        } else if (item instanceof PraiseReward) {
            user = ((PraiseReward) item).getDentist();
        }
        // Items that resolve to no user, such as a watch or reward without a dentist, open
        // nothing.
        if (user != null) {
            DentistIntroductionActivity.start(this, user.getUid(), AddFriendFrom.topic);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ArrayList<User> list;
        setContentView(R.layout.activity_topic_praise);
        showBackBtn();

        recyclerView = (RecyclerView) findViewById(R.id.rv_praises);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Intent intent = getIntent();
        // The "users" extra must be present, because list.toString() and list.size() are called on
        // it below.
        list = (ArrayList<User>) intent.getSerializableExtra("users");
        int type = intent.getIntExtra("type", DEFAULT_TYPE);

        adapter = new UserListAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        LogUtils.debug(list.toString());
        adapter.setItems(list);

        // Types 1 and 2 both show format_praise filled with the user count, so 5 users put 5 into
        // it. Type 3 shows reward_order, and any other type sets no title.
        switch (type) {
            case 1:
                setTitle(getResources().getString(R.string.format_praise, list.size()));
                break;
            case 2:
                setTitle(getResources().getString(R.string.format_praise, list.size()));
                break;
            case 3:
                setTitle(getResources().getString(R.string.reward_order));
                break;
        }

        adapter.notifyDataSetChanged();
    }
}
