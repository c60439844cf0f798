// Stand-in for the tedcoder SuperVideoPlayer library (com.android.tedcoder.wkvideoplayer), not the real library: it plays nothing, it reports whether it plays and where.
package com.android.tedcoder.wkvideoplayer.view;

/** The player's control bar; the app names only its page types. */
public class MediaController {
    /** The small (SHRINK) or full-screen (EXPAND) layout. */
    public enum PageType {
        EXPAND, SHRINK
    }
}
