/*
 * Builds the web library's info object from the application context and passes it to
 * PTBaseWebConfig.init; callers go through the shared instance.
 */
package com.pt.ptprojectlib.normal.LibraryConfig;

import android.content.Context;

import com.pt.ptwebbase.PTBaseWebConfig;
import com.pt.ptwebbase.PTBaseWebInfo;

/**
 * Lazy singleton that sets up the web library (PTBaseWebConfig) with the application context.
 */
public class PTWebLibraryConfig {
    private static PTWebLibraryConfig instance;

    public static synchronized PTWebLibraryConfig getInstance() {
        if (instance == null)
            instance = new PTWebLibraryConfig();
        return instance;
    }

    private PTBaseWebInfo getBaseInfo(Context context) {
        PTBaseWebInfo info = new PTBaseWebInfo();
        // The application context is stored rather than the passed one, so passing an activity
        // does not keep that activity in the info object.
        info.applicationContext = context.getApplicationContext();
        return info;
    }

    public void init(Context context) {
        PTBaseWebConfig.init(context, getBaseInfo(context));
    }
}
