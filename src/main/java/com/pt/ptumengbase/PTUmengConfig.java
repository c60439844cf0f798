/*
 * Both fields stay null until init runs, so readers depend on init being called first.
 */
package com.pt.ptumengbase;

import android.content.Context;

/**
 * 保存友盟/微信配置，供分享、登录、支付读取（PTUmengConfig.umengInfo.wxAppKey 等）
 */
public class PTUmengConfig {
    public static PTUmengInfo umengInfo;
    public static Context appContext;

    public static void init(Context context, PTUmengInfo info) {
        umengInfo = info;
        appContext = context.getApplicationContext();
    }
}
