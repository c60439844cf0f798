/*
 * Loads the current app version from remote config and keeps the fetched config map in memory. The
 * first loadVersion call queries the "android_dentist_version" and "android_dentist_ad" keys. The
 * resulting map is stored in cachedSettings, so later calls reuse it without another query for the
 * life of the singleton.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.Version;
import com.zenrovel.topden.remote.ConfigRepository;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.exception.RxException;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SettingsRepository {

    private static volatile SettingsRepository instance;

    private final ConfigRepository source;
    /**
     * Null until the first config query emits; once set, loadVersion never queries the source
     * again.
     */
    private Map<String, String> cachedSettings;

    private SettingsRepository() {
        source = new ConfigRepository();
    }

    public static SettingsRepository getInstance() {
        if (instance == null) {
            synchronized (SettingsRepository.class) {
                if (instance == null) {
                    instance = new SettingsRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 加载最近一个版本
     *
     * @return 最近一个版本信息
     */
    public Observable<Version> loadVersion() {
        return (cachedSettings != null ? Observable.just(cachedSettings) : source.queryConfigs("android_dentist_version", "android_dentist_ad"))
                .flatMap(new Func1<Map<String, String>, Observable<Version>>() {
                    @Override
                    public Observable<Version> call(Map<String, String> stringStringMap) {
                        // Stored before the version check, so a map without the version key is
                        // still cached, and every later call then fails the same way.
                        cachedSettings = stringStringMap;
                        String version = stringStringMap.get("android_dentist_version");
                        if (version == null) {
                            // A missing key surfaces as onError with code 0 rather than as a null
                            // Version.
                            return Observable.error(new RxException(0, "version is null"));
                        } else {
                            // The stored value is a JSON string, which JSONHelper parses into a
                            // Version.
                            return Observable.just((Version) JSONHelper.fromJson(version, Version.class));
                        }
                    }
                });
    }
}
