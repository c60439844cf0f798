/*
 * Click handler that MainActivity attaches to the book tip bubble. Like the close-image handler,
 * it stores guideWorkCalendar as true, fades bookTipLayout out over 500 ms, and resets the
 * animation running on the wave view it was constructed with.
 */
package com.zenrovel.topden.ui.main;

import android.view.View;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.AnimationUtil;

class CalendarGuideClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final View        view;

    CalendarGuideClickListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);
        AnimationUtil.alaphaToHideAnimation(activity.bookTipLayout, 500L);
        view.getAnimation().reset();
    }
}
