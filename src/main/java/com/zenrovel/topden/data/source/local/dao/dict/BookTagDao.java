/*
 * Maps BookTag objects to rows of the BOOK_TAG table for greenDAO's AbstractDao. Five columns are
 * in play, in ordinal order: id 0, tagname 1, level 2, parentid 3 and version 4. level and
 * parentid are Long and version is a String. parentid is stored as a plain number; nothing in this
 * class follows it to another row. Statement positions are ordinal + 1 and cursor positions offset
 * + ordinal, so the column order must stay the same across Properties, bindValues and both
 * readEntity methods. id is the key.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.BookTag;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**标签Dao
 */

public class BookTagDao extends AbstractDao<BookTag, Long> {

    public static final String TABLENAME = "BOOK_TAG";

    /**
     * Properties of entity BookTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Tagname = new Property(1, String.class, "tagname", false, "TAGNAME");
        public final static Property Level = new Property(2, Long.class, "level", false, "LEVEL");
        public final static Property Parentid = new Property(3, Long.class, "parentid", false, "PARENTID");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
    }


    public BookTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BookTag entity) {
        // Clears every earlier binding. Fields skipped below because they are null are then stored
        // as NULL, not as values from the previous BookTag.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tagname = entity.getTagname();
        if (tagname != null) {
            stmt.bindString(2, tagname);
        }

        Long level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(3, level);
        }

        Long parentid = entity.getParentid();
        if (parentid != null) {
            // parentid binds at position 4 for ordinal 3; a null parentid is left unbound and
            // stored as NULL.
            stmt.bindLong(4, parentid);
        }

        String version = entity.getVersion();
        if (version != null) {
            // version is bound as text at position 5, the last column.
            stmt.bindString(5, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BookTag entity) {
        // Returns null for a null entity as well as for an entity with no id yet.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public BookTag readEntity(Cursor cursor, int offset) {
        // Reads five columns starting at offset. With offset 0: id 0, tagname 1, level 2, parentid
        // 3, version 4. The isNull checks keep NULL numbers as null instead of the 0 that getLong
        // would return.
        BookTag entity = new BookTag( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagname
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // level
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parentid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookTag entity, int offset) {
        // Overwrites every field of the passed instance; NULL columns set the matching field to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevel(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setParentid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id at offset + 0, matching the first column readEntity uses.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BookTag entity, long rowId) {
        // Stores the row id from the insert in the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing BookTag rows.
        return true;
    }
}
