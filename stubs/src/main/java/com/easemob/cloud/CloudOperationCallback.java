// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.cloud;

/** Progress and result of a file transfer. */
public interface CloudOperationCallback {
    void onSuccess(String result);

    void onError(String msg);

    void onProgress(int progress);
}
