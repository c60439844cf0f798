/*
 * Closes the booking guide for good: hides the dismiss view, saves the guideBook flag as true in
 * AccountConfig and clears guideShown on the activity.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.ViewUtils;

class GuideDismissClickListener implements View.OnClickListener {
    final BookEditActivity activity;

    GuideDismissClickListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewUtils.setVisibility(activity, R.id.guide_dismiss, View.GONE);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideBook, true);
        activity.guideShown = false;
    }
}
