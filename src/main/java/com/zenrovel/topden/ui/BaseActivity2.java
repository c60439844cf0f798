package com.zenrovel.topden.ui;

import android.Manifest;

import com.zenrovel.topden.helper.dialog.PermissionChecker;
import com.zenrovel.topden.helper.dialog.RequestCode;

import java.util.List;

/**
 * A BaseActivity that asks for runtime permissions: recording (request 263) calls
 * markRecordingAllowed once it is held.
 */
public abstract class BaseActivity2 extends BaseActivity implements PermissionChecker.PermissionCallback {

    @RequestCode(263)
    protected void requestRecordAudio() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (PermissionChecker.hasPermissions(this, permissions)) {
            markRecordingAllowed();
            return;
        }
        PermissionChecker.requestPermissions(this, "允许获取 录音权限", 263, permissions);
    }

    /** Recording may start; screens that record override it. */
    protected void markRecordingAllowed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == 263) {
            markRecordingAllowed();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 263) {
            showToast("录音权限 授权失败");
        }
    }
}
