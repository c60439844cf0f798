/*
 * Enables the registration screen's submit button only while both the watched field and the phone
 * field hold text, and swaps its background between the activity's two drawables to match.
 */
package com.zenrovel.topden.ui.account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zenrovel.topden.utils.ViewUtils;

class RegisterButtonWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterButtonWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The phone field is read again on each change, so clearing either field disables submit;
        // for example, "5678" with an empty phone field leaves it off.
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(activity.phoneEditText.getText().toString())) {
            ViewUtils.setViewBackgroundDrawable(activity.submitButton, activity.codeIconDrawable);
            activity.submitButton.setEnabled(true);
        } else {
            ViewUtils.setViewBackgroundDrawable(activity.submitButton, activity.phoneIconDrawable);
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
