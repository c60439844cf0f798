/*
 * Maps WorkClinic entities onto the WorkClinic table through greenDAO. Each row pairs a uid with a
 * clinicId and a clinic phone number. createTable and dropTable manage the schema. AbstractDao
 * calls bindValues to write an entity, readKey and readEntity to rebuild one from a cursor at a
 * given offset, and updateKeyAfterInsert to hand back the row id SQLite assigned. Column positions
 * follow the ordinals in Properties.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.WorkClinic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WorkClinic". 医生的执业诊所.
*/
public class WorkClinicDao extends AbstractDao<WorkClinic, Long> {

    public static final String TABLENAME = "WorkClinic";

    /**
     * Properties of entity WorkClinic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column names here are the field names as written, not upper case. Queries built from
         * these Properties use exactly these strings, so they must match createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ClinicId = new Property(1, Long.class, "clinicId", false, "clinicId");
        public final static Property Uid = new Property(2, Long.class, "uid", false, "uid");
        public final static Property ClinicTel = new Property(3, String.class, "clinicTel", false, "clinicTel");
    }

    public WorkClinicDao(DaoConfig config) {
        super(config);
    }
    
    public WorkClinicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WorkClinic\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"clinicId\" INTEGER," + // 1: clinicId
                "\"uid\" INTEGER," + // 2: uid
                "\"clinicTel\" TEXT);"); // 3: clinicTel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WorkClinic\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WorkClinic entity) {
        // Clearing first keeps a reused statement from carrying an earlier entity's value into a
        // column whose field is now null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id skips this bind, which is what lets SQLite assign the key.
            stmt.bindLong(1, id);
        }
 
        Long clinicId = entity.getClinicId();
        if (clinicId != null) {
            stmt.bindLong(2, clinicId);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(3, uid);
        }
 
        String clinicTel = entity.getClinicTel();
        if (clinicTel != null) {
            stmt.bindString(4, clinicTel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the id is always at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkClinic readEntity(Cursor cursor, int offset) {
        WorkClinic entity = new WorkClinic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // clinicId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // clinicTel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkClinic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClinicId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setClinicTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WorkClinic entity, long rowId) {
        // Writes the SQLite row id back so the entity carries the key it was stored under. For
        // example, an entity inserted with a null id that became row 7 now returns 7 from getId.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkClinic entity) {
        // A null entity gives a null key rather than throwing.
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
