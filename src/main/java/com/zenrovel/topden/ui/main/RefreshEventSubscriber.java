package com.zenrovel.topden.ui.main;

import com.zenrovel.topden.utils.rx.EventSubscriber;

/**
 * "user_center_guide_close": closes the schedule guide.
 */
class RefreshEventSubscriber extends EventSubscriber {
    private final MainActivity activity;

    RefreshEventSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object obj) {
        MainActivity.closeScheduleGuide(activity);
    }
}
