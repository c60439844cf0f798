/*
 * Both methods build a send intent and open the system chooser, titled with dialogTitle, from the
 * given activity: one sends plain text, the other several image URIs.
 */
package com.pt.ptbase.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 用系统分享面板分享文字和图片
 */
public class SysShareUtil {

    public static void shareText(Activity activity, String text, String dialogTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    public static void sendMoreImage(Activity activity, ArrayList<Uri> imageUris, String dialogTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // The read grant lets the chosen app open the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, dialogTitle));
    }
}
