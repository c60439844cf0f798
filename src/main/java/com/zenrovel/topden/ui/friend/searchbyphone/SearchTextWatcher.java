/*
 * Keeps the search screen's layouts in step with the input on every text change. The hint row
 * shows only for non-empty text, the result layout is restored and the not-found view is hidden,
 * which undoes a previous no-match state.
 */
package com.zenrovel.topden.ui.friend.searchbyphone;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchByPhoneActivity activity;

    SearchTextWatcher(SearchByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!TextUtils.isEmpty(s)) {
            activity.searchHintLayout.setVisibility(View.VISIBLE);
        } else {
            activity.searchHintLayout.setVisibility(View.GONE);
        }
        activity.searchResultLayout.setVisibility(View.VISIBLE);
        activity.notFoundLayout.setVisibility(View.GONE);
        // The typed text is placed after the prefix, so typing 138 makes the hint read "搜索 138".
        activity.searchHintText.setText(String.format("搜索 %s", s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
