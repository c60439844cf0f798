/*
 * Base class for fragments that need contacts access. requestContactsPermission calls
 * onPermissionReady at once if READ_CONTACTS is already held; otherwise it asks through
 * PermissionChecker with request code 262. The system result passes through
 * onRequestPermissionsResult to PermissionChecker along with this fragment as callback. Only a
 * grant for 262 reaches onPermissionReady, while denials for 260, 261 and 262 show a toast.
 */
package com.zenrovel.topden.ui;

import android.Manifest;

import com.zenrovel.topden.helper.dialog.PermissionChecker;
import com.zenrovel.topden.helper.dialog.RequestCode;

import java.util.List;

public abstract class PermissionFragment extends BaseFragment implements PermissionChecker.PermissionCallback {
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Codes 260 and 261 show the same photo-album message, 262 shows the contacts message, and
        // any other code is ignored.
        switch (requestCode) {
            case 260:
                showToast("相册权限 授权失败");
                break;
            case 261:
                showToast("相册权限 授权失败");
                break;
            case 262:
                showToast("通讯录权限 授权失败");
                break;
            default:
                break;
        }
    }

    @RequestCode(262)
    public void requestContactsPermission() {
        // Only READ_CONTACTS is requested.
        final String[] permissions = new String[1];
        permissions[0] = Manifest.permission.READ_CONTACTS;
        if (PermissionChecker.hasPermissions(this.getContext(), permissions)) {
            onPermissionReady();
            return;
        }
        PermissionChecker.requestPermissions(this, "允许获取 通讯录权限", 262, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the result is forwarded so the PermissionCallback methods can be
        // invoked.
        PermissionChecker.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> list) {
        // Grants for any code other than 262 are ignored.
        switch (requestCode) {
            case 262:
                onPermissionReady();
                return;
            default:
                return;
        }
    }

    protected abstract void onPermissionReady();
}
