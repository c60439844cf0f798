/*
 * Downloads a URL to a file asynchronously with OkHttp, streaming the body in 2 KB chunks and
 * reporting progress, success or failure through ReqCallBack. All callbacks run on OkHttp's
 * background thread, not on the caller's thread.
 */
package com.zenrovel.topden.utils.download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {
    public static void downLoadFile(String downLoadUrl, File saveFile, ReqCallBack callBack) {
        // An empty URL returns without invoking any callback.
        if(TextUtils.isEmpty(downLoadUrl)) {
            return;
        }
        // Any previous file is deleted before the request starts, even if the download later
        // fails.
        if(saveFile.exists()) {
            saveFile.delete();
        }
        String url = downLoadUrl;

        OkHttpClient httpClient = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();

        Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                callBack.failedCallBack(e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // A non-2xx status is turned into an IOException so it reaches failedCallBack
                    // through the catch below.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // contentLength() is -1 when the server sends no length, so the total passed
                    // to progress can be -1.
                    long total = response.body().contentLength();
                    long current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(saveFile);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        // Progress is reported after every chunk, with current as the running byte
                        // count.
                        callBack.progress(current, total);
                    }
                    fos.flush();
                    callBack.successCallBack();
                } catch (IOException e) {
                    callBack.failedCallBack(e);
                } finally {
                    // Errors while closing are swallowed, so a close failure never triggers a
                    // second callback.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }

            }

        });

    }

    public interface ReqCallBack {
        void successCallBack();

        void failedCallBack(Throwable e);

        void progress(long current, long total);
    }
}
