package com.zenrovel.topden.ui;

import android.Manifest;

import com.zenrovel.topden.helper.dialog.PermissionChecker;
import com.zenrovel.topden.helper.dialog.RequestCode;

import java.util.List;

/**
 * A BaseActivity that asks for runtime permissions: recording (request 263) calls
 * markRecordingAllowed once it is held; picking a photo (264) calls launchPhotoPicker and taking
 * one (265) calls launchCamera.
 */
public abstract class BasePermissionActivity extends BaseActivity implements PermissionChecker.PermissionCallback {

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

    @RequestCode(260)
    protected void requestPickPhoto() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionChecker.hasPermissions(this, permissions)) {
            pickPhoto();
            return;
        }
        PermissionChecker.requestPermissions(this, "允许读取 相册权限", 260, permissions);
    }

    @RequestCode(261)
    protected void requestTakePhoto() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionChecker.hasPermissions(this, permissions)) {
            takePhoto();
            return;
        }
        PermissionChecker.requestPermissions(this, "允许使用 相机权限", 261, permissions);
    }

    /** The photo picker may open; screens that pick photos override it. */
    protected void pickPhoto() {
    }

    /** The camera may open; screens that take photos override it. */
    protected void takePhoto() {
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
        } else if (requestCode == 260) {
            pickPhoto();
        } else if (requestCode == 261) {
            takePhoto();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 263) {
            showToast("录音权限 授权失败");
        } else if (requestCode == 260 || requestCode == 261) {
            showToast("权限 授权失败");
        }
    }
}
