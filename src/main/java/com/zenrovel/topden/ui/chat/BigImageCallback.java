/*
 * Receives download events for a ShowBigImage screen and updates that screen's progress dialog,
 * photo view and info text. Each UI change is posted with runOnUiThread, so the callbacks can
 * arrive on any thread. On error the file at localPath is deleted and the default image is shown.
 * On success the file is decoded to fit the screen, shown, cached under its path and flagged
 * through resultChanged.
 */
package com.zenrovel.topden.ui.chat;

import android.util.DisplayMetrics;
import android.view.View;

import com.easemob.cloud.CloudOperationCallback;
import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.ImageCache;
import com.zenrovel.topden.utils.ImageUtils;

import java.io.File;

class BigImageCallback implements CloudOperationCallback {
    final ShowBigImage image;

    BigImageCallback(ShowBigImage image) {
        this.image = image;
    }

    @Override
    public void onError(String msg) {
        // Deletes whatever was written to localPath, so a failed download leaves no partial file
        // behind.
        File file = new File(image.localPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        image.runOnUiThread(new Runnable() {
            public void run() {
                image.progressDialog.dismiss();
                image.photoView.setImageResource(image.defaultImageRes);
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        // The prefix is read on the calling thread; a progress of 42 shows the prefix followed by
        // "42%".
        final String prefix = image.getResources().getString(R.string.Download_the_pictures_new);
        image.runOnUiThread(new Runnable() {
            public void run() {
                image.progressDialog.setMessage(prefix + progress + "%");
            }
        });
    }

    @Override
    public void onSuccess(final String data) {

        image.runOnUiThread(new Runnable() {
            public void run() {
                image.infoText.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = new DisplayMetrics();
                image.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                // The screen's pixel width and height are passed as the target size for decoding
                // the downloaded file.
                image.bitmap = ImageUtils.decodeScaleImage(image.localPath, screenWidth, screenHeight);
                if (image.bitmap == null) {
                    image.photoView.setImageResource(image.defaultImageRes);
                } else {
                    image.photoView.setImageBitmap(image.bitmap);
                    ImageCache.getInstance().put(image.localPath, image.bitmap);
                    // Only a successful decode adds the bitmap to ImageCache, keyed by local path,
                    // and marks the result as changed.
                    image.resultChanged = true;
                }
                if (image.progressDialog != null) {
                    image.progressDialog.dismiss();
                }

            }
        });
    }
}
