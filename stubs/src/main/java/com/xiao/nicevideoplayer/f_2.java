// Stand-in for NiceVideoPlayer's NiceVideoPlayerManager (com.xiao.nicevideoplayer), under the name the app calls it by, not the real library.
package com.xiao.nicevideoplayer;

/** Keeps the player that played last, so a page can release it when it goes away. */
public class f_2 {
    private static f_2 instance;
    private d_2 current;

    public static synchronized f_2 a() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** Releases the player that played last. */
    public void b() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    void setCurrent(d_2 player) {
        if (current != player) {
            b();
            current = player;
        }
    }
}
