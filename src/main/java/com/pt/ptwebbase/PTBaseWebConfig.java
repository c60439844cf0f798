/*
 * Keeps one process-wide PTBaseWebInfo; each init replaces it and ignores the context.
 */
package com.pt.ptwebbase;

import android.content.Context;

public class PTBaseWebConfig {
    public static PTBaseWebInfo baseInfo;

    public static void init(Context context, PTBaseWebInfo info) {
        baseInfo = info;
    }
}
