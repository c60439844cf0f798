/*
 * Routes the confirm button's click to the activity's handleBack, so both share one exit path.
 */
package com.zenrovel.topden.ui.book.bookedit;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final BookEditActivity activity;

    ConfirmClickListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
