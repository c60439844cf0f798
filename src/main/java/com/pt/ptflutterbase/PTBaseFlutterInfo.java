/*
 * Holds the application context stored by PTBaseFlutterConfig.init.
 */
package com.pt.ptflutterbase;

import android.content.Context;

public class PTBaseFlutterInfo {
    public Context appContext;

    public PTBaseFlutterInfo() {
    }
}
