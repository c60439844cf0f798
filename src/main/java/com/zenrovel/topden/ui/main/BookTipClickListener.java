/*
 * Click handler for the book tip's close image. It stores guideWorkCalendar as true in
 * AccountConfig, fades out the activity's bookTipLayout over 500 ms, and resets the animation on
 * the view it was given, which MainActivity passes as the wave image.
 */
package com.zenrovel.topden.ui.main;

import android.view.View;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.utils.AnimationUtil;

class BookTipClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final View        view;

    BookTipClickListener(MainActivity activity, View view) {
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
