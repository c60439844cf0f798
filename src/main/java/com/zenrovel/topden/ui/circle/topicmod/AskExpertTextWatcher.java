/*
 * Enables the activity's buttons when the watched text is non-empty and disables them when it is
 * empty; only non-empty text sets modified, and clearing the text leaves modified as it was. Only
 * onTextChanged does any work.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 专家问诊内容编辑监视器
 */
class AskExpertTextWatcher implements TextWatcher {

    private final AskExpertTopicModActivity activity;

    AskExpertTextWatcher(AskExpertTopicModActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(s)) {
            activity.setButtonsEnabled(false);
        } else {
            activity.setButtonsEnabled(true);
            activity.modified = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
