/*
 * Supplies the SDK model settings: the package name from the context, which init compares with the
 * process name, roster off and debug logging on, plus a hook that closes the per-user database.
 */
package com.zenrovel.topden.easemob.applib;

import android.content.Context;

import com.zenrovel.topden.easemob.applib.db.DbHelper;
import com.zenrovel.topden.easemob.applib.message.PreferenceStore;

public class DemoModel extends PreferenceStore {
    public DemoModel(Context ctx) {
        super(ctx);
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * close demo db
     */
    public void closeDatabase() {
        DbHelper.getInstance(context).closeDatabase();
    }

    @Override
    public boolean isUseRoster() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }
}
