/*
 * Maps Area objects to rows of the AREA table for greenDAO's AbstractDao. Each area has four
 * columns in ordinal order: areaId 0, cityId 1, areaName 2 and pinyin 3. cityId is a plain Long
 * column with no relation handling here. Binding uses position ordinal + 1 and reading uses offset
 * + ordinal, so Properties, bindValues and both readEntity methods must agree on this order.
 * areaId is the key returned by getKey and readKey and set after an insert.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Area;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 区县信息dao.
 */
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AreaId = new Property(0, Long.class, "areaId", true, "AREA_ID");
        public final static Property CityId = new Property(1, Long.class, "cityId", false, "CITY_ID");
        public final static Property AreaName = new Property(2, String.class, "areaName", false, "AREA_NAME");
        public final static Property Pinyin = new Property(3, String.class, "pinyin", false, "PINYIN");
    }


    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Area entity) {
        // Resets all four bindings, so any null field below is left as NULL instead of keeping the
        // previous row's value.
        stmt.clearBindings();

        Long areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindLong(1, areaId);
        }

        Long cityId = entity.getCityId();
        if (cityId != null) {
            // cityId goes to position 2, one past its ordinal 1, like every column here.
            stmt.bindLong(2, cityId);
        }

        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(3, areaName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Area entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getAreaId() : null;
    }

    /** @inheritdoc */
    @Override
    public Area readEntity(Cursor cursor, int offset) {
        // Reads four columns from offset on. With offset 2: areaId from 2, cityId from 3, areaName
        // from 4, pinyin from 5. Each NULL column becomes a Java null, so a missing cityId is
        // null, not 0.
        Area entity = new Area( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // areaId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cityId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // areaName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pinyin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // Refreshes an existing instance in place; any NULL column replaces that field with null.
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAreaName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Same column as the first value in readEntity, so both read the same key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Area entity, long rowId) {
        // Sets areaId on the entity to the row id from the insert and returns it as the key.
        entity.setAreaId(rowId);
        return rowId;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao issue updates for Area rows.
        return true;
    }
}
