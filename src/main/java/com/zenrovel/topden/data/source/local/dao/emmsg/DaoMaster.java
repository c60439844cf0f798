/*
 * Creates the local SQLite schema for eight messaging tables and hands out sessions over them.
 * OpenHelper creates every table in onCreate at SCHEMA_VERSION, and DevOpenHelper adds an upgrade
 * path that rebuilds the schema from scratch. The DaoMaster constructor registers one DAO class
 * per table. Each newSession call passes the shared db and that config map to a new DaoSession, so
 * an open database is needed before any session exists.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both SQLiteOpenHelper and AbstractDaoMaster; raising it makes Android call
     * onUpgrade on databases stored at a lower version, which with DevOpenHelper erases their
     * data.
     */
    public static final int SCHEMA_VERSION = 12;

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Column order in each statement must match the Property ordinals and bind positions
            // in the matching DAO; for example, chatroom's name is ordinal 0 and bind index 1. NOT
            // NULL columns such as participant and msgbody reject a row whose value the DAO left
            // unbound.
            db.execSQL("CREATE TABLE \"chat\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"msgid\" TEXT,\"msgtime\" INTEGER,\"msgdir\" INTEGER,\"isacked\" INTEGER,\"isdelivered\" INTEGER,\"status\" INTEGER,\"participant\" TEXT NOT NULL ,\"islistened\" INTEGER,\"msgbody\" TEXT NOT NULL ,\"msgtype\" INTEGER,\"groupname\" TEXT);");
            db.execSQL("CREATE TABLE \"emgroup\" (\"name\" TEXT PRIMARY KEY NOT NULL ,\"jid\" TEXT NOT NULL ,\"nick\" TEXT NOT NULL ,\"owner\" TEXT NOT NULL ,\"modifiedtime\" INTEGER,\"ispublic\" INTEGER,\"desc\" TEXT,\"members_size\" INTEGER,\"isblocked\" INTEGER,\"members\" TEXT,\"max_users\" INTEGER);");
            db.execSQL("CREATE TABLE \"chatroom\" (\"name\" TEXT PRIMARY KEY NOT NULL ,\"nick\" TEXT,\"owner\" TEXT,\"desc\" TEXT,\"members_size\" INTEGER,\"isblocked\" INTEGER,\"members\" TEXT,\"max_users\" INTEGER);");
            db.execSQL("CREATE TABLE \"unreadcount\" (\"username\" TEXT PRIMARY KEY NOT NULL ,\"count\" INTEGER);");
            db.execSQL("CREATE TABLE \"token\" (\"username\" TEXT PRIMARY KEY NOT NULL ,\"value\" TEXT,\"saved_time\" INTEGER);");
            db.execSQL("CREATE TABLE \"contact\" (\"jid\" TEXT PRIMARY KEY NOT NULL ,\"username\" TEXT,\"nick\" TEXT);");
            db.execSQL("CREATE TABLE \"black_list\" (\"username\" TEXT PRIMARY KEY NOT NULL );");
            db.execSQL("CREATE TABLE \"conversation_list\" (\"username\" TEXT,\"groupname\" TEXT,\"ext\" TEXT,\"conversation_type\" INTEGER);");
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            db.execSQL("DROP TABLE IF EXISTS \"chat\"");
            db.execSQL("DROP TABLE IF EXISTS \"emgroup\"");
            db.execSQL("DROP TABLE IF EXISTS \"chatroom\"");
            db.execSQL("DROP TABLE IF EXISTS \"unreadcount\"");
            db.execSQL("DROP TABLE IF EXISTS \"token\"");
            db.execSQL("DROP TABLE IF EXISTS \"contact\"");
            db.execSQL("DROP TABLE IF EXISTS \"black_list\"");
            db.execSQL("DROP TABLE IF EXISTS \"conversation_list\"");
            // The drops use IF EXISTS, so a table absent from an older version does not abort the
            // upgrade, and recreating leaves an empty database at the current schema.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig in daoConfigMap under this class; DaoSession looks
        // configs up by these same classes, so leaving a DAO out here makes session construction
        // fail.
        registerDaoClass(EaseMessageDao.class);
        registerDaoClass(EaseGroupDao.class);
        registerDaoClass(EaseChatRoomDao.class);
        registerDaoClass(EaseUnReadCountDao.class);
        registerDaoClass(EaseTokenDao.class);
        registerDaoClass(EaseContactDao.class);
        registerDaoClass(EaseBlackListDao.class);
        registerDaoClass(EaseConversationDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a per-session identity cache, so repeated loads of one key within a session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
