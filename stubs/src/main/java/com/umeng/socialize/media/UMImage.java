// Stand-in for the Umeng share SDK (com.umeng.socialize), not the real SDK: no WeChat client exists here, so sign-in and sharing answer "not installed".
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a URL, a drawable resource or a bitmap (not kept: no share reaches a platform). */
public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
