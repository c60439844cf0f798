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

    @RequestCode(264)
    protected void requestPickPhoto() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionChecker.hasPermissions(this, permissions)) {
            launchPhotoPicker();
            return;
        }
        PermissionChecker.requestPermissions(this, "允许读取 相册权限", 264, permissions);
    }

    @RequestCode(265)
    protected void requestTakePhoto() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionChecker.hasPermissions(this, permissions)) {
            launchCamera();
            return;
        }
        PermissionChecker.requestPermissions(this, "允许使用 相机权限", 265, permissions);
    }

    /** The photo picker may open; screens that pick photos override it. */
    protected void launchPhotoPicker() {
    }

    /** The camera may open; screens that take photos override it. */
    protected void launchCamera() {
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
        } else if (requestCode == 264) {
            launchPhotoPicker();
        } else if (requestCode == 265) {
            launchCamera();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 263) {
            showToast("录音权限 授权失败");
        } else if (requestCode == 264 || requestCode == 265) {
            showToast("权限 授权失败");
        }
    }
}
