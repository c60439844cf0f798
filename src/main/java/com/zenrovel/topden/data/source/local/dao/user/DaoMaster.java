/*
 * Defines version 8 of the per-user schema and the DAO classes a session can use. Android's
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower.
 * DevOpenHelper's upgrade drops every table and rebuilds it, and callers such as AccountDBHelper
 * override that. The constructor registers each DAO class so that sessions can build their DAOs
 * from the shared config map.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 8): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade with the old and
     * new numbers.
     */
    public static final int SCHEMA_VERSION = 8;

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Three tables (this one, RELATION and relation_tag_map) are built with inline SQL.
            // The rest come from their DAOs with ifNotExists false, so onCreate expects a database
            // without these tables.
            db.execSQL("CREATE TABLE \"dentist_relation_tag\" (\"ID\" INTEGER PRIMARY KEY ,\"TAG_NAME\" TEXT,\"TAG_TYPE\" INTEGER);");
            FollowUpGoingCountDao.createTable(db, false);
            UserDataVersionDao.createTable(db, false);
            WorkClinicDao.createTable(db, false);
            IMConversationDao.createTable(db, false);
            UserDao.createTable(db, false);
            IMDentistGroupDao.createTable(db, false);
            IMDentistGroupMemberDao.createTable(db, false);
            DentistConversationDao.createTable(db, false);
            PatientImageDao.createTable(db, false);
            db.execSQL("CREATE TABLE \"RELATION\" (\"ID\" INTEGER PRIMARY KEY ,\"DENTIST_ID\" INTEGER,\"PATIENT_ID\" INTEGER,\"CLINIC_ID\" INTEGER,\"PAI_ID\" INTEGER,\"ISVIP\" INTEGER,\"NICKNAME\" TEXT,\"AGE\" INTEGER,\"GENDER\" INTEGER,\"PATIENT_TEL\" TEXT,\"AVATAR\" TEXT,\"PINYIN\" TEXT,\"OPENID\" TEXT,\"ESNAME\" TEXT,\"FIX_PHONE\" TEXT,\"QUIET_MODE\" INTEGER,\"RELATION_DESC\" TEXT,\"ADD_TIME\" INTEGER,\"UPDATE_TIME\" INTEGER);");
            // AUTOINCREMENT makes SQLite hand out ID values that are not reused after rows are
            // deleted, unlike the plain INTEGER PRIMARY KEY tables.
            db.execSQL("CREATE TABLE \"relation_tag_map\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TAG_ID\" INTEGER,\"RELATION_ID\" INTEGER);");
            DentistFriendDao.createTable(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row is lost on this path. The drop list must name the same tables that
            // onCreate builds; otherwise a table left in place makes the following CREATE without
            // IF NOT EXISTS fail.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            db.execSQL("DROP TABLE IF EXISTS \"dentist_relation_tag\"");
            db.execSQL("DROP TABLE IF EXISTS \"FOLLOW_UP_GOING_COUNT\"");
            db.execSQL("DROP TABLE IF EXISTS \"USER_DATA_VERSION\"");
            db.execSQL("DROP TABLE IF EXISTS \"WorkClinic\"");
            db.execSQL("DROP TABLE IF EXISTS \"im_conversation\"");
            db.execSQL("DROP TABLE IF EXISTS \"dentist\"");
            db.execSQL("DROP TABLE IF EXISTS \"IMDentistGroup\"");
            db.execSQL("DROP TABLE IF EXISTS \"IMDentistGroupMember\"");
            db.execSQL("DROP TABLE IF EXISTS \"im_dentist_conversation\"");
            db.execSQL("DROP TABLE IF EXISTS \"PATIENT_IMAGE\"");
            db.execSQL("DROP TABLE IF EXISTS \"RELATION\"");
            db.execSQL("DROP TABLE IF EXISTS \"relation_tag_map\"");
            db.execSQL("DROP TABLE IF EXISTS \"DENTIST_FRIEND\"");
            // Rebuilds the full schema at the new version once the drops are done.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each DAO registered here gets an entry in daoConfigMap. DaoSession looks every DAO up in
        // that map, so a DAO left out here makes session construction fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DentistRelationTagDao.class);
        registerDaoClass(FollowUpGoingCountDao.class);
        registerDaoClass(UserDataVersionDao.class);
        registerDaoClass(WorkClinicDao.class);
        registerDaoClass(IMConversationDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(IMDentistGroupDao.class);
        registerDaoClass(IMDentistGroupMemberDao.class);
        registerDaoClass(DentistConversationDao.class);
        registerDaoClass(PatientImageDao.class);
        registerDaoClass(RelationDao.class);
        registerDaoClass(RelationTagMapDao.class);
        registerDaoClass(DentistFriendDao.class);
    }

    public DaoSession createDaoSession() {
        // Gives the same result as newSession(): a session whose identity scope caches entities
        // per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
