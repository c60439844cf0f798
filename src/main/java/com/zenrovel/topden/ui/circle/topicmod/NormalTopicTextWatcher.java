/*
 * Enables or disables the publish button, and the draft button when it is visible, through
 * NormalTopicModActivity.disableButton as the content becomes non-empty or empty. Only non-empty
 * text sets ctnChanged; empty text leaves it as it was.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

// 话题内容监视器
class NormalTopicTextWatcher implements TextWatcher {

    private final NormalTopicModActivity activity;

    NormalTopicTextWatcher(NormalTopicModActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(s)) {
            NormalTopicModActivity.disableButton(activity, false);
        } else {
            NormalTopicModActivity.disableButton(activity, true);
            activity.ctnChanged = true;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
