/*
 * Receives the outcome of the start-ad image load and moves the splash screen on, switching to the
 * UI thread with runOnUiThread before touching the activity's views. On success the ad replaces
 * the default layout and the skip countdown starts; on failure the entry gate runs at once.
 */
package com.zenrovel.topden.ui.splash;

import android.graphics.Bitmap;
import android.view.View;

import com.pt.ptbase.Utils.PTImgLoadUtils;

class BitmapLoadListener implements PTImgLoadUtils.PTBitmapLoadInterface {
    final StartAdCallback callback;

    BitmapLoadListener(StartAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadBitmapSucceed(final Bitmap bitmap) {
        callback.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Taking off the fallback jump lets the ad run its full countdown instead of being
                // cut off by the delayed entry.
                callback.activity.cancelJump();
                callback.activity.adImage.setImageBitmap(bitmap);
                callback.activity.defaultLayout.setVisibility(View.GONE);
                callback.activity.adImage.setVisibility(View.VISIBLE);
                callback.activity.skipButton.setVisibility(View.VISIBLE);
                callback.activity.skipTimer.start();
            }
        });
    }

    @Override
    public void loadBitmapFailed(Exception e) {
        e.printStackTrace();
        callback.activity.runOnUiThread(new Runnable() {
            public void run() {
                callback.activity.checkPrivacyAndEnter();
            }
        });
    }
}
