/*
 * Maps the two-column TOPIC_AREA table, a numeric ID and an AREA_NAME, to TopicArea objects for
 * the greenDAO base class. Properties ordinals 0 and 1 set both the bind indexes 1 and 2 in
 * bindValues and the cursor positions offset and offset+1 in the readers. ID is the SQLite rowid,
 * so an area inserted without an id receives one, which updateKeyAfterInsert writes back.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.TopicArea;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TOPIC_AREA". 话题领域字典.
*/
public class TopicAreaDao extends AbstractDao<TopicArea, Long> {

    public static final String TABLENAME = "TOPIC_AREA";

    /**
     * Properties of entity TopicArea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AreaName = new Property(1, String.class, "areaName", false, "AREA_NAME");
    }

    public TopicAreaDao(DaoConfig config) {
        super(config);
    }
    
    public TopicAreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Example: createTable(db, false) runs CREATE TABLE "TOPIC_AREA" (...) and fails if the
        // table already exists, while passing true adds IF NOT EXISTS.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_AREA\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA_NAME\" TEXT);"); // 1: areaName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists works the same way when dropping: with false, execSQL throws if the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_AREA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TopicArea entity) {
        // Without this, an area with a null name would be saved with whatever name was bound for
        // the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(2, areaName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null comes back only when the ID column at the offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopicArea readEntity(Cursor cursor, int offset) {
        TopicArea entity = new TopicArea( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // areaName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicArea entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TopicArea entity, long rowId) {
        // Example: an area inserted with a null id that lands at rowid 4 gets id 4, and the method
        // returns 4.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TopicArea entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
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
