// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.util;

import android.content.Context;

import java.io.File;

/** Where chat files live: image/ and voice/ under the app's external (else internal) files folder. */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private File imagePath;
    private File voicePath;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public void initDirs(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File base = new File(root, "chat");
        imagePath = dir(base, "image");
        voicePath = dir(base, "voice");
    }

    private static File dir(File base, String name) {
        File d = new File(base, name);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    /** Null until the SDK was initialised. */
    public File getImagePath() {
        return imagePath;
    }

    public File getVoicePath() {
        return voicePath;
    }
}
