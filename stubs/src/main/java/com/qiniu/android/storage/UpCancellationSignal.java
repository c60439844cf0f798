// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage/http), not the real SDK: the registry serves no version with this API.
package com.qiniu.android.storage;

/** Asked while uploading; true stops the upload. */
public interface UpCancellationSignal {
    boolean isCancelled();
}
