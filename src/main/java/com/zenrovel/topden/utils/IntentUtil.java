/*
 * Static readers for single Intent extras that accept a null intent; for a null intent each
 * returns what the platform call returns for a missing key: null for objects, the caller's default
 * for primitives.
 */
package com.zenrovel.topden.utils;

import android.content.Intent;

import java.io.Serializable;

/**
 * Intent extras read null-safely: a null intent (an activity result without data) gives the
 * default, or null.
 */
public class IntentUtil {

    public static Serializable getSerializableExtra(Intent intent, String name) {
        return intent == null ? null : intent.getSerializableExtra(name);
    }

    public static String getStringExtra(Intent intent, String name) {
        return intent == null ? null : intent.getStringExtra(name);
    }

    /**
     * Example: getIntExtra(null, "page", 1) returns 1 without touching an Intent, and an intent
     * that lacks "page" gives 1 through the platform call too.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
    }

    public static double getDoubleExtra(Intent intent, String name, double defaultValue) {
        return intent == null ? defaultValue : intent.getDoubleExtra(name, defaultValue);
    }
}
