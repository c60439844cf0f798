package com.zenrovel.topden.ui.main;

import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;

/**
 * "user_center_guide_start": shows the schedule guide at the card the user-center guide measured
 * (arg1 card height, arg2 status bar height, obj the card's screen location).
 */
class ActivityEventSubscriber extends EventSubscriber {
    private final MainActivity activity;

    ActivityEventSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object obj) {
        Event event = (Event) obj;
        MainActivity.showScheduleGuide(activity, event.arg1, event.arg2, (int[]) event.obj);
    }
}
