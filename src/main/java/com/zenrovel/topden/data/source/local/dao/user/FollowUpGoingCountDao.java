/*
 * Maps FollowUpGoingCount objects, made up of a relationId key and a count, to the two-column
 * FOLLOW_UP_GOING_COUNT table through greenDAO's AbstractDao hooks. Writes go through bindValues
 * and reads go through the readEntity methods, all in the column order of createTable and
 * Properties. relationId is the primary key and is set from the row id after an insert.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.FollowUpGoingCount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FOLLOW_UP_GOING_COUNT".
*/
public class FollowUpGoingCountDao extends AbstractDao<FollowUpGoingCount, Long> {

    public static final String TABLENAME = "FOLLOW_UP_GOING_COUNT";

    public FollowUpGoingCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RELATION_ID as an INTEGER PRIMARY KEY is the SQLite row id, so an entity inserted with a
        // null relationId receives a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOW_UP_GOING_COUNT\" (" + //
                "\"RELATION_ID\" INTEGER PRIMARY KEY ," + // 0: relationId
                "\"COUNT\" count);"); // 1: cOUNT
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FollowUpGoingCount entity) {
        FollowUpGoingCount entityCast = entity;
        // Cleared so that a null field is inserted as SQL NULL rather than as the value bound for
        // the prior entity.
        stmt.clearBindings();
 
        Long relationId = entityCast.getRelationId();
        if (relationId != null) {
            stmt.bindLong(1, relationId);
        }
 
        Long cOUNT = entityCast.getCOUNT();
        if (cOUNT != null) {
            stmt.bindLong(2, cOUNT);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FollowUpGoingCount entity) {
        // Returns null for a null entity, and for an entity whose relationId has not been set or
        // assigned yet.
        FollowUpGoingCount entityCast = entity;
        if(entityCast != null) {
            return entityCast.getRelationId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override
    public FollowUpGoingCount readEntity(Cursor cursor, int offset) {
        // Reads two columns from offset onward, relationId and then the count; a NULL in either
        // becomes null.
        FollowUpGoingCount entity = new FollowUpGoingCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // relationId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // cOUNT
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FollowUpGoingCount entity, int offset) {
        FollowUpGoingCount entityCast = entity;
        entityCast.setRelationId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Overwrites both fields of an existing instance, including setting them to null when the
        // columns are NULL.
        entityCast.setCOUNT(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FollowUpGoingCount entity, long rowId) {
        FollowUpGoingCount entityCast = entity;
        // The row id SQLite returns is the RELATION_ID value, so it is copied into the entity and
        // returned as its key.
        entityCast.setRelationId(rowId);
        return rowId;
    }
    
    /**
     * Properties of entity FollowUpGoingCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	
        public final static Property RelationId = new Property(0, Long.class, "relationId", true, "RELATION_ID");
        /**
         * Ordinal 1 must match the count's position: bind index 2 in bindValues and offset + 1 in
         * readEntity.
         */
        public final static Property COUNT = new Property(1, Long.class, "COUNT", false, "COUNT");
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
