/*
 * Opens TopicPraiseActivity with a list of praise users, passed under "users" with type 3. The
 * list is fixed at construction, while the adapter's listener is read at click time.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Intent;
import android.view.View;

import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.TopicPraiseActivity;

import java.util.ArrayList;

class PraiseUsersClickListener implements View.OnClickListener {
    final TopicDetailAdapter holder;
    final ArrayList praiseUsers;

    PraiseUsersClickListener(TopicDetailAdapter holder, ArrayList praiseUsers) {
        this.holder = holder;
        this.praiseUsers = praiseUsers;
    }

    @Override
    public void onClick(View v) {

        if (holder.listener != null) {

            TopicDetailAdapter.TopicActionListener listener = holder.listener;
            ArrayList users = praiseUsers;
            // The listener is cast to TopicDetailActivity to launch the screen, so any other
            // listener type throws ClassCastException; with no listener the click does nothing.
            BaseActivity activity = (TopicDetailActivity) listener;
            Intent intent = new Intent(activity,TopicPraiseActivity.class);
            intent.putExtra("users", users);
            intent.putExtra("type", 3);
            activity.startActivity(intent);
        }
    }
}
