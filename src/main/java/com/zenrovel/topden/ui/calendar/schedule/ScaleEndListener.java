/*
 * Animation callback that, once the header title's scale animation ends, fades in the share
 * guide's clinic text; the start and repeat callbacks do nothing.
 */
package com.zenrovel.topden.ui.calendar.schedule;

import android.view.View;
import android.view.animation.Animation;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.AnimationUtil;

class ScaleEndListener implements Animation.AnimationListener {
    final ScheduleActivity activity;

    ScaleEndListener(ScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View targetView;
        targetView = activity.findViewById(R.id.share_guide_clinic_text);
        if (null != targetView) {
            // Uses the same 666 ms duration as the scale animation that triggers this callback.
            AnimationUtil.alaphaToShowAnimation(targetView, 666);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
