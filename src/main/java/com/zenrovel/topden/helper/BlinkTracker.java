/*
 * Sends usage events to a remote collector. track builds the operator string from the logged-in
 * account and passes it to sendEvent. sendEvent adds a device description and posts the record
 * through BlinkSao on RxJava's io scheduler. The single BlinkTracker and its BlinkSao are each
 * created on first use and then shared. A send returns at once, and an error in the background
 * post is only logged.
 */
package com.zenrovel.topden.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.blink.BlinkSao;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Usage tracking: each call posts one behaviour record through BlinkSao on the io pool, so the
 * caller never waits. The reply is ignored and a failure is only logged.
 */
public class BlinkTracker {

    /**
     * Created by the first getInstance call; the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static BlinkTracker instance;

    /**
     * Created on the first send by getBlinkSao, which runs on io threads, hence its lock.
     */
    private BlinkSao blinkSao;

    public static synchronized BlinkTracker getInstance() {
        if (instance == null) {
            instance = new BlinkTracker();
        }
        return instance;
    }

    /**
     * opt is "username:realname:uid" of the current user, or "-" without a login.
     */
    public void track(BlinkFunction function, BlinkAction action, String target, String value) {
        AccountHelper accountHelper = AccountHelper.getInstance();
        String opt = "-";
        // With a login, for example username u1, realname R and uid 5, opt becomes "u1:R:5".
        if (accountHelper.hasLogin()) {
            User user = accountHelper.getAccount();
            opt = user.getUsername() + ":" + user.getRealname() + ":" + user.getUid();
        }
        sendEvent(opt, function, action, target, value);
    }

    /**
     * trackString and trackEvent do nothing beyond calling track.
     */
    public void trackString(BlinkFunction function, BlinkAction action, String target, String value) {
        track(function, action, target, value);
    }

    public void trackEvent(BlinkFunction function, BlinkAction action, String target, String value) {
        track(function, action, target, value);
    }

    /**
     * Sends with the given opt, for a user who is not the current one yet (registration).
     */
    public void sendEvent(final String opt, final BlinkFunction function, final BlinkAction action,
            final String target, final String value) {
        // Built on the calling thread before the work is scheduled, so the settings and package
        // lookups run there, not on the io pool.
        final String deviceContext = deviceContext(MainApplication.getInstance());
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // What is sent for function and action is the name of each enum constant.
                getBlinkSao().add(opt, deviceContext, function.name(), action.name(), target, value);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void ignored) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed post is logged and dropped; nothing retries it.
                LogUtils.warn("blink track failed", throwable);
            }
        });
    }

    private synchronized BlinkSao getBlinkSao() {
        if (blinkSao == null) {
            blinkSao = new BlinkSao();
        }
        return blinkSao;
    }

    /**
     * "deviceId:system:versionName", for example "9774d56d682e549c:Android 10 Pixel:2.3.0" (BlinkSao
     * sends the spaces as "_").
     */
    private static String deviceContext(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String system = "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
        String version;
        try {
            version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be found, the version part becomes "-" and the
            // record is still sent.
            version = "-";
        }
        return deviceId + ":" + system + ":" + version;
    }
}
