/*
 * Marks the account-edit screen as changed whenever a watched field's text changes, by calling the
 * activity's markEdited. The other two hooks do nothing.
 */
package com.zenrovel.topden.ui.account.accountinfomod;

import android.text.Editable;
import android.text.TextWatcher;

class AccountInfoTextWatcher implements TextWatcher {

    final AccountInfoModActivity activity;

    AccountInfoTextWatcher(AccountInfoModActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires on every change, including text set from code, so filling a field programmatically
     * also marks the screen edited.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.markEdited();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
