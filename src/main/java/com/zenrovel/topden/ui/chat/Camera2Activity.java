package com.zenrovel.topden.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrovel.topden.utils.ImageUtils;

import java.io.File;

/**
 * Takes one photo for a chat. Extras: "outFile", the path the photo is written to, and
 * "cameraTip", a hint shown while the camera opens. The photo is taken with the system camera;
 * the screen finishes with RESULT_OK and the path under "file", or with RESULT_CANCELED.
 */
public class Camera2Activity extends Activity {

    private String outFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outFile = getIntent().getStringExtra("outFile");
        if (TextUtils.isEmpty(outFile)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String tip = getIntent().getStringExtra("cameraTip");
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
        }
        // Recreated while the camera is in front: the camera's result is still on its way.
        if (savedInstanceState == null) {
            File file = new File(outFile);
            file.getParentFile().mkdirs();
            ImageUtils.takePhoto(this, file, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && new File(outFile).exists()) {
            Intent result = new Intent();
            result.putExtra("file", outFile);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
