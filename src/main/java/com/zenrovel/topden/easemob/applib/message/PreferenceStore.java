package com.zenrovel.topden.easemob.applib.message;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenrovel.topden.easemob.applib.prefs.SaveInfoManager;

/**
 * Keeps the username and password in the default shared preferences.
 */
public class PreferenceStore extends TagClickListener {

    protected Context context = null;

    public PreferenceStore(Context ctx) {
        this.context = ctx;
        SaveInfoManager.init(ctx);
    }

    @Override
    public String getUsername() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("username", null);
    }

    @Override
    public boolean savePassword(String pwd) {
        // commit() writes synchronously and returns whether it worked. Passing null removes the
        // stored value.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pwd", pwd).commit();
    }
}
