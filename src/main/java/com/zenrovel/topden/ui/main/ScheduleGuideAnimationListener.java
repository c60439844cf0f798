/*
 * Fades in the guide's content_text view over 666 ms once the schedule guide's scale animation
 * ends. MainActivity.showScheduleGuide attaches this listener to that animation, and the start and
 * repeat callbacks do nothing.
 */
package com.zenrovel.topden.ui.main;

import android.view.animation.Animation;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.AnimationUtil;

/**
 * Animation Listener
 */
class ScheduleGuideAnimationListener implements Animation.AnimationListener {

    private final MainActivity activity;

    ScheduleGuideAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationUtil.alaphaToShowAnimation(
                activity.findViewById(R.id.content_text),
                666L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
