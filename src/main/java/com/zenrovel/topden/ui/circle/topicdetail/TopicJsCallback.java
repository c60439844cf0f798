/*
 * Handles picture and video taps reported by a web page's JavaScript. A picture tap opens the
 * image preview at the tapped index, and a video tap is passed to the hosting TopicDetailActivity
 * for playback.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Context;

import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;
import com.zenrovel.topden.widget.webview.JsResponseWebView;

import java.util.ArrayList;
import java.util.Arrays;

class TopicJsCallback implements JsResponseWebView.JSCallBack {

    final TopicDetailAdapter host;
    final Context context;

    TopicJsCallback(TopicDetailAdapter topicDetailAdapter, Context context) {
        this.host = topicDetailAdapter;
        this.context = context;
    }

    @Override
    public void onClickPicture(String[] pictures, int position) {

        // Wrapped in a new ArrayList, because Arrays.asList only returns a fixed-size List backed
        // by the array.
        ArrayList<String> pictures1 = new ArrayList<>(Arrays.asList(pictures));
        ImagePreviewActivity.startActivity(context, pictures1, position);
    }

    @Override
    public void onClickVideo(String videoUrl) {
        ((TopicDetailActivity)host.listener).playVideo(videoUrl);
    }

}
