/*
 * Always returns defaultValue; context and key are not consulted.
 */
package com.zenrovel.topden.utils;

import android.content.Context;

public class UmengUtil {

	public static String getConfigParams(Context context, String key, String defaultValue) {
        return defaultValue;
	}

}
