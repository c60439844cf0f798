/*
 * Maps Aptitude objects to rows of the APTITUDE table through greenDAO's AbstractDao hooks. The
 * ordinals in Properties fix the column layout: aptitudeId 0, aptitudeName 1 and pinyin 2.
 * bindValues uses the 1-based statement index ordinal + 1, while the readers use the 0-based
 * cursor index offset + ordinal, so reordering a column means editing Properties, bindValues and
 * both readEntity methods together. aptitudeId is the Long key, and it is filled in after an
 * insert.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Aptitude;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**职称Dao
 */
public class AptitudeDao extends AbstractDao<Aptitude, Long> {

    public static final String TABLENAME = "APTITUDE";

    /**
     * Properties of entity Aptitude.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AptitudeId = new Property(0, Long.class, "aptitudeId", true, "APTITUDE_ID");
        public final static Property AptitudeName = new Property(1, String.class, "aptitudeName", false, "APTITUDE_NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
    }


    public AptitudeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Aptitude entity) {
        // Without this reset, a field that is null now would keep the value bound for the previous
        // entity, because null fields are skipped below.
        stmt.clearBindings();

        Long aptitudeId = entity.getAptitudeId();
        if (aptitudeId != null) {
            stmt.bindLong(1, aptitudeId);
        }

        String aptitudeName = entity.getAptitudeName();
        if (aptitudeName != null) {
            stmt.bindString(2, aptitudeName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Aptitude entity) {
        // Returns null for a null entity as well as for an entity whose id is unset.
        return entity != null ? entity.getAptitudeId() : null;
    }

    /** @inheritdoc */
    @Override
    public Aptitude readEntity(Cursor cursor, int offset) {
        // Reads three columns starting at offset. For offset 0: aptitudeId from 0, aptitudeName
        // from 1, pinyin from 2. isNull is checked first, so a NULL id gives null instead of
        // getLong's 0.
        Aptitude entity = new Aptitude( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // aptitudeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aptitudeName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // pinyin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Aptitude entity, int offset) {
        // Overwrites every field of the given instance, so fields whose column is NULL end up
        // null.
        entity.setAptitudeId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAptitudeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, the same place readEntity reads aptitudeId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Aptitude entity, long rowId) {
        // Writes the row id back into aptitudeId so the entity carries its key after the insert.
        entity.setAptitudeId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows AbstractDao to update existing Aptitude rows.
        return true;
    }
}
