/*
 * Click handler for an ad row in TopicAdapter. For a topic flagged as an ad, it opens
 * WebViewDataActivity from the adapter's host activity with the ad's url and title, and with type
 * and id both fixed to "0".
 */
package com.zenrovel.topden.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.ui.circle.notice.WebViewDataActivity;

class AdClickListener implements View.OnClickListener {
    final TopicAdapter owner;

    final DentistTopic topic;

    AdClickListener(TopicAdapter topicAdapter, DentistTopic topic) {
        owner = topicAdapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Log.e("------", "onClick");
        // Clicks on topics that are not ads do nothing.
        if (topic.getIsAd() == 1) {
            owner.hostActivity.startActivity(new Intent(owner.hostActivity, WebViewDataActivity.class)
                    .putExtra("url", topic.getAdUrl())
                    .putExtra("type", "0")
                    .putExtra("id", "" + "0")
                    .putExtra("title", topic.getAdtitle()));
        }
    }
}
