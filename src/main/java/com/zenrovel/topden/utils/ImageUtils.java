package com.zenrovel.topden.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.widget.PhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera, crop and scaling helpers for the photos the app uploads.
 */
public class ImageUtils {

    /** The FileProvider authority declared for the app; camera and crop apps write through it. */
    private static final String PROVIDER_AUTHORITY = "com.zenrovel.topden.provider";

    /** Uploads are scaled to fit this box. */
    private static final int SCALED_MAX_SIDE = 1280;

    private static final int SCALED_QUALITY = 80;

    public static void showPhotoDialog(Activity activity, PhotoDialog.PhotoListener listener) {
        showPhotoDialog(activity, listener, null);
    }

    /**
     * The history entry is offered only when hisListener is not null.
     */
    public static void showPhotoDialog(Activity activity, PhotoDialog.PhotoListener listener,
            PhotoDialog.PhotoHisListener hisListener) {
        new PhotoDialog(activity, listener, hisListener).show();
    }

    /**
     * A new, not yet existing jpg file in the public Pictures folder, or null without external
     * storage.
     */
    public static File createImageFile() {
        return newImageFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Like createImageFile, in the camera folder (DCIM/Camera).
     */
    public static File createImageFileInCameraFolder() {
        return newImageFile(new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
    }

    private static File newImageFile(File dir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }

    /**
     * Opens the camera; the photo is written to file, and the result comes back under
     * requestCode.
     */
    public static void takePhoto(Activity activity, File file, int requestCode) {
        Uri uri = FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the system crop screen for a square crop of uri. Returns the file the crop is written
     * to; the result comes back under requestCode.
     */
    public static File cropPicture(Activity activity, Uri uri, int requestCode) {
        File output = createImageFile();
        if (output == null) {
            output = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        }
        Uri outputUri = FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, output);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return output;
    }

    /**
     * The rotation (0, 90, 180 or 270) that the EXIF orientation of the picture asks for; 0 when
     * it has none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtils.warn(e);
            return 0;
        }
    }

    /**
     * Decodes the picture subsampled by a power of two until it fits width x height, turned
     * upright by its EXIF orientation. Null when the file is not a picture.
     */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degree = readPictureDegree(path);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The path of an upright jpg copy of the picture, scaled to fit 1280 x 1280, in the cache
     * folder. When the picture cannot be decoded or written, the original path is returned.
     */
    public static String getScaledImage(Context context, String path) {
        Bitmap bitmap = decodeScaleImage(path, SCALED_MAX_SIDE, SCALED_MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        File scaled = new File(context.getCacheDir(), "scaled_" + System.nanoTime() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(scaled);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, SCALED_QUALITY, out)) {
                return path;
            }
            return scaled.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.warn(e);
            return path;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
