// Stand-in for the PhotoPicker library (com.lling.photopicker), not the real library: no gallery UI.
package com.lling.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo picker. There is no gallery to browse here: it returns the photos it is given in its
 * intent (EXTRA_PHOTOS, existing files only, at most EXTRA_MAX_MUN of them, one in MODE_SINGLE)
 * under KEY_RESULT, and cancels when it is given none.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_MUN = "max_num";
    /** The candidate photo paths (the stand-in's input). */
    public static final String EXTRA_PHOTOS = "photos";
    public static final String KEY_RESULT = "picker_result";
    public static final int MODE_SINGLE = 0;
    public static final int DEFAULT_NUM = 9;

    /** Opens the picker for a result under requestCode, in selectMode, with at most maxNum photos. */
    public static void startActivityForResult(Activity activity, int requestCode, int selectMode, int maxNum) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        intent.putExtra(EXTRA_MAX_MUN, maxNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int mode = in.getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        int max = mode == MODE_SINGLE ? 1 : in.getIntExtra(EXTRA_MAX_MUN, DEFAULT_NUM);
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
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_RESULT, picked));
        }
        finish();
    }
}
