/*
 * Lets the user preview a recorded voice file, with its duration shown, and then either discard it
 * or confirm it. The play button toggles playback through a ProximityMediaPlayer while a frame
 * animation runs. stop resets both, and it runs on completion, after a load error and when the
 * dialog stops. Confirm dismisses first, then hands the file and duration to the PostListener if
 * one is set. The player is released only by destroy, which the owner calls.
 */
package com.zenrovel.topden.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.helper.ProximityMediaPlayer;

import java.io.IOException;

public class VoiceConfirmDialog extends Dialog implements View.OnClickListener {

    private String voiceFile;
    /**
     * Shown as a plain number in voiceLengthTV and passed unchanged to onPost.
     */
    private int voiceDuration;
    private MediaPlayer mMediaPlayer;
    private View playBtn;
    private ImageView voiceAnima;
    private TextView title;
    private CharSequence titleContent;
    private TextView voiceLengthTV;

    public VoiceConfirmDialog(Context context, String voiceFile, int voiceDuration, CharSequence title) {
        super(context, R.style.voice_confirm_dialog);
        this.voiceFile = voiceFile;
        this.voiceDuration = voiceDuration;
        this.titleContent = title;
    }


    private PostListener postListener;

    public interface PostListener {
        void onPost(String file, int time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_confirm);
        // Created in onCreate, so stop and playVoice depend on the dialog having been shown.
        mMediaPlayer = new ProximityMediaPlayer(getContext());
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        playBtn = findViewById(R.id.voice_play_btn);
        playBtn.setOnClickListener(this);
        voiceAnima = (ImageView) findViewById(R.id.disc_voice);
        voiceLengthTV = (TextView) findViewById(R.id.item_voice_length_tv);
        voiceLengthTV.setText(String.valueOf(voiceDuration));
        title = (TextView) findViewById(R.id.title);
        title.setText(titleContent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            // Dismissing first runs onStop, which halts any playback before the listener is
            // called.
            case R.id.confirm_btn:
                dismiss();
                if (null != postListener) {
                    postListener.onPost(voiceFile, voiceDuration);
                }
                break;
            case R.id.voice_play_btn:
                try {
                    playVoice();
                } catch (IOException e) {
                    e.printStackTrace();
                    stop();
                }
                break;
        }
    }

    /**
     * Taken from voiceAnima's background on each play; while it runs, playVoice treats the dialog
     * as playing.
     */
    private AnimationDrawable anim;

    /**
     * Works as a toggle: a tap while audio or animation is running stops both instead.
     */
    private void playVoice() throws IOException {
        if (mMediaPlayer.isPlaying() || (anim != null && anim.isRunning())) {
            stop();
        } else {
            playBtn.setBackgroundResource(R.drawable.bg_topic_voice_playing);
            anim = (AnimationDrawable) voiceAnima.getBackground();
            anim.start();
            // reset puts the player back to idle so setDataSource is allowed after an earlier
            // playback; prepare loads the file synchronously.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(voiceFile);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mMediaPlayer.start();
        }
    }

    /**
     * Each step is guarded, so calling it when nothing plays only resets the button background.
     */
    final void stop() {
        if (playBtn != null) {
            playBtn.setBackgroundResource(R.drawable.bg_topic_voice);
        }

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        if (anim != null && anim.isRunning()) {
            anim.stop();
            // Shows the first frame again so the icon looks idle.
            anim.selectDrawable(0);
        }

    }

    /**
     * After release the player cannot be used again, so play must not be tapped afterwards.
     */
    public void destroy() {
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
    }

    public void setOnPostListener(PostListener listener) {
        this.postListener = listener;
    }
}
