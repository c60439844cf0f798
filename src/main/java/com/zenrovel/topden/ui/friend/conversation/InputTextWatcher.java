/*
 * Switches the chat input's right-hand button between the empty-input button and the send button
 * as the text changes.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {

    final ChatWithDentistActivity activity;

    InputTextWatcher(ChatWithDentistActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing "a" hides the empty button and shows send; deleting back to "" reverses it.
        if (TextUtils.isEmpty(s)) {
            activity.emptyInputButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the send button keeps its layout space.
            activity.sendButton.setVisibility(View.INVISIBLE);
        } else {
            activity.emptyInputButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
