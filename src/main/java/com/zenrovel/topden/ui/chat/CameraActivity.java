package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Takes one picture with the system camera and writes it (JPEG) to the "savePath" extra, or under
 * /finger/ with a time stamped name when there is none (see PhotoSaveTask). Finishes with
 * RESULT_OK and the path under "file" (null for the /finger/ case), or RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savePath = getIntent().getStringExtra("savePath");
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final PhotoSaveTask task = new PhotoSaveTask(this, out.toByteArray());
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent result = new Intent();
                        result.putExtra("file", savePath);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }).start();
    }
}
