/*
 * Wraps runtime permission checks and the unknown-sources install permission around static
 * listener fields. checkAndApplypermission stores the listener and asks the system only for
 * permissions not yet granted. It reports success immediately when none are missing. The host
 * activity must forward its permission callback to dealPermissionResult so the stored listener
 * hears the outcome. On API 26 and above, checkInstallApkPermission may show a dialog that opens
 * settings, and the host must forward onActivityResult here so the check runs again on return.
 */
package com.pt.ptbase.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PTPermissionUtils {


    public static final String writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String readStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String recordAudio = Manifest.permission.RECORD_AUDIO;
    public static final String camera = Manifest.permission.CAMERA;
    public static final String internet = Manifest.permission.INTERNET;
    public static final String installApk = Manifest.permission.REQUEST_INSTALL_PACKAGES;
    public static final String phoneState = Manifest.permission.READ_PHONE_STATE;

    /**
     * Request codes that route system callbacks back to this class. dealPermissionResult and
     * onActivityResult ignore any other code, so the host must not reuse these values for other
     * requests.
     */
    public static final int requestId = 9898;
    public static final int installApkRequestId = 9908;
    /**
     * Only the latest listener is held. A second request made before the first answer arrives
     * replaces it, and the static reference keeps whatever the listener captures alive until it is
     * replaced.
     */
    public static PermissionResultListener resultListener;
    public static InstallApkResultListner installListener;

    public interface PermissionResultListener {
        void requestPermissionResultOk();

        void requestPermissionResultFailed();
    }

    public interface InstallApkResultListner {
        void requestPermissionResultOk();

        void requestPermissionResultFailed();
    }


    /**
     * 检测并申请指定的权限 组
     * return true 表示需要申请的权限都已经通过
     * return false 表示需要申请的权限，部分通过，部分被拒绝，系统会回调权限检测结果
     */
    @SuppressLint("NewApi")
    public static boolean checkAndApplypermission(Activity context, String[] permissions, PermissionResultListener listener) {
        // Stored before checking, so the same listener receives either the immediate OK or the
        // later system result.
        resultListener = listener;
        ArrayList<String> requestPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int result = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permissions[i]);
            }
        }
        if (requestPermissions.size() > 0) {
            // Returns false right after asking; the answer arrives later through
            // dealPermissionResult. An empty permissions array takes the granted branch and
            // returns true.
            ActivityCompat.requestPermissions(context, requestPermissions.toArray(new String[requestPermissions.size()]), requestId);
        } else {
            if (resultListener != null) {
                resultListener.requestPermissionResultOk();
            }
            return true;
        }
        return false;
    }


    /**
     * 安卓8.0
     * 检查apk安装权限
     */
    @SuppressLint("NewApi")
    public static void checkInstallApkPermission(Activity activity, InstallApkResultListner listner) {
        installListener = listner;
        // A null activity cannot show a dialog or query the package manager, so the listener is
        // told the request failed.
        if (activity == null) {
            if (installListener != null) {
                installListener.requestPermissionResultFailed();
            }
            return;
        }
        // Below API 26 there is no per-app install permission to check, so execution goes straight
        // to the OK callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            // The dialog's button opens the unknown-sources settings page for this package.
            // Returning early leaves the listener unanswered until onActivityResult re-runs the
            // check. Dismissing the dialog without pressing the button produces no callback.
            if (!b) {
                new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("")
                        .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //请求打开安装未知应用权限的界面
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                } else {
                                    intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
                                }
                                activity.startActivityForResult(intent, installApkRequestId);
                            }
                        }).show();
                return;
            }
        }
        if (installListener != null) {
            installListener.requestPermissionResultOk();
        }

    }

    /**
     * Call this from the activity's onRequestPermissionsResult. An empty grantResults, which the
     * platform delivers when a request is interrupted, is treated as a failure.
     */
    public static void dealPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestId) {
            if (resultListener != null) {
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    //权限被授予
                    resultListener.requestPermissionResultOk();
                } else {
                    //权限被拒绝
                    resultListener.requestPermissionResultFailed();
                }
            }
        }
    }

    /**
     * After the user returns from the settings page, re-runs the install check with the stored
     * listener. The listener then either gets OK or the dialog appears again.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == installApkRequestId) {
            checkInstallApkPermission(activity, installListener);
        }
    }


}
