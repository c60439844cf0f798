/*
 * greenDAO mapping between Clinic objects and the CLINIC table of the dictionary database. Columns
 * are, in order, 0 clinicId, 1 name, 2 pinyin, 3 address, 4 provinceId, 5 cityId, 6 areaId, and
 * createTable, bindValues, readKey and both readEntity methods all follow that order, with each
 * bind slot one higher than the index. Only these seven fields are stored. Clinic's province, city
 * and area name fields are never written, so every clinic read here has them null.
 */
package com.zenrovel.topden.data.source.local.dao.dict;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.dict.Clinic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CLINIC". 诊所字典, 按省/市/区查询.
*/
public class ClinicDao extends AbstractDao<Clinic, Long> {

    public static final String TABLENAME = "CLINIC";

    /**
     * Properties of entity Clinic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 with the primary-key flag set marks clinicId as the key. The other six
         * properties are plain columns, and their indexes must match the CREATE TABLE order below.
         */
        public final static Property ClinicId = new Property(0, Long.class, "clinicId", true, "CLINIC_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property ProvinceId = new Property(4, Long.class, "provinceId", false, "PROVINCE_ID");
        public final static Property CityId = new Property(5, Long.class, "cityId", false, "CITY_ID");
        public final static Property AreaId = new Property(6, Long.class, "areaId", false, "AREA_ID");
    }

    public ClinicDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses, which ties this DAO to that session's config and identity scope.
     */
    public ClinicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, an existing CLINIC table is left untouched; with false, creating it a second
        // time makes SQLite throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLINIC_ID as INTEGER PRIMARY KEY aliases the rowid, so inserting a clinic whose id is
        // null lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"CLINIC\" (" + //
                "\"CLINIC_ID\" INTEGER PRIMARY KEY ," + // 0: clinicId
                "\"NAME\" TEXT," + // 1: name
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"ADDRESS\" TEXT," + // 3: address
                "\"PROVINCE_ID\" INTEGER," + // 4: provinceId
                "\"CITY_ID\" INTEGER," + // 5: cityId
                "\"AREA_ID\" INTEGER);"); // 6: areaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLINIC\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Clinic entity) {
        // The statement is reused, so leftover values are cleared first. Every null field below is
        // then skipped and stored as NULL; for example, a clinic with no address does not inherit
        // the previous clinic's address.
        stmt.clearBindings();
 
        Long clinicId = entity.getClinicId();
        if (clinicId != null) {
            stmt.bindLong(1, clinicId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        Long provinceId = entity.getProvinceId();
        // Slot 5 holds column index 4, PROVINCE_ID. Slots run 1 to 7 against indexes 0 to 6.
        if (provinceId != null) {
            stmt.bindLong(5, provinceId);
        }
 
        Long cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(6, cityId);
        }
 
        Long areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindLong(7, areaId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, the first of this entity's seven columns. NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Clinic readEntity(Cursor cursor, int offset) {
        // Uses the seven-argument constructor, whose parameter order matches the column order. The
        // three name fields stay null.
        Clinic entity = new Clinic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // clinicId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // provinceId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // cityId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // areaId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Clinic entity, int offset) {
        // Refreshes an existing object in place from the same seven columns. The province, city
        // and area names it already holds are left unchanged, because this method never touches
        // them.
        entity.setClinicId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvinceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCityId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAreaId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Clinic entity, long rowId) {
        // Writes the rowid back as clinicId. Because Clinic.hashCode depends on clinicId, a clinic
        // inserted with a null id while sitting in a hash set no longer matches its bucket
        // afterwards.
        entity.setClinicId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Clinic entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getClinicId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True allows UPDATE statements on stored clinics.
        return true;
    }
    
}
