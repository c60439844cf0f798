/*
 * Opens the SQLite database for the current chat user through a lazily created singleton. It
 * creates the users, new-friend-message and pref tables and upgrades older schemas step by step.
 * closeDatabase closes it and drops the singleton, so the next getInstance builds a new helper for
 * whatever username is then current.
 */
package com.zenrovel.topden.easemob.applib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrovel.topden.easemob.applib.sdk.SdkHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 3;

    private static DbHelper instance;

    private static final String USERNAME_TABLE_CREATE =
            "CREATE TABLE users (nick TEXT, avatar TEXT, vip INTEGER, relation_id INTEGER, username TEXT PRIMARY KEY);";

    private static final String NEW_FRIENDS_USERNAME_TABLE_CREATE =
            "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";

    private static final String PREF_TABLE_CREATE =
            "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";
    private DbHelper(Context context) {
        // The file name comes from the SDK username, e.g. user 1001 gets "1001_demo.db".
        // SdkHelper's instance must therefore exist before the first getInstance.
        super(context, SdkHelper.getInstance().getUsername() + "_demo.db", null, DATABASE_VERSION);
    }

    public static DbHelper getInstance(Context ctx) {

        if (instance == null) {
            // Uses the application context so the singleton does not keep an Activity alive.
            instance = new DbHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    public void closeDatabase() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(NEW_FRIENDS_USERNAME_TABLE_CREATE);
        db.execSQL(PREF_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs for every version below its threshold. A version 1 database gets the
        // avatar column and then the pref table; a version 2 database gets only the pref table.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE users ADD COLUMN avatar TEXT ;");
        }
        if (oldVersion < 3) {
            db.execSQL(PREF_TABLE_CREATE);
        }
    }

}
