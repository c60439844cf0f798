/*
 * Maps DentistRelationTag objects, made up of an id, a tag name and a tag type, to rows of the
 * dentist_relation_tag table through the hooks that greenDAO's AbstractDao calls. bindValues and
 * both readEntity methods use the same three-column order as the ordinals in Properties. After an
 * insert, the id is written back into the entity from the row id.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.DentistRelationTag;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "dentist_relation_tag".
*/
public class DentistRelationTagDao extends AbstractDao<DentistRelationTag, Long> {

    public static final String TABLENAME = "dentist_relation_tag";

    public DentistRelationTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DentistRelationTag entity) {
        DentistRelationTag entityCast = entity;
        // Cleared so that a null id, tagName or tagType is written as SQL NULL and not as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entityCast.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tagName = entityCast.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
 
        Integer tagType = entityCast.getTagType();
        if (tagType != null) {
            stmt.bindLong(3, tagType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DentistRelationTag entity) {
        DentistRelationTag entityCast = entity;
        if(entityCast != null) {
            return entityCast.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override
    public DentistRelationTag readEntity(Cursor cursor, int offset) {
        // Columns are taken from offset onward: id at offset, tagName at offset + 1, and tagType
        // at offset + 2, with NULL becoming null.
        DentistRelationTag entity = new DentistRelationTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // tagType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DentistRelationTag entity, int offset) {
        // Overwrites all three fields of an existing instance, including setting nulls, so nothing
        // from its earlier state remains.
        DentistRelationTag entityCast = entity;
        entityCast.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entityCast.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entityCast.setTagType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DentistRelationTag entity, long rowId) {
        DentistRelationTag entityCast = entity;
        // Stores the row id from the insert as the entity's id, so getKey returns it from then on.
        entityCast.setId(rowId);
        return rowId;
    }
    
    /**
     * Properties of entity DentistRelationTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	
        /**
         * The column names here are ID, TAG_NAME and TAG_TYPE, and queries built from these
         * properties use those names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        public final static Property TagType = new Property(2, Integer.class, "tagType", false, "TAG_TYPE");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
