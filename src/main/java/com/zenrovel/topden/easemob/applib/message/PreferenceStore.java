package com.zenrovel.topden.easemob.applib.message;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenrovel.topden.easemob.applib.prefs.SaveInfoManager;

/**
 * The chat SDK's model: keeps the username and password in the default shared preferences; the
 * subclass supplies the package name and the SDK switches.
 */
public abstract class PreferenceStore {

    protected Context context = null;

    public PreferenceStore(Context ctx) {
        this.context = ctx;
        SaveInfoManager.init(ctx);
    }

    public abstract String getPackageName();

    public abstract boolean isUseRoster();

    public abstract boolean isDebugMode();

    public String getUsername() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("username", null);
    }

    public boolean savePassword(String pwd) {
        // commit() writes synchronously and returns whether it worked. Passing null removes the
        // stored value.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pwd", pwd).commit();
    }
}
