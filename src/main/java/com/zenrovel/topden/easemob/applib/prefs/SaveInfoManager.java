/*
 * Lazily creates a single instance that opens the private "saveInfo" SharedPreferences into a
 * static field; init is synchronized and ignores calls after the first.
 */
package com.zenrovel.topden.easemob.applib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveInfoManager {
	private static SaveInfoManager instance;
	private static SharedPreferences prefs;

	private SaveInfoManager(Context context) {
		prefs = context.getSharedPreferences("saveInfo",Context.MODE_PRIVATE);
		prefs.edit();
	}

	public synchronized static void init(Context context) {
		if (instance == null) {
			instance = new SaveInfoManager(context);
		}
	}

}
