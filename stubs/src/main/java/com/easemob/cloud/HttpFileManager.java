// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.cloud;

import android.content.Context;

import com.easemob.chat.ImRelay;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Downloads chat files from the replacement server's file store ({topden.host}/cdn/{key}), on the
 * calling thread. A URL that is only a key is taken relative to the store.
 */
public class HttpFileManager {
    private final String storageUrl;

    public HttpFileManager(Context context) {
        this(context, null);
    }

    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
                             final CloudOperationCallback callback) {
        String url = remoteUrl;
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            String base = storageUrl != null ? storageUrl : (ImRelay.host() == null ? null : ImRelay.host() + "/cdn");
            url = base == null ? null : base + (url.startsWith("/") ? "" : "/") + url;
        }
        try {
            if (url == null || localFilePath == null) {
                throw new IOException("nothing to download");
            }
            ImRelay.download(url, headers, new File(localFilePath), new ImRelay.Progress() {
                @Override
                public void onProgress(int percent) {
                    if (callback != null) {
                        callback.onProgress(percent);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(localFilePath);
        }
    }
}
