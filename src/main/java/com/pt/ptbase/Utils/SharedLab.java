package com.pt.ptbase.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PT库的本地键值缓存（SharedPreferences），需先 init
 */
public class SharedLab {

    private static final String PREFS_NAME = "pt_shared_lab";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Numbers and booleans keep their type, so getInt reads back what was set as an int; any other
     * object is stored as its JSON text.
     */
    public static void setObject(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, PTTools.toJson(value));
        }
        editor.apply();
    }

    /**
     * null when nothing is stored under key
     */
    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * 0 when nothing is stored under key
     */
    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void deleteObj(String key) {
        prefs.edit().remove(key).apply();
    }
}
