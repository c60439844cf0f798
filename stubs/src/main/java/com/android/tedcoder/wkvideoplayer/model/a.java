// Stand-in for the tedcoder SuperVideoPlayer library (com.android.tedcoder.wkvideoplayer), not the real library: it plays nothing, it reports whether it plays and where.
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

/** A video (the library's Video, under the name the app calls it by): its name and its formats. */
public class a {
    private String videoName;
    private ArrayList<VideoUrl> videoUrl;

    /** Sets the name. */
    public void f(String videoName) {
        this.videoName = videoName;
    }

    /** Sets the formats. */
    public void g(ArrayList<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
