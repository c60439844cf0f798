/*
 * Countdown that labels the skip button with the seconds left and runs the entry gate when time is
 * up.
 */
package com.zenrovel.topden.ui.splash;

import android.os.CountDownTimer;

import java.util.Locale;

class SkipCountDownTimer extends CountDownTimer {
    final SplashActivity activity;

    SkipCountDownTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds plus one: 2,800 ms left gives 2 + 1 = 3 and 400 ms gives 1, so no tick
        // shows 0.
        activity.skipButton.setText(String.format(Locale.getDefault(), "%ds跳过",
                millisUntilFinished / 1000L + 1));
    }

    @Override
    public void onFinish() {
        activity.checkPrivacyAndEnter();
    }
}
