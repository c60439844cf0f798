/*
 * Wraps JPush alias handling for the app's single push identity. setAlias stores the uid in the
 * private push preferences and asks JPush to bind it, and the callback records the outcome in the
 * shared MainApplication.setAliasSuccess flag. sycAliasData retries with the stored uid when that
 * flag is false, and loadOut binds alias 0, wipes the stored uid and stops push.
 */
package com.zenrovel.topden.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.utils.StringUtil;

import java.util.Set;

/**
 * 统一的推送工具类
 */

public class PushUtil {
    private static PushUtil instance;
    private final String KEY_UID = "uid";

    private final SharedPreferences prefs;

    private PushUtil() {
        prefs = MainApplication.getAppContext().getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    public static PushUtil getInstance() {
        if (instance == null)
            instance = new PushUtil();

        return instance;
    }

    public void sycAliasData() {
        String alias = prefs.getString(KEY_UID, null);
        if (!StringUtil.isEmpty(alias)) {
            // setAlias sets the flag back to false at once, and only a callback with code 0 makes
            // it true again.
            if (!MainApplication.setAliasSuccess) {
                MainApplication.setAliasSuccess = true;
                setAlias(alias);
            }
        }
    }

    public void setAlias(String uid) {
        // Resumes push if it was stopped, as loadOut does, before binding the new alias.
        if (JPushInterface.isPushStopped(MainApplication.context))
            JPushInterface.resumePush(MainApplication.context);

        if (StringUtil.isEmpty(uid))
            LogUtils.warn("uid is null");
        else {
            MainApplication.setAliasSuccess = false;
            // Committed synchronously before the request, so sycAliasData can retry with this uid
            // if binding fails.
            prefs.edit().putString(KEY_UID, uid).commit();
            JPushInterface.setAlias(MainApplication.getAppContext(), uid, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    // 设置成功
                    if (code == 0) {
                        LogUtils.debug("set alias success");
                        MainApplication.setAliasSuccess = true;
                    }
                    // 未成功
                    else {
                        LogUtils.warn("set alias failed:" + code);
                        MainApplication.setAliasSuccess = false;
                    }
                }
            });
        }
    }

    // 登出的时候必须清除 prefs 中的信息
    public void loadOut() {
        setAlias("0");
        // Clearing after setAlias("0") removes the stored 0, so sycAliasData finds nothing to
        // retry once logged out.
        prefs.edit().clear().commit();
        JPushInterface.stopPush(MainApplication.context);
    }
}
