/*
 * Static helpers shared across the PT library: logging gated by isDebugTest, JSON through one
 * shared Gson, base64 for strings, bitmaps and image files, MD5 hex, the clipboard, the dialer,
 * the status bar and settings intents. The toast and media-refresh calls delegate to PTToast and
 * PTFileUtils.
 */
package com.pt.ptbase.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * PT库的常用工具：日志、json、base64、md5、剪贴板、系统设置等
 */
public class PTTools {

    /**
     * 调试环境开关，PTBaseConfig.init 里会先按 apk 的 debuggable 设置，再统一关掉
     */
    public static boolean isDebugTest = true;

    private static final String TAG = "PTTools";

    /**
     * disableHtmlEscaping writes characters such as <, >, & and = as themselves instead of as
     * unicode escapes.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static void loge(String msg) {
        loge(TAG, msg);
    }

    public static void loge(String tag, String msg) {
        // Logging happens only while isDebugTest is true, and a null message is replaced so that
        // Log.e always gets text.
        if (isDebugTest) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }

    /**
     * A String is taken as JSON text already and returned unchanged (the JS bridge passes its
     * params and answers through here); anything else is serialised with gson.
     */
    public static String toJson(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return gson.toJson(obj);
    }

    /**
     * Returns null for null or unparsable text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Also returns null when the text is the JSON literal null.
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            loge(e.getMessage());
            return null;
        }
    }

    /**
     * Overload for generic targets, such as a TypeToken type for a list of beans; it handles null
     * the same way as the Class version.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            loge(e.getMessage());
            return null;
        }
    }

    public static void toast(String text) {
        PTToast.show(text);
    }

    public static void toast(int resId) {
        PTToast.show(resId);
    }

    public static boolean isEmptyStr(String str) {
        return str == null || str.length() == 0;
    }

    public static String encodeBase64(String str) {
        if (str == null) {
            return null;
        }
        // NO_WRAP produces a single line with no trailing newline; decoding uses DEFAULT, which
        // also accepts wrapped input.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String str) {
        if (str == null) {
            return null;
        }
        // Text that is not valid base64 makes Base64.decode throw IllegalArgumentException, which
        // is not caught here.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * JPEG 编码后的 base64，不带 data: 前缀
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG encoding drops any alpha channel; quality 100 keeps compression loss to a minimum.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Accepts plain base64 or a data URL ("data:image/png;base64,..."). Returns null when the
     * text does not decode to an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (isEmptyStr(base64Data)) {
            return null;
        }
        String data = base64Data;
        // Everything up to and including "base64," is removed; for example,
        // "data:image/png;base64,AAAA" becomes "AAAA".
        int index = data.indexOf("base64,");
        if (index >= 0) {
            data = data.substring(index + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are not an image;
            // invalid base64 throws and is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            loge(e.getMessage());
            return null;
        }
    }

    /**
     * 读取本地图片文件转成 base64，文件不存在时返回 ""
     */
    public static String imageToBase64(String path) {
        File file = new File(path);
        // A missing path and a directory both give an empty string.
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the file in 8 KB chunks into memory, so the whole file and its base64 text are
            // held at the same time.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            loge(e.getMessage());
            return "";
        } finally {
            // Closed in finally, so the stream is released on both the success and the failure
            // path.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 32 位小写十六进制 md5
     */
    public static String md5(String str) {
        // A null str throws inside the try, so it comes back as an empty string.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives an int from 0 to 255; for example, byte -1 becomes 255 and prints
                // as "ff". The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            loge(e.getMessage());
            return "";
        }
    }

    public static void clipBoardText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 打开拨号界面（不直接拨出）
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setStatus(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with the translucent flag cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. The visibility is set outright, so it replaces
        // flags set earlier, such as the light status bar flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-level notification switch in the system settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void gotoSet(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void updatePhotoMedia(File file, Context context) {
        PTFileUtils.updatePhotoMedia(file, context);
    }
}
