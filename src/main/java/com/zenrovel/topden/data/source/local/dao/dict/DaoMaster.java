/*
 * Schema entry point for the dictionary database. createAllTables and dropAllTables build or
 * remove all twelve tables, four through inline SQL and eight through their DAOs' static methods.
 * The constructor registers one DaoConfig per DAO class, which newSession then passes to each
 * DaoSession. OpenHelper ties table creation to Android's SQLiteOpenHelper at SCHEMA_VERSION, and
 * DevOpenHelper supplies an upgrade that discards every table and recreates them.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 5): knows all DAOs of the dictionary database. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * DictDBHelper's upgrade creates the version table for files older than 5.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, this can run against a file that already holds some tables and
        // creates only the missing ones.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ACADEMIC, APTITUDE, AREA and BOOK_TAG are defined by inline SQL here, so a column change
        // to one of these tables has to be made in this string.
        db.execSQL("CREATE TABLE " + constraint + "\"ACADEMIC\" (\"ACADEMIC_ID\" INTEGER PRIMARY KEY ,\"ACADEMIC_NAME\" TEXT,\"PINYIN\" TEXT);");
        db.execSQL("CREATE TABLE " + constraint + "\"APTITUDE\" (\"APTITUDE_ID\" INTEGER PRIMARY KEY ,\"APTITUDE_NAME\" TEXT,\"PINYIN\" TEXT);");
        db.execSQL("CREATE TABLE " + constraint + "\"AREA\" (\"AREA_ID\" INTEGER PRIMARY KEY ,\"CITY_ID\" INTEGER,\"AREA_NAME\" TEXT,\"PINYIN\" TEXT);");
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_TAG\" (\"ID\" INTEGER PRIMARY KEY ,\"TAGNAME\" TEXT,\"LEVEL\" INTEGER,\"PARENTID\" INTEGER,\"VERSION\" TEXT);");
        ProvinceDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
        GraduateDao.createTable(db, ifNotExists);
        SpecialDao.createTable(db, ifNotExists);
        TopicAreaDao.createTable(db, ifNotExists);
        WorkingLifeDao.createTable(db, ifNotExists);
        ClinicDao.createTable(db, ifNotExists);
        DictDataVersionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the first missing table makes execSQL throw, and the drops after it
        // do not run.
        String constraint = ifExists ? "IF EXISTS " : "";
        db.execSQL("DROP TABLE " + constraint + "\"ACADEMIC\"");
        db.execSQL("DROP TABLE " + constraint + "\"APTITUDE\"");
        db.execSQL("DROP TABLE " + constraint + "\"AREA\"");
        db.execSQL("DROP TABLE " + constraint + "\"BOOK_TAG\"");
        ProvinceDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
        GraduateDao.dropTable(db, ifExists);
        SpecialDao.dropTable(db, ifExists);
        TopicAreaDao.dropTable(db, ifExists);
        WorkingLifeDao.dropTable(db, ifExists);
        ClinicDao.dropTable(db, ifExists);
        DictDataVersionDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it defines no onUpgrade. A subclass such as DevOpenHelper chooses what an
     * upgrade does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION makes Android call onCreate for a new file and onUpgrade when
            // the file's stored version is lower.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False because a freshly created file has no tables, so a plain CREATE TABLE is
            // expected to succeed.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every dictionary row is lost. onCreate then rebuilds all twelve tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps db and the version. Each registerDaoClass adds a config to
        // daoConfigMap, which every DaoSession clones.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AcademicDao.class);
        registerDaoClass(AptitudeDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(BookTagDao.class);
        registerDaoClass(ProvinceDao.class);
        registerDaoClass(CityDao.class);
        registerDaoClass(GraduateDao.class);
        registerDaoClass(SpecialDao.class);
        registerDaoClass(TopicAreaDao.class);
        registerDaoClass(WorkingLifeDao.class);
        registerDaoClass(ClinicDao.class);
        registerDaoClass(DictDataVersionDao.class);
    }

    /** Same as newSession(): Session identity scope. */
    public DaoSession newDaoSession() {
        return newSession();
    }

    @Override
    public DaoSession newSession() {
        // With session scope, loading the same key twice through one session returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Every session shares db and daoConfigMap; the cloning inside DaoSession keeps each
        // session's identity scope separate.
        return new DaoSession(db, type, daoConfigMap);
    }

}
