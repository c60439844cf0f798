// Stand-in for the ImageSelector library (com.donkingliang.imageselector), not the real library: no gallery UI.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

/**
 * The image selector. There is no gallery to browse here: it returns the images it is given in its
 * intent (EXTRA_IMAGES, existing files only; one when single, else at most the max count when that
 * is above 0) under ImageSelector.SELECT_RESULT, and cancels when it is given none.
 */
public class ImageSelectorActivity extends Activity {
    /** The candidate image paths (the stand-in's input). */
    public static final String EXTRA_IMAGES = "images";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int max = in.getBooleanExtra(ImageSelector.KEY_IS_SINGLE, false) ? 1 : in.getIntExtra(ImageSelector.KEY_MAX_SELECT_COUNT, 0);
        ArrayList<String> given = in.getStringArrayListExtra(EXTRA_IMAGES);
        ArrayList<String> picked = new ArrayList<>();
        if (given != null) {
            for (String path : given) {
                if ((max <= 0 || picked.size() < max) && path != null && new File(path).isFile()) {
                    picked.add(path);
                }
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, picked));
        }
        finish();
    }
}
