package com.zenrovel.topden.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that reports to a listener and remembers whether it runs and how much time was
 * left at the last tick.
 */
public class MyCountDownTimer extends CountDownTimer {

    public interface MyCountDownTimerListener {

        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long millisInFuture;

    private MyCountDownTimerListener listener;

    private boolean running;

    private long millisUntilFinished;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
        this.millisUntilFinished = millisInFuture;
    }

    public void setOnListener(MyCountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts from the full time again.
     */
    public void TimeStart() {
        running = true;
        millisUntilFinished = millisInFuture;
        start();
    }

    /**
     * Stops the timer; getMillisUntilFinished keeps the time left at the last tick.
     */
    public void TimeCancel() {
        running = false;
        cancel();
    }

    public boolean isRunning() {
        return running;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        running = false;
        millisUntilFinished = 0;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
