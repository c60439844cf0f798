package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.IMDentistGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "IMDentistGroup". 医生群.
*/
public class IMDentistGroupDao extends AbstractDao<IMDentistGroup, Long> {

    public static final String TABLENAME = "IMDentistGroup";

    /**
     * Properties of entity IMDentistGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property MasterId = new Property(1, Long.class, "masterId", false, "masterId");
        public final static Property Esname = new Property(2, String.class, "esname", false, "esname");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "groupName");
        public final static Property AddTime = new Property(4, java.util.Date.class, "addTime", false, "addTime");
        public final static Property QuietMode = new Property(5, Boolean.class, "quietMode", false, "quietMode");
        public final static Property UpdateTime = new Property(6, java.util.Date.class, "updateTime", false, "updateTime");
    }

    public IMDentistGroupDao(DaoConfig config) {
        super(config);
    }
    
    public IMDentistGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMDentistGroup\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"masterId\" INTEGER," + // 1: masterId
                "\"esname\" TEXT," + // 2: esname
                "\"groupName\" TEXT," + // 3: groupName
                "\"addTime\" INTEGER," + // 4: addTime
                "\"quietMode\" INTEGER," + // 5: quietMode
                "\"updateTime\" INTEGER);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMDentistGroup\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMDentistGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long masterId = entity.getMasterId();
        if (masterId != null) {
            stmt.bindLong(2, masterId);
        }
 
        String esname = entity.getEsname();
        if (esname != null) {
            stmt.bindString(3, esname);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime.getTime());
        }
 
        Boolean quietMode = entity.getQuietMode();
        if (quietMode != null) {
            stmt.bindLong(6, quietMode ? 1L: 0L);
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMDentistGroup readEntity(Cursor cursor, int offset) {
        IMDentistGroup entity = new IMDentistGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // masterId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // esname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // addTime
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // quietMode
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMDentistGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMasterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEsname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setQuietMode(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IMDentistGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IMDentistGroup entity) {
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
