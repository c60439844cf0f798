/*
 * Writes raw picture bytes from CameraActivity to a file as a Runnable. The target is the
 * activity's savePath when set, otherwise a timestamped .jpg in a finger folder on external
 * storage. A failed write is only printed, and the stream is closed in finally.
 */
package com.zenrovel.topden.ui.chat;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PhotoSaveTask implements Runnable {

    final CameraActivity activity;
    final byte[] data;

    PhotoSaveTask(CameraActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        File pictureFile;
        if (!TextUtils.isEmpty(activity.savePath)) {
            pictureFile = new File(activity.savePath);
        } else {
            // No target path given: save under /finger/ with a timestamped name
            Date date = new Date();
            // The pattern has second resolution, so saves within the same second map to the same
            // file name.
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".jpg";
            File fileDir = new File(Environment.getExternalStorageDirectory() + "/finger/");
            if (!fileDir.exists()) {
                // mkdir creates only this last folder level, so its parent, the external storage
                // root, must already exist.
                fileDir.mkdir();
            }
            pictureFile = new File(fileDir, fileName);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
