/*
 * Maps UserDataVersion entities to and from the USER_DATA_VERSION table through greenDAO. Rows are
 * keyed by the text modelType, so each model type has at most one row with an update time and a
 * dead line. The static createTable and dropTable build and remove the schema. AbstractDao calls
 * bindValues to write an entity into a prepared statement, and readKey and readEntity to turn a
 * cursor row back into one. Column positions come from the ordinals in Properties.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.UserDataVersion;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_DATA_VERSION". 账号数据的同步时间, 每种数据一行.
*/
public class UserDataVersionDao extends AbstractDao<UserDataVersion, String> {

    public static final String TABLENAME = "USER_DATA_VERSION";

    /**
     * Properties of entity UserDataVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the cursor offsets in the
         * read methods. The true flag marks modelType as the primary key.
         */
        public final static Property ModelType = new Property(0, String.class, "modelType", true, "MODEL_TYPE");
        public final static Property UpdateTime = new Property(1, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DeadLine = new Property(2, Long.class, "deadLine", false, "DEAD_LINE");
    }

    public UserDataVersionDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a database that already has the table is left alone instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_VERSION\" (" + //
                "\"MODEL_TYPE\" TEXT PRIMARY KEY NOT NULL ," + // 0: modelType
                "\"UPDATE_TIME\" INTEGER," + // 1: updateTime
                "\"DEAD_LINE\" INTEGER);"); // 2: deadLine
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_VERSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDataVersion entity) {
        // The statement is reused, and a null field skips its bind. Without this clear, a skipped
        // column would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        String modelType = entity.getModelType();
        if (modelType != null) {
            // Bind positions are 1-based, one above the property ordinal. A null modelType stays
            // unbound, and the NOT NULL key column then rejects the row.
            stmt.bindString(1, modelType);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(2, updateTime);
        }
 
        Long deadLine = entity.getDeadLine();
        if (deadLine != null) {
            stmt.bindLong(3, deadLine);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so its columns may follow
        // others in a query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserDataVersion readEntity(Cursor cursor, int offset) {
        UserDataVersion entity = new UserDataVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // modelType
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // updateTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // deadLine
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDataVersion entity, int offset) {
        entity.setModelType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeadLine(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserDataVersion entity, long rowId) {
        // The key is the text modelType, not the SQLite row id, so rowId is ignored and the entity
        // is left unchanged.
        return entity.getModelType();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserDataVersion entity) {
        if(entity != null) {
            return entity.getModelType();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an already loaded entity in place through the
        // three-argument readEntity.
        return true;
    }
    
}
