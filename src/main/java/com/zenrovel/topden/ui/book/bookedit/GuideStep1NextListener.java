package com.zenrovel.topden.ui.book.bookedit;

import android.view.View;

/**
 * Next on guide step one: its only action is to show guide step two.
 */
class GuideStep1NextListener implements View.OnClickListener {
    final BookEditActivity activity;

    GuideStep1NextListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showGuideStep2();
    }
}
