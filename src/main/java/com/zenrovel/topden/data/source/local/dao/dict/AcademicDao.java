/*
 * Maps Academic objects to rows of the ACADEMIC table for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and queries. Column order is fixed by the ordinals in
 * Properties: academicId 0, academicName 1 and pinyin 2. bindValues writes each column at
 * statement position ordinal + 1, and both readEntity methods read it at cursor offset + ordinal,
 * so all three places must change together. academicId is the Long key, returned by getKey and
 * readKey and written back after an insert.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Academic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 学科数据Dao
 *
 */
public class AcademicDao extends AbstractDao<Academic, Long> {

    public static final String TABLENAME = "ACADEMIC";

    /**
     * Properties of entity Academic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AcademicId = new Property(0, Long.class, "academicId", true, "ACADEMIC_ID");
        public final static Property AcademicName = new Property(1, String.class, "academicName", false, "ACADEMIC_NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
    }


    public AcademicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Academic entity) {
        // Clears the values left from the previous entity. A null field is then left unbound and
        // stored as NULL, never as an old value.
        stmt.clearBindings();

        Long academicId = entity.getAcademicId();
        if (academicId != null) {
            stmt.bindLong(1, academicId);
        }

        String academicName = entity.getAcademicName();
        if (academicName != null) {
            stmt.bindString(2, academicName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Academic entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getAcademicId() : null;
    }

    /** @inheritdoc */
    @Override
    public Academic readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. With offset 4, academicId comes
        // from column 4, academicName from 5 and pinyin from 6. A SQL NULL becomes a Java null.
        Academic entity = new Academic( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // academicId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // academicName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pinyin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Academic entity, int offset) {
        // Refills an existing instance in place; a NULL column sets the field to null rather than
        // keeping its old value.
        entity.setAcademicId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAcademicName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Academic entity, long rowId) {
        // Stores the new row id as academicId on the entity and returns it as the key.
        entity.setAcademicId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity.
        return true;
    }
}
