package androidx.core.app;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * App helpers the app's code calls.
 */
public class AppUtils {

    /** Null, empty or whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Returns a new array: fields, then each of subFields as "prefix_sub" (the server's name for a
     * field of a linked object). The arguments are left as they are, so one sub-field array can be
     * reused for several prefixes. An empty prefix adds the sub-fields unprefixed.
     */
    public static String[] addNestedFields(String[] fields, String prefix, String[] subFields) {
        String[] nested = prefixFields(prefix, subFields);
        String[] result = new String[fields.length + nested.length];
        System.arraycopy(fields, 0, result, 0, fields.length);
        System.arraycopy(nested, 0, result, fields.length, nested.length);
        return result;
    }

    /** As above, with the prefix given as the field enum (its name()). */
    public static String[] addNestedFields(String[] fields, Enum<?> prefix, String[] subFields) {
        return addNestedFields(fields, prefix.name(), subFields);
    }

    /** Only the prefixed sub-fields, "prefix_sub" each, as a new array. */
    public static String[] nestedFields(Enum<?> prefix, String[] subFields) {
        return prefixFields(prefix.name(), subFields);
    }

    private static String[] prefixFields(String prefix, String[] subFields) {
        String[] result = new String[subFields.length];
        for (int i = 0; i < subFields.length; i++) {
            result[i] = TextUtils.isEmpty(prefix) ? subFields[i] : String.format("%s_%s", prefix, subFields[i]);
        }
        return result;
    }

    /**
     * The stored form of a pinyin: lower case, so that the cached lists sort on one case and the
     * searches (which lower-case the keyword) match. Null stays null.
     */
    public static String normalizePinyin(String pinyin) {
        return pinyin == null ? null : pinyin.toLowerCase();
    }

    /**
     * "#area#" for each area, then the content; only the area prefix is coloured. With no areas the
     * content is returned without a span.
     */
    public static CharSequence buildAreaContent(ArrayList<String> areaDicts, String content) {
        StringBuilder text = new StringBuilder();
        if (areaDicts != null && areaDicts.size() > 0) {
            for (String item : areaDicts) {
                text.append("#").append(item).append("#");
            }
        }
        int prefixLength = text.length();
        text.append(content != null ? content : "");
        SpannableStringBuilder spans = new SpannableStringBuilder(text.toString());
        if (prefixLength > 0) {
            spans.setSpan(new ForegroundColorSpan(0xFF5CC1CB), 0, prefixLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spans;
    }

    /** The active network is connected and is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** There is an active network and it is available. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** This app's main process is running in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
