/*
 * Hosts a video detail H5 page in the shared web fragment and lays a native video player over it.
 * initView adds a hidden player and its controller on top of the content view. initData points the
 * page at the video detail URL, passes the existing jsonData as its parameters, and registers a
 * playVideo action for page scripts. That action reveals the player, loads the cover image and
 * starts the given video. Pausing the fragment releases the player.
 */
package com.zenrovel.topden.ui.information;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.PTImgLoadUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptwebbase.Fragment.PTBaseWebFragment;
import com.pt.ptwebbase.Services.PTInnerH5Service;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.Map;

public class VideoDetailFragment extends PTBaseWebFragment{

    NiceVideoPlayer videoPlayer;
    TxVideoPlayerController videoController;

    @Override
    protected void initData() {
        // openUrl and paramsJson are filled in before super.initData() runs.
        getJsonDataBean().openUrl = PTInnerH5Service.getNetInnerH5Url("yayi/project/yayi/discover/video_detail_page.html");
        getJsonDataBean().paramsJson = jsonData;
        super.initData();

        // The handler reads jsonStr as a flat JSON object of strings, for example
        // {"imageUrl":"…","videoUrl":"…"}.
        jsUtils.addJsCallAppAction("playVideo", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String methodCode, String jsonStr) {
                videoPlayer.setVisibility(View.VISIBLE);
                Map<String, String> map = PTTools.fromJson(jsonStr, new TypeToken<Map<String, String>>(){}.getType());

                String imageUrl = map.get("imageUrl");
                String videoUrl = map.get("videoUrl");

                PTImgLoadUtils.displayImg(imageUrl, videoController.imageView());
                videoPlayer.setPlayerType(222);
                videoPlayer.setUp(videoUrl, null);
                videoPlayer.start();
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The player spans the full width, and its height is the screen width times 280/375 in
        // integer math; a 1080-pixel-wide screen gives 806. The cast needs the base content view
        // to be a RelativeLayout.
        videoPlayer = new NiceVideoPlayer(getMyActivity());
        ((RelativeLayout)mContentView).addView(videoPlayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PhoneInfo.getPhoneWidth(getMyActivity())*280/375));
        // The player stays hidden until playVideo runs.
        videoPlayer.setVisibility(View.GONE);
        videoController = new TxVideoPlayerController(getMyActivity());
        videoPlayer.setController(videoController);
        videoController.setTitle("");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player tracked by NiceVideoPlayerManager when the fragment pauses.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public String getSelfID() {
        return VideoDetailFragment.class.getSimpleName();
    }
}
