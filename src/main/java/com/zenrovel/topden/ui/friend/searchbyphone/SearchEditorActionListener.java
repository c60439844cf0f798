/*
 * Runs a phone search with the field's current text when the keyboard's search action fires and
 * ignores other actions. It returns false for every action, so the system's default handling of
 * the action still runs.
 */
package com.zenrovel.topden.ui.friend.searchbyphone;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchByPhoneActivity activity;

    SearchEditorActionListener(SearchByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                activity.searchPhone(v.getText().toString());
                break;

            default:
                break;
        }
        return false;
    }
}
