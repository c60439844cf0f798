/*
 * Swaps ChatWithAdminActivity's more and send buttons as the input text changes: empty text shows
 * more, and any text shows send.
 */
package com.zenrovel.topden.ui.chat.conversation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class AdminInputWatcher implements TextWatcher {

    AdminInputWatcher(ChatWithAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.moreButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the send button's space in the layout while it is
            // hidden.
            activity.sendButton.setVisibility(View.INVISIBLE);
        } else {
            activity.moreButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private final ChatWithAdminActivity activity;
}
