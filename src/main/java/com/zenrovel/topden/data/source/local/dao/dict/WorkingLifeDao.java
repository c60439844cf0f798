/*
 * Stores WorkingLife objects in the WORKING_LIFE table, which holds a numeric id and a text name,
 * through the greenDAO base class. Writes go through bindValues and reads through readKey and the
 * two readEntity overloads. All of these use the column positions fixed by the Properties
 * ordinals. WORKING_LIFE_ID also serves as SQLite's rowid, which is why updateKeyAfterInsert can
 * copy the insert's rowid straight into the entity.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.WorkingLife;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WORKING_LIFE". 从业年限字典.
*/
public class WorkingLifeDao extends AbstractDao<WorkingLife, Long> {

    public static final String TABLENAME = "WORKING_LIFE";

    /**
     * Properties of entity WorkingLife.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with true as the fourth argument makes this the key column, bound at index 1
         * and read at cursor offset+0.
         */
        public final static Property WorkingLifeId = new Property(0, Long.class, "workingLifeId", true, "WORKING_LIFE_ID");
        public final static Property WorkingLifeName = new Property(1, String.class, "workingLifeName", false, "WORKING_LIFE_NAME");
    }

    public WorkingLifeDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingLifeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No NOT NULL on the key: because it aliases the rowid, a NULL id on insert is replaced by
        // the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_LIFE\" (" + //
                "\"WORKING_LIFE_ID\" INTEGER PRIMARY KEY ," + // 0: workingLifeId
                "\"WORKING_LIFE_NAME\" TEXT);"); // 1: workingLifeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_LIFE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WorkingLife entity) {
        // The statement is reused between rows, so clearing first keeps a null name from picking
        // up the previous row's value.
        stmt.clearBindings();
 
        Long workingLifeId = entity.getWorkingLifeId();
        if (workingLifeId != null) {
            stmt.bindLong(1, workingLifeId);
        }
 
        String workingLifeName = entity.getWorkingLifeName();
        if (workingLifeName != null) {
            stmt.bindString(2, workingLifeName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingLife readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field instead of 0 or an empty string, because isNull is
        // checked before each getter.
        WorkingLife entity = new WorkingLife( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // workingLifeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // workingLifeName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingLife entity, int offset) {
        // Refreshes an existing object from the row at offset, using the same column positions as
        // the constructor path.
        entity.setWorkingLifeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkingLifeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WorkingLife entity, long rowId) {
        // Example: inserting at rowid 3 sets workingLifeId to 3 and returns 3.
        entity.setWorkingLifeId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingLife entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getWorkingLifeId();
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
