/*
 * Reads package and device facts from a Context. isApkDebugable also writes the shared
 * PTTools.isDebugTest flag, so calling it turns PTTools logging on or off as a side effect.
 */
package com.pt.ptbase.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 设备与安装包信息
 */
public class PhoneInfo {

    public static PackageInfo getPackageData(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PTTools.loge(e.getMessage());
            // Null when the package manager cannot find this package, so callers must check for
            // null.
            return null;
        }
    }

    /**
     * Sets PTTools.isDebugTest from the apk's debuggable flag and returns it.
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            PTTools.isDebugTest = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure reading the flags is treated as not debuggable, which turns logging off.
            PTTools.isDebugTest = false;
        }
        return PTTools.isDebugTest;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimen by name; an identifier of 0 means
        // it was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
