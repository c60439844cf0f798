package com.zenrovel.topden.ui.main;

import android.view.View;

/**
 * The schedule guide's close button.
 */
class RefreshClickListener implements View.OnClickListener {
    private final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.closeScheduleGuide(activity);
    }
}
