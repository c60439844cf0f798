// Stand-in for the ImageSelector library (com.donkingliang.imageselector), not the real library: no gallery UI.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/** Opens the image selector with the options set on its builder; the chosen paths come back under SELECT_RESULT. */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String KEY_MAX_SELECT_COUNT = "key_max_select_count";
    public static final String KEY_IS_SINGLE = "key_is_single";
    public static final String KEY_USE_CAMERA = "key_use_camera";
    public static final String KEY_IS_CROP = "key_is_crop";
    public static final String KEY_CROP_RATIO = "key_crop_ratio";
    public static final String KEY_CAN_PREVIEW = "key_can_preview";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean useCamera = true;
        private boolean crop;
        private float cropRatio = 1f;
        private boolean single;
        private int maxSelectCount;
        private boolean canPreview = true;

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public ImageSelectorBuilder setCropRatio(float ratio) {
            this.cropRatio = ratio;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int count) {
            this.maxSelectCount = count;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(KEY_USE_CAMERA, useCamera)
                    .putExtra(KEY_IS_CROP, crop)
                    .putExtra(KEY_CROP_RATIO, cropRatio)
                    .putExtra(KEY_IS_SINGLE, single)
                    .putExtra(KEY_MAX_SELECT_COUNT, maxSelectCount)
                    .putExtra(KEY_CAN_PREVIEW, canPreview);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
