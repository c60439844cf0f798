// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage/http), not the real SDK: the registry serves no version with this API.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Called once per upload, on the main thread, with the stored key, the outcome and the server's JSON answer. */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
