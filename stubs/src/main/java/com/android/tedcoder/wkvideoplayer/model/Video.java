// Stand-in for the tedcoder SuperVideoPlayer library (com.android.tedcoder.wkvideoplayer), not the real library: it plays nothing, it reports whether it plays and where.
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

/** A video: its name and its formats. */
public class Video {
    private String videoName;
    private ArrayList<VideoUrl> videoUrl;

    /** Sets the name. */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /** Sets the formats. */
    public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
