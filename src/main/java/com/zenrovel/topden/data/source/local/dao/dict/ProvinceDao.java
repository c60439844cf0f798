/*
 * Reads and writes PROVINCE rows as Province objects through the greenDAO base class, each with a
 * numeric id, a name and a pinyin text. The Properties ordinals fix the column order shared by
 * createTable, by the bind indexes in bindValues (ordinal plus one) and by the cursor positions in
 * the readers (offset plus ordinal). PROVINCE_ID is INTEGER PRIMARY KEY and so serves as SQLite's
 * rowid. A Province inserted without an id therefore gets one assigned, which updateKeyAfterInsert
 * copies back.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Province;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PROVINCE". 省份字典.
*/
public class ProvinceDao extends AbstractDao<Province, Long> {

    public static final String TABLENAME = "PROVINCE";

    /**
     * Properties of entity Province.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument, true, marks ProvinceId as the primary key that readKey and getKey
         * return.
         */
        public final static Property ProvinceId = new Property(0, Long.class, "provinceId", true, "PROVINCE_ID");
        public final static Property ProvinceName = new Property(1, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
    }

    public ProvinceDao(DaoConfig config) {
        super(config);
    }
    
    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true prepends IF NOT EXISTS, so repeated schema setup on an existing PROVINCE
        // table does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROVINCE\" (" + //
                "\"PROVINCE_ID\" INTEGER PRIMARY KEY ," + // 0: provinceId
                "\"PROVINCE_NAME\" TEXT," + // 1: provinceName
                "\"PINYIN\" TEXT);"); // 2: pinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROVINCE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Province entity) {
        // A reused statement keeps its earlier bindings unless cleared; clearing here makes every
        // null field below go in as SQL NULL.
        stmt.clearBindings();
 
        Long provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindLong(1, provinceId);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(2, provinceName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives the id at the cursor offset, or null when the column is NULL, so the base class
        // can match rows to entities by key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Province readEntity(Cursor cursor, int offset) {
        Province entity = new Province( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // provinceId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // provinceName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pinyin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        entity.setProvinceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvinceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Province entity, long rowId) {
        // Example: a new Province with a null id inserted at rowid 12 ends with provinceId 12, and
        // the method returns 12.
        entity.setProvinceId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Province entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getProvinceId();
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
