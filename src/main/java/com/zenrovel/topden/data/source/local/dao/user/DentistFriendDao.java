/*
 * Maps DentistFriend objects to rows of the DENTIST_FRIEND SQLite table through the hooks that
 * greenDAO's AbstractDao calls on write, read and insert. bindValues and the two readEntity
 * methods share one eight-column order, set by createTable and the Properties ordinals. ID is an
 * INTEGER PRIMARY KEY, so SQLite can assign it on insert, and updateKeyAfterInsert copies the
 * assigned row id back into the entity. Boolean and date fields are stored as integers and
 * converted on each read and write.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.DentistFriend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "DENTIST_FRIEND".
*/
public class DentistFriendDao extends AbstractDao<DentistFriend, Long> {

    public static final String TABLENAME = "DENTIST_FRIEND";

    public DentistFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id, so binding
        // nothing for it lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"DENTIST_FRIEND\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DENTIST_ID\" INTEGER," + // 1: dentistId
                "\"DENTIST_FRIEND_ID\" INTEGER," + // 2: dentistFriendId
                "\"STATUS\" INTEGER," + // 3: status
                "\"TYPE\" INTEGER," + // 4: type
                "\"QUIET_MODE\" INTEGER," + // 5: quietMode
                "\"ADD_TIME\" INTEGER," + // 6: addTime
                "\"UPDATE_TIME\" INTEGER);"); // 7: updateTime
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DentistFriend entity) {
        DentistFriend entityCast = entity;
        // Reset so that a null field below leaves its parameter as SQL NULL instead of the value
        // bound for the previous entity; for a null id, this is what lets SQLite assign one.
        stmt.clearBindings();
 
        Long id = entityCast.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dentistId = entityCast.getDentistId();
        if (dentistId != null) {
            stmt.bindLong(2, dentistId);
        }
 
        Long dentistFriendId = entityCast.getDentistFriendId();
        if (dentistFriendId != null) {
            stmt.bindLong(3, dentistFriendId);
        }
 
        Integer status = entityCast.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        Integer type = entityCast.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        Boolean quietMode = entityCast.getQuietMode();
        if (quietMode != null) {
            // Stored as 1 or 0; on read, any nonzero value becomes true.
            stmt.bindLong(6, quietMode ? 1L: 0L);
        }
    
        java.util.Date addTime = entityCast.getAddTime();
        if (addTime != null) {
            // Dates are kept as milliseconds since the epoch from Date.getTime, so a Date of 1500
            // ms is stored as 1500 and read back as new Date(1500), with no time zone involved.
            stmt.bindLong(7, addTime.getTime());
        }
 
        java.util.Date updateTime = entityCast.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(8, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DentistFriend entity) {
        // Returns null for a null entity, and also for an entity not yet inserted whose id is
        // still null.
        DentistFriend entityCast = entity;
        if(entityCast != null) {
            return entityCast.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override
    public DentistFriend readEntity(Cursor cursor, int offset) {
        // Reads the eight columns from offset onward in createTable order, turning each NULL into
        // a null field.
        DentistFriend entity = new DentistFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dentistId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // dentistFriendId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // quietMode
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // addTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DentistFriend entity, int offset) {
        // Refreshes an existing instance in place; every field is overwritten, with null wherever
        // the column is NULL.
        DentistFriend entityCast = entity;
        entityCast.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entityCast.setDentistId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entityCast.setDentistFriendId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entityCast.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entityCast.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entityCast.setQuietMode(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entityCast.setAddTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entityCast.setUpdateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DentistFriend entity, long rowId) {
        DentistFriend entityCast = entity;
        // With an INTEGER PRIMARY KEY, the row id from the insert is the ID value, so storing it
        // keeps the entity in step with its row; an insert that gets row id 7 leaves getId()
        // returning 7.
        entityCast.setId(rowId);
        return rowId;
    }
    
    /**
     * Properties of entity DentistFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	
        /**
         * Ordinals must match the column positions used above, and the last argument is the column
         * name that queries built from these properties refer to.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property DentistId = new Property(1, Long.class, "dentistId", false, "DENTIST_ID");
        public final static Property DentistFriendId = new Property(2, Long.class, "dentistFriendId", false, "DENTIST_FRIEND_ID");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property QuietMode = new Property(5, Boolean.class, "quietMode", false, "QUIET_MODE");
        public final static Property AddTime = new Property(6, java.util.Date.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(7, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * Returning true tells the base class that instances can be changed in place, as the setters
     * in readEntity and updateKeyAfterInsert do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
