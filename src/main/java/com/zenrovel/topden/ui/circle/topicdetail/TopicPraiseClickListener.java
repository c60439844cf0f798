/*
 * Opens TopicPraiseActivity with the praise users from the adapter's current topic heat, passing
 * type 1 and launching from the adapter's context. It reads the topic at click time and does not
 * check for a listener.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Intent;
import android.view.View;

import com.zenrovel.topden.ui.circle.TopicPraiseActivity;

class TopicPraiseClickListener implements View.OnClickListener {
    final TopicDetailAdapter holder;

    TopicPraiseClickListener(TopicDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.context, TopicPraiseActivity.class);
        intent.putExtra("users", holder.topic.getDentistTopicHeat().getPraiseUsers());
        int i = TopicPraiseActivity.DEFAULT_TYPE;
        intent.putExtra("type", 1);
        holder.context.startActivity(intent);
    }
}
