/*
 * Maps rows of the GRADUATE table to Graduate objects for the greenDAO base class, using a numeric
 * key plus name and pinyin text columns. The base class calls bindValues when writing and the
 * readEntity overloads when reading, and both follow the column order fixed by the Properties
 * ordinals. GRADUATE_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid, which
 * lets updateKeyAfterInsert copy the new rowid back into the entity.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Graduate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GRADUATE". 毕业院校字典.
*/
public class GraduateDao extends AbstractDao<Graduate, Long> {

    public static final String TABLENAME = "GRADUATE";

    /**
     * Properties of entity Graduate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; name and pinyin follow at ordinals 1 and 2, which match
         * bind indexes 2 and 3.
         */
        public final static Property GraduateId = new Property(0, Long.class, "graduateId", true, "GRADUATE_ID");
        public final static Property GraduateName = new Property(1, String.class, "graduateName", false, "GRADUATE_NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
    }

    public GraduateDao(DaoConfig config) {
        super(config);
    }
    
    public GraduateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so inserting a row whose key is
        // NULL makes SQLite assign the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"GRADUATE\" (" + //
                "\"GRADUATE_ID\" INTEGER PRIMARY KEY ," + // 0: graduateId
                "\"GRADUATE_NAME\" TEXT," + // 1: graduateName
                "\"PINYIN\" TEXT);"); // 2: pinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRADUATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Graduate entity) {
        // Clearing first matters because the statement is reused: a Graduate with a null pinyin is
        // written with PINYIN as NULL, not with the value bound for the previous row.
        stmt.clearBindings();
 
        Long graduateId = entity.getGraduateId();
        // When graduateId is null, parameter 1 stays NULL and SQLite picks the id.
        if (graduateId != null) {
            stmt.bindLong(1, graduateId);
        }
 
        String graduateName = entity.getGraduateName();
        if (graduateName != null) {
            stmt.bindString(2, graduateName);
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
    public Graduate readEntity(Cursor cursor, int offset) {
        Graduate entity = new Graduate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // graduateId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // graduateName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pinyin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Graduate entity, int offset) {
        entity.setGraduateId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGraduateName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Graduate entity, long rowId) {
        // Example: a Graduate with a null id that SQLite stores at rowid 57 gets graduateId 57 and
        // the method returns 57, so the object matches its row afterwards.
        entity.setGraduateId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Graduate entity) {
        // A null entity returns null, and so does an entity whose id has not been set or assigned
        // yet.
        if(entity != null) {
            return entity.getGraduateId();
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
