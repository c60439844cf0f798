/*
 * Plain holder passed to PTUmengConfig.init; the caller fills its public fields and supplies the
 * two callback types.
 */
package com.pt.ptumengbase;

import java.util.Map;

/**
 * 友盟/微信的配置：应用 key 及推送注册、通知点击回调
 */
public class PTUmengInfo {
    public String umengKey;
    public String wxAppKey;
    public String wxAppSecret;

    public UmengCallBackStr umengRegistResult;
    public UmengCallBackMap notifyClickCallback;

    public interface UmengCallBackStr {
        void callBack(String str);
    }

    public interface UmengCallBackMap {
        void callBack(Map<String, String> map);
    }
}
