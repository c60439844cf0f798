// Stand-in for the ImageSelector library's ImageSelector (com.donkingliang.imageselector), not the real library: no gallery UI.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/** Opens the image selector with the options set on its builder; the chosen paths come back under SELECT_RESULT. */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String KEY_MAX_SELECT_COUNT = "key_max_select_count";
    public static final String KEY_IS_SINGLE = "key_is_single";

    /** A builder of the selector's options. */
    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean single;
        private int maxSelectCount;

        /** Offers the camera (there is none here). */
        public void useCamera(boolean useCamera) {
        }

        /** Crops the chosen image (nothing is cropped here). */
        public void setCrop(boolean crop) {
        }

        /** The crop's width-to-height ratio (nothing is cropped here). */
        public void setCropRatio(float ratio) {
        }

        /** Chooses one image only. */
        public void setSingle(boolean single) {
            this.single = single;
        }

        /** Chooses at most count images. */
        public void setMaxSelectCount(int count) {
            this.maxSelectCount = count;
        }

        /** Lets the user preview an image (there is no preview here). */
        public void canPreview(boolean canPreview) {
        }

        /** Opens the selector for a result under requestCode. */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(KEY_IS_SINGLE, single)
                    .putExtra(KEY_MAX_SELECT_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
