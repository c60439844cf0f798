/*
 * Plays one topic video and lets the user switch between portrait and landscape full screen, or
 * replay it after closing. start puts the video URL and the topic id into the intent. initView
 * reads them, wires up the player callbacks and the replay view, starts playback and records a
 * click event for the topic. Closing the video hides the player behind the replay view and returns
 * to portrait, and tapping that view calls playVideo again. onConfigurationChanged resizes the
 * player for each orientation, and onDestroy records the playback position.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.zenrovel.topden.R;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 话题视频播放界面
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    private SuperVideoPlayer player;
    private View replayView;
    private String videoUrl;
    private String topicId;

    /**
     * Created along with the activity but attached to the player only in initView, so player is
     * already set whenever these callbacks run.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl playerListener = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onPlayFinish() {

        }

        @Override
        public void onCloseVideo() {
            player.close();
            /**重新播放RePlay*/

            replayView.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
            resetOrientation(VideoPlayActivity.this);
        }

        @Override
        public void onSwitchPageType() {
            // Toggles between landscape with the expanded controller and portrait with the shrunk
            // one. Any requested orientation other than landscape counts as portrait and switches
            // to landscape.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                player.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                player.setPageType(MediaController.PageType.EXPAND);
            }

        }

    };

    /**
     * Does nothing unless landscape was requested, so closing a video in portrait leaves the
     * orientation as it is.
     */
    static void resetOrientation(VideoPlayActivity activity) {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.player.setPageType(MediaController.PageType.SHRINK);
        }
    }

    public static void start(Context context, String videoUrl, String topicId) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayActivity.class);
        intent.putExtra("video", videoUrl);
        intent.putExtra("topicId", topicId);

        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_play_video;
    }

    /**
     * Also serves as replay: it hides the replay view and shows the player again before loading.
     */
    private void playVideo() {
        replayView.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        player.setAutoHideController(false);

        final Video video = new Video();
        final VideoUrl url = new VideoUrl();
        url.setFormatName("高清");
        url.setFormatUrl(videoUrl);
        video.setVideoName("视频");
        // The player takes a list of videos, each with a list of formats, and here both lists hold
        // one entry built from the URL read in initView.
        video.setVideoUrl(new ArrayList<VideoUrl>() {{
            add(url);
        }});
        ArrayList<Video> videoitemlist = new ArrayList<>();
        videoitemlist.add(video);

        player.loadMultipleVideo(videoitemlist, 0, 0, 0);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Both extras come from start, and a missing extra leaves its field null.
        videoUrl = getIntent().getStringExtra("video");
        topicId = getIntent().getStringExtra("topicId");
        player = (SuperVideoPlayer) findViewById(R.id.super_video_player_d);
        replayView = findViewById(R.id.view_replay_play);
        replayView.setOnClickListener(this);
        player.setVideoPlayCallback(playerListener);

        playVideo();

        // The click event is recorded once each time the screen opens, not on each replay.
        BlinkTracker.getInstance().trackString(BlinkFunction.topicVideo, BlinkAction.click, topicId, null);
    }

    @Override
    public void onClick(View v) {
        playVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns early while the player has not been looked up yet.
        if (player == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏
            // Landscape hides the status bar and stretches the player to the full display size in
            // pixels.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float height = getResources().getDisplayMetrics().heightPixels;
            float width = getResources().getDisplayMetrics().widthPixels;
            player.getLayoutParams().height = (int) height;
            player.getLayoutParams().width = (int) width;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//如果是竖屏
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Portrait removes the full-screen flag by masking it out of the window attributes.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float width = getResources().getDisplayMetrics().widthPixels;
            // Converts 200 dp to pixels with rounding: a density of 3.0 gives 600.5, which the
            // cast turns into 600.
            float height = (int) (getResources().getDisplayMetrics().density * 200.0F + 0.5F);
            player.getLayoutParams().height = (int) height;
            player.getLayoutParams().width = (int) width;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, the value of player.getCurrentPosition() is tracked as the time action for this topic.
        BlinkTracker.getInstance().trackString(BlinkFunction.topicVideo, BlinkAction.time,
                topicId, String.valueOf(player.getCurrentPosition()));
    }

}
