/*
 * A playback bar for a voice clip: a checkbox toggles play and stop, a progress bar tracks elapsed
 * time, and the bar's width grows with the clip's duration. A countdown timer supplies ticks;
 * onTick takes elapsed time as MAX_DURATION minus the time remaining, and stops playback once that
 * reaches the clip duration. User taps on the box go out through OnVoiceClick, while start, stop
 * and release drive the timer from outside.
 */
package com.zenrovel.topden.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.MyCountDownTimer;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.Locale;

public class VoicePlayProcessBar extends RelativeLayout implements
        CompoundButton.OnCheckedChangeListener, MyCountDownTimer.MyCountDownTimerListener {
    /**
     * Checkbox states: the box is checked (STOP) while playing and unchecked (PLAY) while idle.
     */
    private static final boolean VOICE_STATUS_PLAY = false;
    private static final boolean VOICE_STATUS_STOP = true;
    /**
     * Milliseconds, so 10 minutes; it is both the timer span and the duration at which the width
     * reaches maxWidth.
     */
    private static final int MAX_DURATION = 600000;

    private MyCountDownTimer mCountDownTimer;

    private int maxWidth;
    private int minWidth;
    private long duration;

    private ProgressBar mProgressBar;
    private CheckBox mStatusBtn;
    private TextView mDurationTv;
    private OnVoiceClick onVoiceClick;

    /**
     * Set by release so later timer callbacks stop without calling back.
     */
    boolean isRelease = false;

    public VoicePlayProcessBar(Context context) {
        this(context, null);
    }

    public VoicePlayProcessBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoicePlayProcessBar(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_voice_play_process_bar, this);
        mProgressBar = (ProgressBar) findViewById(R.id.play_process_bar);
        mStatusBtn = (CheckBox) findViewById(R.id.status_btn);
        mStatusBtn.setOnCheckedChangeListener(this);
        mDurationTv = (TextView) findViewById(R.id.duration_tv);

        mCountDownTimer = new MyCountDownTimer(MAX_DURATION, 100);
        mCountDownTimer.setOnListener(this);

        // Width bounds in pixels for a zero-length clip (90dp) and a MAX_DURATION clip (390dp).
        minWidth = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 90f));
        maxWidth = Math.round(ViewUtils.dp2px(context.getResources().getDisplayMetrics(), 390f));

    }

    public long getDuration() {
        return duration;
    }

    public boolean isRunning() {
        return mCountDownTimer.isRunning();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box only notifies the listener; the timer runs only once start() is called.
        if (isChecked) {
            if (onVoiceClick != null)
                onVoiceClick.onClickStart();
        } else {
            // The listener is detached while the box is reset so the reset does not call back into
            // this method.
            mStatusBtn.setOnCheckedChangeListener(null);
            mStatusBtn.setChecked(VOICE_STATUS_PLAY);
            mStatusBtn.setOnCheckedChangeListener(this);
            mProgressBar.setProgress(0);
            if (mCountDownTimer.isRunning()) {
                mCountDownTimer.TimeCancel();
            }
            if (onVoiceClick != null)
                onVoiceClick.onClickStop();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.debug("onFinish");
        if (isRelease)
            return;
        mStatusBtn.setOnCheckedChangeListener(null);
        mStatusBtn.setChecked(VOICE_STATUS_PLAY);
        mStatusBtn.setOnCheckedChangeListener(this);
        mProgressBar.setProgress(0);
        // onStop reports an automatic end, while onClickStop reports a stop the user tapped.
        if (onVoiceClick != null)
            onVoiceClick.onStop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: duration 60000 gives rate 0.1, so width = 90dp + 0.1 × 300dp = 120dp in pixels.
        float rate = duration * 1.0f / MAX_DURATION;
        setMeasuredDimension((int) (minWidth + rate * (maxWidth - minWidth)), getMeasuredHeight());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtils.debug("onTick " + millisUntilFinished);
        // Example: 595000 ms remaining gives 5000 ms elapsed; with duration 20000, setProcess
        // shows 25.
        long time = MAX_DURATION - millisUntilFinished;
        if (isRelease || time >= duration) {
            LogUtils.debug("onTick " + isRelease);
            stop();
            if (onVoiceClick != null)
                onVoiceClick.onStop();
        } else
            setProcess(time);
    }

    /**
     * Clearing the listener before cancelling means no callback reaches it once release has run.
     */
    public void release() {
        LogUtils.debug("release");
        onVoiceClick = null;
        isRelease = true;
        mCountDownTimer.TimeCancel();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Example: 125000 ms → 125 s → "02:05".
        float time = duration / 1000f;
        mDurationTv.setText(String.format(Locale.getDefault(), "%02d:%02d", (int) (time / 60),
                (int) (time % 60)));
        // Measures again so onMeasure can apply the width for the new duration.
        requestLayout();
    }

    public void setOnVoiceClick(OnVoiceClick onVoiceClick) {
        this.onVoiceClick = onVoiceClick;
    }

    public void setProcess(long time) {
        // Percentage of the clip played; a duration of zero or less shows 0 and so avoids dividing
        // by zero.
        int process = (duration > 0) ? (int) (time * 100 / duration) : 0;
        mProgressBar.setProgress(process);
    }

    public void start() {
        // The listener stays attached, so if the box was unchecked this also calls onClickStart.
        mStatusBtn.setChecked(VOICE_STATUS_STOP);
        mProgressBar.setProgress(0);
        // An already running timer keeps counting from its current elapsed time instead of
        // restarting.
        if (!mCountDownTimer.isRunning()) {
            mCountDownTimer.TimeStart();
        }
    }

    public void stop() {
        if (mCountDownTimer.isRunning()) {
            mCountDownTimer.TimeCancel();
        }
        mStatusBtn.setOnCheckedChangeListener(null);
        mStatusBtn.setChecked(VOICE_STATUS_PLAY);
        mStatusBtn.setOnCheckedChangeListener(this);
        mProgressBar.setProgress(0);
    }

    public interface OnVoiceClick {
        void onClickStart();

        void onClickStop();

        void onStop();
    }

}
