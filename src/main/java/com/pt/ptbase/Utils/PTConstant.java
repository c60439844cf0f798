/*
 * Resolves the app's local directories and returns each as an absolute path, creating the H5 and
 * camera directories when they are missing.
 */
package com.pt.ptbase.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * PT库用到的本地路径
 */
public class PTConstant {

    /**
     * 应用自己的文件根目录（外部私有目录，没有时用内部 files 目录）
     */
    public static String sandboxRootFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // storage is the fallback.
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 内置H5资源包解压的目录，页面以 file://{此目录}/{leader}/... 打开
     */
    public static String getAppH5FilePath(Context context) {
        File dir = new File(context.getFilesDir(), "ptH5");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 相册目录，以 "/" 结尾
     */
    public static String getSDCameraPath(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }
}
