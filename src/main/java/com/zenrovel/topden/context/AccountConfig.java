/*
 * Stores per-account settings in one SharedPreferences file opened by init, plus an in-memory map
 * of flags keyed by NetType that is never written to disk. Every accessor goes through the
 * preference handles set in init, so init must run before any other method. Keys come from the Key
 * enum, and some methods append an id to a key to make per-item keys. A stored "version" number
 * lets init detect an upgrade and call a listener, and clear keeps that number so the upgrade is
 * not seen again.
 */
package com.zenrovel.topden.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrovel.topden.data.bean.dict.BookTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountConfig {

    /**
     * Query types whose status lives only in memory, through saveQueryStatus and getQueryStatus;
     * entries are lost on clear or on process restart.
     */
    public enum NetType {
        lastMessage,
        dentistFriend,
        dentistGroup,
        topicArea,
        topicAreaBarInfo,
        relationTag
    }

    /**
     * The string actually stored is value: KEY_OPT_VERSION is written as "version" and patientTag
     * as "tag", and every other constant uses its own name.
     */
    public enum Key {
        KEY_OPT_VERSION("version"),
        opt,
        accounts,
        loginAccount,
        freeCallPhone,
        hasBookRelationIds,
        guideScheduleOpen,
        guideScheduleToShare,
        guideBook,
        contactUploaded,
        guideWorkCalendar,
        guideUserCenter,
        guideWorkCalendarFinger,
        adminMsg,
        moneyAdd,
        newUser,
        dentistFriendCount,
        newFriendRequestCount,
        newFriendRequestLastTime,
        patientTag("tag"),
        sendToPatient,
        sendToDoctor,
        topicDetailShareGuide,
        topicMessageCount,
        noonStartTime,
        noonEndTime;

        Key() {
            this.value = this.name();
        }

        Key(String value) {
            this.value = value;
        }

        String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Called from init when the stored version is below the requested one, before the new version
     * is written.
     */
    public interface OnConfigListener {
        void onUpgrade(AccountConfig accountConfig, int oldVersion, int newVersion);
    }

    private static volatile AccountConfig accountConfig;
    /**
     * Obtained once in init and reused by clear, addPatientHasBook and the version write; the save
     * methods open a fresh editor on each call.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private Map<NetType, Boolean> netStatus;
    /**
     * Set by init; clear writes it back so that wiping the file does not reset the stored version
     * to 0.
     */
    private int version = 0;

    private AccountConfig() {
        netStatus = new ConcurrentHashMap<>();
    }

    public static AccountConfig getInstance() {
        if (accountConfig == null) {
            accountConfig = new AccountConfig();
        }
        return accountConfig;
    }

    /**
     * Ids are kept as one string that starts and ends with a comma, so searching for ",id," cannot
     * match part of another id. With ",12,34," adding 3 gives ",12,34,3,", and adding 34 again
     * returns without writing. The default "," makes a first id of 7 produce ",7,".
     */
    public void addPatientHasBook(Long patientId) {
        Key key = Key.hasBookRelationIds;
        String ids = sp.getString(key.value, ",");
        if (ids.contains("," + patientId + ",")) {
            return;
        }
        ids = ids + patientId + ",";
        editor.putString(key.value, ids).apply();
    }

    /**
     * commit removes every key synchronously, then the current version is written back so the next
     * init with the same version does not run the upgrade listener.
     */
    public void clear() {
        netStatus.clear();
        editor.clear().commit();
        editor.putInt(Key.KEY_OPT_VERSION.value, version).apply();
    }

    public boolean getBooleanExtra(Key key, boolean defaultValue) {
        return sp.getBoolean(key.value, defaultValue);
    }

    public String getExtra(Key key) {
        return sp.getString(key.value, "");
    }

    public float getFloatExtra(Key key, float defaultValue) {
        return sp.getFloat(key.value, defaultValue);
    }

    public long getIntExtra(Key key, int defaultValue) {
        return sp.getInt(key.value, defaultValue);
    }

    public long getLongExtra(Key key, long defaultValue) {
        return sp.getLong(key.value, defaultValue);
    }

    /**
     * Reads JSON stored under "tag" plus the patient id, so patient 5 uses key "tag5". A null id
     * or missing data yields a default tag with id 1 and level 1.
     */
    public BookTag getPersonalBookTag(Long patientId) {
        String data = null;
        if (patientId != null) {
            data = sp.getString(Key.patientTag.value + patientId, null);
        }
        BookTag bookTag;
        if (TextUtils.isEmpty(data)) {
            bookTag = new BookTag();
            bookTag.setId(1L);
            bookTag.setTagname("通用");
            bookTag.setLevel(1L);
        } else {
            bookTag = JSON.parseObject(data, BookTag.class);
        }
        return bookTag;
    }

    public boolean getQueryStatus(NetType key) {
        Boolean status = netStatus.get(key);
        return status != null ? status : false;
    }

    public String getString(Key key, String defaultValue) {
        return sp.getString(key.value, defaultValue);
    }

    /**
     * Opens the named private file and compares its stored version with the given one. A stored 1
     * with a requested 2 calls the listener with (1, 2) and then stores 2. A missing version reads
     * as 0, so a new file also triggers the listener, and an equal or higher stored version does
     * nothing.
     */
    public void init(Context context, String name, int version, OnConfigListener listener) {
        this.version = version;
        this.sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        this.editor = sp.edit();
        Key key = Key.KEY_OPT_VERSION;
        int oldVersion = sp.getInt(key.value, 0);
        if (oldVersion < version) {
            if (listener != null) {
                listener.onUpgrade(this, oldVersion, version);
            }
            editor.putInt(key.value, version).apply();
        }
    }

    public boolean patientHasBook(Long patientId) {
        Key key = Key.hasBookRelationIds;
        String idStr = sp.getString(key.value, ",");
        if (idStr.contains("," + patientId + ",")) {
            return true;
        }
        return false;
    }

    public AccountConfig saveBooleanExtra(Key key, boolean value) {
        sp.edit().putBoolean(key.value, value).apply();
        return this;
    }

    public void saveExtra(Key key, String value) {
        sp.edit().putString(key.value, value).apply();
    }

    public void saveFloatExtra(Key key, float value) {
        sp.edit().putFloat(key.value, value).apply();
    }

    public AccountConfig saveIntExtra(Key key, int value) {
        sp.edit().putInt(key.value, value).apply();
        return this;
    }

    public AccountConfig saveLongExtra(Key key, long value) {
        sp.edit().putLong(key.value, value).apply();
        return this;
    }

    public void saveQueryStatus(NetType key, boolean status) {
        netStatus.put(key, status);
    }

    /**
     * Replaces the whole id list; the string needs leading and trailing commas, or patientHasBook
     * cannot match the first and last ids.
     */
    public void setPatientHasBooks(String ids) {
        sp.edit().putString(Key.hasBookRelationIds.value, ids).apply();
    }

    public void setPersonalBookTag(Long patientId, BookTag bookTag) {
        if (patientId == null) {
            return;
        }
        sp.edit().putString(Key.patientTag.value + patientId.toString(), JSON.toJSONString(bookTag)).apply();
    }

    /**
     * The key is the Key value followed by the id, so guideBook with id 9 reads "guideBook9"; a
     * null id adds the suffix "null".
     */
    public boolean getBooleanExtra(Key key, Long id, boolean defaultValue) {
        return sp.getBoolean(key.value + id, defaultValue);
    }

    public String getExtra(Key key, String defaultValue) {
        return sp.getString(key.value, defaultValue);
    }

    public AccountConfig saveBooleanExtra(Key key, Long id, boolean value) {
        sp.edit().putBoolean(key.value + id, value).apply();
        return this;
    }
}
