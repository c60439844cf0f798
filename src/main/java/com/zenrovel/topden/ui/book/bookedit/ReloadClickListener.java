package com.zenrovel.topden.ui.book.bookedit;

import android.view.View;

/**
 * Its only action is to show guide step two again.
 */
class ReloadClickListener implements View.OnClickListener {
    final BookEditActivity activity;

    ReloadClickListener(BookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showGuideStep2();
    }
}
