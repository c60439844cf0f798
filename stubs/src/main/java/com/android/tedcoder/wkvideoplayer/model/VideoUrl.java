// Stand-in for the tedcoder SuperVideoPlayer library (com.android.tedcoder.wkvideoplayer), not the real library: it plays nothing, it keeps and reports its state.
package com.android.tedcoder.wkvideoplayer.model;

/** One format of a video: its name (e.g. 高清) and URL. */
public class VideoUrl {
    private String formatName;
    private String formatUrl;
    private boolean isOnlineVideo = true;

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatUrl() {
        return formatUrl;
    }

    public void setFormatUrl(String formatUrl) {
        this.formatUrl = formatUrl;
    }

    public boolean isOnlineVideo() {
        return isOnlineVideo;
    }

    public void setIsOnlineVideo(boolean online) {
        this.isOnlineVideo = online;
    }
}
