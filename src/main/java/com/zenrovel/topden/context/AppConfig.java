/*
 * Singleton app-wide settings store over SharePreferencesConfig, keyed by the names of its Key
 * constants. Integers and longs are stored as decimal strings and parsed back, and a null value
 * removes the key. The inherited init must run first, since it sets the preference handle.
 */
package com.zenrovel.topden.context;

public class AppConfig extends SharePreferencesConfig {

    public enum Key {
        deviceId,//设备id
        systemInfo,//系统信息
        lastUsername,//上次登陆帐号
        schemeData,//第三方数据
        welcome,//是否展示过welcome页
        first,//是否第一次进入封面页
        systemUI,//沉到状态栏
        skipUpdate,//跳过更新
        hyyAd
    }

    private static volatile AppConfig instance;
    /**
     * In-memory flags only; they are not written to preferences.
     */
    public boolean hasRequestDictVersion = false;
    public boolean nextUpdate = false;

    /**
     * Double-checked locking on a volatile field, so threads racing here share one instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public Boolean getBooleanExtra(Key key) {
        return super.getBooleanExtra(key.name());
    }

    /**
     * A missing key reads as an empty string, which fails to parse, so both a missing value and a
     * non-numeric one return null; getLongExtra works the same way.
     */
    public Integer getIntExtra(Key key) {
        String value = super.getExtra(key.name());
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    public Long getLongExtra(Key key) {
        String value = super.getExtra(key.name());
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    public String getStringExtra(Key key) {
        return super.getExtra(key.name());
    }

    public void saveBooleanExtra(Key key, Boolean value) {
        super.saveBooleanExtra(key.name(), value);
    }

    /**
     * A null value removes the key; otherwise the decimal text is stored, so 42 becomes "42".
     */
    public void saveIntExtra(Key key, Integer value) {
        if (value == null) {
            saveStringExtra(key, null);
        } else {
            saveStringExtra(key, String.valueOf(value));
        }
    }

    public void saveLongExtra(Key key, Long value) {
        if (value == null) {
            saveStringExtra(key, null);
        } else {
            saveStringExtra(key, String.valueOf(value));
        }
    }

    public void saveStringExtra(Key key, String value) {
        super.saveExtra(key.name(), value);
    }
}
