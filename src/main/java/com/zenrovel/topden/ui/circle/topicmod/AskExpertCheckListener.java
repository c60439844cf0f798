/*
 * Copies a compound button's checked state into the anonymous field of the
 * AskExpertTopicModActivity it was built with, on every change.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.widget.CompoundButton;

/**
 * 专家问诊匿名监听器
 */
class AskExpertCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final AskExpertTopicModActivity activity;

    AskExpertCheckListener(AskExpertTopicModActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.anonymous = isChecked;
    }
}
