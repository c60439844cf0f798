/*
 * Runnable that downloads url into the ShowBigImage's localPath through HttpFileManager. It passes
 * params and the callback that reports progress, success or failure, and only carries these
 * arguments so the download can be handed to a thread.
 */
package com.zenrovel.topden.ui.chat;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.util.Map;

class ImageDownloadTask implements Runnable {
    final ShowBigImage image;
    final HttpFileManager manager;
    final String url;
    final Map params;
    final CloudOperationCallback callback;

    ImageDownloadTask(ShowBigImage image, HttpFileManager manager, String url, Map params, CloudOperationCallback callback) {
        this.image = image;
        this.manager = manager;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.downloadFile(url, image.localPath, params, callback);
    }
}
