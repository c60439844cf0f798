// Stand-in for the MutiPhotoChoser library (com.ns.mutiphotochoser), not the real library: no gallery UI.
package com.ns.mutiphotochoser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * The multi-photo chooser. There is no gallery to browse here: it returns the photos it is given
 * in its intent (EXTRA_PHOTOS, existing files only, at most EXTRA_MAX of them) under EXTRA_PATH,
 * and cancels when it is given none. Its R is the app's R, generated under this package.
 */
public class GalleryActivity extends Activity {
    public static final String EXTRA_MAX = "com.ns.mutiphotochoser.extra.MAX";
    public static final String EXTRA_PATH = "com.ns.mutiphotochoser.extra.PATH";
    /** The candidate photo paths (the stand-in's input). */
    public static final String EXTRA_PHOTOS = "com.ns.mutiphotochoser.extra.PHOTOS";

    public static void startActivityForResult(Activity activity, int requestCode, int max) {
        activity.startActivityForResult(new Intent(activity, GalleryActivity.class).putExtra(EXTRA_MAX, max), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int max = in.getIntExtra(EXTRA_MAX, 9);
        ArrayList<String> given = in.getStringArrayListExtra(EXTRA_PHOTOS);
        ArrayList<String> picked = new ArrayList<>();
        if (given != null) {
            for (String path : given) {
                if (picked.size() < max && path != null && new File(path).isFile()) {
                    picked.add(path);
                }
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATH, picked));
        }
        finish();
    }
}
