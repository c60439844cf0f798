/*
 * Handles the end of a Qiniu upload for one submit. On success it passes the ImageInfo captured at
 * submit time to submitCert, which sends its remoteUrl to the server; otherwise it hides loading
 * and shows an upload failure. It reaches the activity through the presenter's view field.
 */
package com.zenrovel.topden.ui.account.uploadcert;

import com.zenrovel.topden.data.bean.ImageInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler
{
    final UploadCertPresenter presenter;
    final ImageInfo imageInfo;

    UploadCompletionHandler(UploadCertPresenter presenter, ImageInfo imageInfo)
    {
        this.presenter = presenter;
        this.imageInfo = imageInfo;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response)
    {
        // The key and response body are not read: only the status decides. The captured ImageInfo
        // is used, so deleting or re-choosing during the upload does not change what gets
        // submitted.
        if (info.isOK())
        {
            ((UploadCertActivity) presenter.view).submitCert(imageInfo);
        }
        else
        {
            ((UploadCertActivity) presenter.view).showError("图片上传失败");
        }
    }
}
