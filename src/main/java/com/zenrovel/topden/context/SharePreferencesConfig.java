/*
 * Base class for settings backed by SharedPreferences. init opens a named private file and records
 * a schema version, and subclasses read and write through the package-private helpers. When the
 * stored version is lower, the listener runs before the new version is saved. clear keeps the
 * version so that wiping the data does not trigger the listener again.
 */
package com.zenrovel.topden.context;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharePreferencesConfig {

    public interface OnConfigListener {
        void onUpgrade(SharePreferencesConfig config, int oldVersion, int newVersion);
    }

    private static final String KEY_OPT_VERSION = "version";
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private int version = 0;

    SharePreferencesConfig() {
    }

    /**
     * commit finishes the wipe synchronously before the version is written back.
     */
    public void clear() {
        editor.clear().commit();
        editor.putInt(KEY_OPT_VERSION, version).apply();
    }

    /**
     * A missing key returns false here and "" from getExtra, never null.
     */
    Boolean getBooleanExtra(String key) {
        return sp.getBoolean(key, false);
    }

    public Context getContext() {
        return context;
    }

    String getExtra(String key) {
        return sp.getString(key, "");
    }

    public void init(Context context, String name, int version, OnConfigListener listener) {
        this.version = version;
        this.context = context;
        this.sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = sp.edit();
        int oldVersion = sp.getInt(KEY_OPT_VERSION, 0);
        if (oldVersion < version) {
            if (listener != null) {
                listener.onUpgrade(this, oldVersion, version);
            }
            editor.putInt(KEY_OPT_VERSION, version).apply();
        }
    }

    /**
     * A null value removes the key, so a later read falls back to its default.
     */
    void saveBooleanExtra(String key, Boolean value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    void saveExtra(String key, String value) {
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }
}
