/*
 * Converts between SPECIAL table rows and Special objects for the greenDAO base class. bindValues
 * turns an object into statement parameters for insert and update, while readKey and the
 * readEntity overloads turn a cursor row back into an id or an object. All of them share the order
 * set by the Properties ordinals, with the id first. A null SPECIAL_ID on insert lets SQLite
 * choose the id, which updateKeyAfterInsert then stores in the entity.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Special;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SPECIAL". 擅长专业字典.
*/
public class SpecialDao extends AbstractDao<Special, Long> {

    public static final String TABLENAME = "SPECIAL";

    /**
     * Properties of entity Special.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property SpecialId = new Property(0, Long.class, "specialId", true, "SPECIAL_ID");
        /**
         * Ordinal 1 means the name is bound at index 2 and read from cursor column offset+1.
         */
        public final static Property SpecialName = new Property(1, String.class, "specialName", false, "SPECIAL_NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
    }

    public SpecialDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SPECIAL_ID is INTEGER PRIMARY KEY, the rowid alias, so ids are unique and a NULL id on
        // insert becomes the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL\" (" + //
                "\"SPECIAL_ID\" INTEGER PRIMARY KEY ," + // 0: specialId
                "\"SPECIAL_NAME\" TEXT," + // 1: specialName
                "\"PINYIN\" TEXT);"); // 2: pinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Special entity) {
        // Resets all three parameters to NULL, so a field skipped below for being null is not
        // filled from the previously written Special.
        stmt.clearBindings();
 
        Long specialId = entity.getSpecialId();
        if (specialId != null) {
            stmt.bindLong(1, specialId);
        }
 
        String specialName = entity.getSpecialName();
        if (specialName != null) {
            stmt.bindString(2, specialName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Special readEntity(Cursor cursor, int offset) {
        // offset is this table's first column in the cursor; with offset 3, for example, the id
        // comes from column 3 and the name from column 4.
        Special entity = new Special( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // specialId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // specialName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pinyin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Special entity, int offset) {
        // Overwrites all three fields of an existing object, setting null wherever the column is
        // NULL.
        entity.setSpecialId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpecialName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Special entity, long rowId) {
        // The rowid SQLite assigned becomes both the entity's specialId and the returned key.
        entity.setSpecialId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Special entity) {
        if(entity != null) {
            return entity.getSpecialId();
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
