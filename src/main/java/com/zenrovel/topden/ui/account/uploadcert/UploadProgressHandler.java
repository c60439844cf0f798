/*
 * Passes Qiniu upload progress to the activity's loading text as a whole percentage.
 */
package com.zenrovel.topden.ui.account.uploadcert;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressHandler implements UpProgressHandler
{
    final UploadCertPresenter presenter;

    UploadProgressHandler(UploadCertPresenter presenter)
    {
        this.presenter = presenter;
    }

    /**
     * The fraction from 0.0 to 1.0 is scaled and truncated, for example 0.456 becomes 45.
     */
    @Override
    public void progress(String key, double percent)
    {
        ((UploadCertActivity) presenter.view).showUploadProgress((int) (percent * 100.0));
    }
}
