package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.IMDentistGroupMember;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "IMDentistGroupMember". 医生群成员.
*/
public class IMDentistGroupMemberDao extends AbstractDao<IMDentistGroupMember, Long> {

    public static final String TABLENAME = "IMDentistGroupMember";

    /**
     * Properties of entity IMDentistGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property DentistId = new Property(1, Long.class, "dentistId", false, "dentistId");
        public final static Property DentistGroupId = new Property(2, String.class, "dentistGroupId", false, "dentistGroupId");
        public final static Property AddTime = new Property(3, java.util.Date.class, "addTime", false, "addTime");
    }

    public IMDentistGroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public IMDentistGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMDentistGroupMember\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"dentistId\" INTEGER," + // 1: dentistId
                "\"dentistGroupId\" TEXT," + // 2: dentistGroupId
                "\"addTime\" INTEGER);"); // 3: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMDentistGroupMember\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMDentistGroupMember entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dentistId = entity.getDentistId();
        if (dentistId != null) {
            stmt.bindLong(2, dentistId);
        }
 
        String dentistGroupId = entity.getDentistGroupId();
        if (dentistGroupId != null) {
            stmt.bindString(3, dentistGroupId);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(4, addTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMDentistGroupMember readEntity(Cursor cursor, int offset) {
        IMDentistGroupMember entity = new IMDentistGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dentistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dentistGroupId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // addTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMDentistGroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDentistId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDentistGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IMDentistGroupMember entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IMDentistGroupMember entity) {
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
