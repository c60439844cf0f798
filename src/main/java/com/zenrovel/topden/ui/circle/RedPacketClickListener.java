/*
 * Opens a ScreenWidthDialog built on the binder's activity each time the red packet text is
 * tapped.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Activity;
import android.view.View;

class RedPacketClickListener implements View.OnClickListener {
    private final TopicItemBinder binder;

    RedPacketClickListener(TopicItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {
        Activity activity = binder.activity;
        new ScreenWidthDialog.Builder(activity).getDialog().show();
    }
}
