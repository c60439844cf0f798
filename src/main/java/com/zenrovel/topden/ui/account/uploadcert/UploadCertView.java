/*
 * Empty marker type for the upload screen; the presenter casts it to UploadCertActivity.
 */
package com.zenrovel.topden.ui.account.uploadcert;

public interface UploadCertView
{
}
