/*
 * Opens WebViewActivity on the url of the schedule message captured when the listener was built.
 * It uses the adapter's context, which is read at click time.
 */
package com.zenrovel.topden.adapter;

import android.view.View;

import com.zenrovel.topden.data.bean.ScheduleMessage;
import com.zenrovel.topden.ui.WebViewActivity;

class WebViewClickListener implements View.OnClickListener {
    final IMMessageAdapter adapter;
    final ScheduleMessage message;

    WebViewClickListener(IMMessageAdapter adapter, ScheduleMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        WebViewActivity.start(adapter.context, message.getUrl());
    }
}
