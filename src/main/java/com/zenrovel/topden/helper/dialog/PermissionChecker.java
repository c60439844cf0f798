/*
 * Checks and requests Android runtime permissions for an Activity or a support Fragment.
 * requestPermissions either shows the rationale dialog first or asks the system at once. The
 * caller must pass the system's answer to handlePermissionResult. That method splits the answer
 * into granted and denied lists and reports them through PermissionCallback.
 */
package com.zenrovel.topden.helper.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for activities and fragments. A request whose permission was refused before
 * first explains itself in a dialog (continue, or give up and report the permissions refused).
 */
public class PermissionChecker {

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);

        /** The explanation dialog was refused: the permissions count as denied. */
        default void onPermissionsResult(int requestCode, List<String> perms) {
            // By default, refusing the dialog is treated as a denial of the full list. An
            // implementation can override this to tell the two cases apart.
            onPermissionDenied(requestCode, perms);
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Object target, String rationale, int requestCode, String... perms) {
        // target must be a Fragment or an Activity; any other object fails this cast.
        Activity activity = target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
        boolean explain = false;
        for (String perm : perms) {
            // One permission that warrants an explanation is enough to show the dialog for the
            // whole group.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        // A target that does not implement PermissionCallback is asked directly, with no dialog.
        if (explain && target instanceof PermissionCallback) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new ItemClickListener(target, perms, requestCode))
                    .setNegativeButton(android.R.string.cancel, new ItemChoiceListener((PermissionCallback) target, requestCode, perms))
                    .show();
        } else {
            requestPermissions(target, perms, requestCode);
        }
    }

    static void requestPermissions(Object target, String[] perms, int requestCode) {
        // A Fragment asks through its own requestPermissions, so the answer reaches the fragment's
        // onRequestPermissionsResult.
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, perms, requestCode);
        }
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                              PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays read by the same index. An empty pair
        // leaves both lists empty, and then neither callback runs.
        for (int i = 0; i < permissions.length; i++) {
            // From Android 11 the write permission grants nothing (and from 13 it is refused
            // unasked), so its refusal does not hold back the other permissions.
            boolean ignored = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]);
            (grantResults[i] == PackageManager.PERMISSION_GRANTED || ignored ? granted : denied).add(permissions[i]);
        }
        // Granted is reported only when nothing was denied. For example, CAMERA granted with
        // RECORD_AUDIO denied calls only onPermissionDenied, with RECORD_AUDIO. On Android 11 or
        // later, CAMERA granted with WRITE_EXTERNAL_STORAGE denied reports both as granted.
        if (!granted.isEmpty() && denied.isEmpty()) {
            callback.onPermissionGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionDenied(requestCode, denied);
        }
    }
}
