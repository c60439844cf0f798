/*
 * Opens a schedule message's URL in the app's web view page when its row is clicked.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.view.View;

import com.zenrovel.topden.data.bean.ScheduleMessage;
import com.zenrovel.topden.ui.WebViewActivity;

class ScheduleClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;
    final ScheduleMessage message;

    ScheduleClickListener(ChatMessageAdapter adapter, ScheduleMessage message){
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The URL is read from the message at click time.
        WebViewActivity.start(adapter.context, message.getUrl());
    }
}
