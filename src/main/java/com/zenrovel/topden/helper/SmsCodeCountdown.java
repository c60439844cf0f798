package com.zenrovel.topden.helper;

import android.os.CountDownTimer;

/**
 * The wait before another captcha may be requested. One shared instance outlives the screens
 * (login, register, WeChat binding), so a countdown started on one keeps running while the
 * screen is paused; the screen detaches its listener in onPause and sets it again in onResume.
 */
public class SmsCodeCountdown {

    /** Seconds to wait after a captcha was sent. */
    private static final int SECONDS = 60;

    private static SmsCodeCountdown instance;

    private CountDownTimer timer;

    private boolean running;

    private CountdownListener listener;

    public static abstract class CountdownListener {

        /** The countdown is over: a new captcha may be requested. */
        public abstract void onFinished();

        /** Called once a second with the seconds left. */
        public abstract void onTick(int leftSec);
    }

    public static synchronized SmsCodeCountdown getInstance() {
        if (instance == null) {
            instance = new SmsCodeCountdown();
        }
        return instance;
    }

    /**
     * Starts the wait from the full time again (a running countdown is restarted).
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        running = true;
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick shows the full time.
                int left = (int) ((millisUntilFinished + 999) / 1000);
                if (listener != null) {
                    listener.onTick(left);
                }
            }

            @Override
            public void onFinish() {
                running = false;
                if (listener != null) {
                    listener.onFinished();
                }
            }
        };
        timer.start();
    }

    public boolean isRunning() {
        return running;
    }

    /** The listener may be null: ticks then reach no screen. */
    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
}
