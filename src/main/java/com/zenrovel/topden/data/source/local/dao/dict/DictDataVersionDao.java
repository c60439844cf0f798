/*
 * Maps rows of the DICT_DATA_VERSION table to DictDataVersion objects and back for the greenDAO
 * base class, keyed by a text model type instead of a numeric row id. Each Properties ordinal is
 * the column's position in the table. The base class binds at ordinal plus one on insert and
 * update, and reads at offset plus ordinal from a cursor. createTable and dropTable are static, so
 * schema setup can run before any instance exists. Every column except the key may be null, and
 * NULL and Java null map onto each other in both directions.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.DictDataVersion;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DICT_DATA_VERSION". 每种字典一行: 服务端版本与本地已加载的版本.
*/
public class DictDataVersionDao extends AbstractDao<DictDataVersion, String> {

    public static final String TABLENAME = "DICT_DATA_VERSION";

    /**
     * Properties of entity DictDataVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ModelType = new Property(0, String.class, "modelType", true, "MODEL_TYPE");
        /**
         * Ordinal 1 ties Version to cursor column offset+1 and to bind index 2 in bindValues;
         * changing an ordinal without the matching index below would shift values into the wrong
         * column.
         */
        public final static Property Version = new Property(1, Long.class, "version", false, "VERSION");
        public final static Property CurVersion = new Property(2, Long.class, "curVersion", false, "CUR_VERSION");
        public final static Property VersionName = new Property(3, String.class, "versionName", false, "VERSION_NAME");
        public final static Property CurVersionName = new Property(4, String.class, "curVersionName", false, "CUR_VERSION_NAME");
    }

    public DictDataVersionDao(DaoConfig config) {
        super(config);
    }
    
    public DictDataVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "DICT_DATA_VERSION" (...), so running it against an existing table raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DICT_DATA_VERSION\" (" + //
                "\"MODEL_TYPE\" TEXT PRIMARY KEY NOT NULL ," + // 0: modelType
                "\"VERSION\" INTEGER," + // 1: version
                "\"CUR_VERSION\" INTEGER," + // 2: curVersion
                "\"VERSION_NAME\" TEXT," + // 3: versionName
                "\"CUR_VERSION_NAME\" TEXT);"); // 4: curVersionName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICT_DATA_VERSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DictDataVersion entity) {
        // The statement is reused across entities, so clearing it first makes every parameter
        // whose field is null go in as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        String modelType = entity.getModelType();
        // A null modelType leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the
        // key must be set before insert.
        if (modelType != null) {
            stmt.bindString(1, modelType);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(2, version);
        }
 
        Long curVersion = entity.getCurVersion();
        if (curVersion != null) {
            stmt.bindLong(3, curVersion);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(4, versionName);
        }
 
        String curVersionName = entity.getCurVersionName();
        if (curVersionName != null) {
            stmt.bindString(5, curVersionName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null only when the key column is NULL; offset lets the same reader work when
        // this table's columns start partway along a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DictDataVersion readEntity(Cursor cursor, int offset) {
        DictDataVersion entity = new DictDataVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // modelType
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // curVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // versionName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // curVersionName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DictDataVersion entity, int offset) {
        // Refills an existing instance in place with the same null handling as the constructor
        // path above.
        entity.setModelType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCurVersion(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setVersionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurVersionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DictDataVersion entity, long rowId) {
        // The key is the text modelType, not the SQLite rowid, so rowId is ignored and the entity
        // is left unchanged.
        return entity.getModelType();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DictDataVersion entity) {
        if(entity != null) {
            return entity.getModelType();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
