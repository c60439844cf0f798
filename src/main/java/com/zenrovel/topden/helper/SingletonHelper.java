package com.zenrovel.topden.helper;

import android.content.Context;

import com.zenrovel.topden.easemob.applib.prefs.SaveInfoManager;

/**
 * Holds the application context for the process-wide singletons and creates those that need it
 * at start. MainApplication calls init once, in the main process.
 */
public class SingletonHelper {

    private static volatile SingletonHelper instance;

    private Context context;

    private SingletonHelper() {
    }

    public static SingletonHelper getInstance() {
        if (instance == null) {
            synchronized (SingletonHelper.class) {
                if (instance == null) {
                    instance = new SingletonHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SaveInfoManager.init(this.context);
    }

    public Context getContext() {
        return context;
    }
}
