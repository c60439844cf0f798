/*
 * Maps Relation objects to the 19-column RELATION table. It gives greenDAO the SQL to create and
 * drop the table, the binding of each field into insert and update statements, and the reading of
 * cursor rows back into objects. Columns keep one fixed order: the Properties ordinal is the
 * cursor offset, the bind index is that ordinal plus one, and CREATE TABLE lists the columns the
 * same way. Booleans travel as 1 or 0 integers and Dates as millisecond counts, so the readers
 * must undo exactly what bindValues does. attachEntity passes the DaoSession on to each entity
 * this DAO attaches.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.Relation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RELATION". 患者关系.
*/
public class RelationDao extends AbstractDao<Relation, Long> {

    public static final String TABLENAME = "RELATION";

    /**
     * Properties of entity Relation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * These ordinals double as cursor offsets in both readEntity methods. Adding a column
         * means appending it here, in createTable, in bindValues and in both readers, with
         * matching numbers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property DentistId = new Property(1, Long.class, "dentistId", false, "DENTIST_ID");
        public final static Property PatientId = new Property(2, Long.class, "patientId", false, "PATIENT_ID");
        public final static Property ClinicId = new Property(3, Long.class, "clinicId", false, "CLINIC_ID");
        public final static Property PaiId = new Property(4, Long.class, "paiId", false, "PAI_ID");
        /**
         * Boolean properties such as this one are stored in an INTEGER column, not in a boolean
         * SQL type.
         */
        public final static Property Isvip = new Property(5, Boolean.class, "isvip", false, "ISVIP");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
        public final static Property Age = new Property(7, Integer.class, "age", false, "AGE");
        public final static Property Gender = new Property(8, Integer.class, "gender", false, "GENDER");
        public final static Property PatientTel = new Property(9, String.class, "patientTel", false, "PATIENT_TEL");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
        public final static Property Pinyin = new Property(11, String.class, "pinyin", false, "PINYIN");
        public final static Property Openid = new Property(12, String.class, "openid", false, "OPENID");
        public final static Property Esname = new Property(13, String.class, "esname", false, "ESNAME");
        public final static Property FixPhone = new Property(14, String.class, "fixPhone", false, "FIX_PHONE");
        public final static Property QuietMode = new Property(15, Boolean.class, "quietMode", false, "QUIET_MODE");
        public final static Property RelationDesc = new Property(16, String.class, "relationDesc", false, "RELATION_DESC");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch.
         */
        public final static Property AddTime = new Property(17, java.util.Date.class, "addTime", false, "ADD_TIME");
        public final static Property UpdateTime = new Property(18, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public RelationDao(DaoConfig config) {
        super(config);
    }
    
    public RelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing; with false,
        // execSQL throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Boolean and Date columns are declared INTEGER because bindValues converts both to longs.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DENTIST_ID\" INTEGER," + // 1: dentistId
                "\"PATIENT_ID\" INTEGER," + // 2: patientId
                "\"CLINIC_ID\" INTEGER," + // 3: clinicId
                "\"PAI_ID\" INTEGER," + // 4: paiId
                "\"ISVIP\" INTEGER," + // 5: isvip
                "\"NICKNAME\" TEXT," + // 6: nickname
                "\"AGE\" INTEGER," + // 7: age
                "\"GENDER\" INTEGER," + // 8: gender
                "\"PATIENT_TEL\" TEXT," + // 9: patientTel
                "\"AVATAR\" TEXT," + // 10: avatar
                "\"PINYIN\" TEXT," + // 11: pinyin
                "\"OPENID\" TEXT," + // 12: openid
                "\"ESNAME\" TEXT," + // 13: esname
                "\"FIX_PHONE\" TEXT," + // 14: fixPhone
                "\"QUIET_MODE\" INTEGER," + // 15: quietMode
                "\"RELATION_DESC\" TEXT," + // 16: relationDesc
                "\"ADD_TIME\" INTEGER," + // 17: addTime
                "\"UPDATE_TIME\" INTEGER);"); // 18: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Relation entity) {
        // Clearing is needed because greenDAO reuses this statement. Any field left null
        // afterwards stays unbound and is stored as NULL, so nulls round-trip.
        stmt.clearBindings();
 
        // A null id leaves the rowid-alias key unbound, which lets SQLite pick a new key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dentistId = entity.getDentistId();
        if (dentistId != null) {
            stmt.bindLong(2, dentistId);
        }
 
        Long patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindLong(3, patientId);
        }
 
        Long clinicId = entity.getClinicId();
        if (clinicId != null) {
            stmt.bindLong(4, clinicId);
        }
 
        Long paiId = entity.getPaiId();
        if (paiId != null) {
            stmt.bindLong(5, paiId);
        }
 
        Boolean isvip = entity.getIsvip();
        if (isvip != null) {
            // true is stored as 1 and false as 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(6, isvip ? 1L: 0L);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
 
        Integer age = entity.getAge();
        if (age != null) {
            // Integer values are widened to long for binding and narrowed again with getInt when
            // read.
            stmt.bindLong(8, age);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(9, gender);
        }
 
        String patientTel = entity.getPatientTel();
        if (patientTel != null) {
            stmt.bindString(10, patientTel);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(12, pinyin);
        }
 
        String openid = entity.getOpenid();
        if (openid != null) {
            stmt.bindString(13, openid);
        }
 
        String esname = entity.getEsname();
        if (esname != null) {
            stmt.bindString(14, esname);
        }
 
        String fixPhone = entity.getFixPhone();
        if (fixPhone != null) {
            stmt.bindString(15, fixPhone);
        }
 
        Boolean quietMode = entity.getQuietMode();
        if (quietMode != null) {
            stmt.bindLong(16, quietMode ? 1L: 0L);
        }
 
        String relationDesc = entity.getRelationDesc();
        if (relationDesc != null) {
            stmt.bindString(17, relationDesc);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            // Stored as epoch milliseconds; for example, a Date 1500 ms after the epoch is written
            // as 1500.
            stmt.bindLong(18, addTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Index 19 is the last parameter, one for each of the 19 columns.
            stmt.bindLong(19, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone at the given offset. The offset is non-zero when this table's
        // columns follow another table's columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Relation readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order of Relation's constructor. Each column is checked
        // for NULL first, because getLong or getInt would otherwise turn NULL into 0.
        Relation entity = new Relation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dentistId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // patientId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // clinicId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // paiId
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isvip
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickname
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // age
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // gender
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // patientTel
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatar
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pinyin
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // openid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // esname
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fixPhone
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // quietMode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // relationDesc
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // addTime
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Relation entity, int offset) {
        // Refreshes an existing object in place, overwriting every field, including the ones the
        // row holds as NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDentistId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPatientId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setClinicId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPaiId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsvip(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPatientTel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPinyin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOpenid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEsname(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFixPhone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQuietMode(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setRelationDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Uses the same millisecond decoding as the constructor path, so both readers must stay in
        // step.
        entity.setAddTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setUpdateTime(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Relation entity, long rowId) {
        // rowId is the key SQLite assigned, or the id bound in bindValues when one was set.
        // Storing it makes the entity addressable for update and delete.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Relation entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update calls for Relation entities.
        return true;
    }

    @Override
    protected void attachEntity(Relation entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so each entity attached here also holds the session. The
        // session is null if the DAO came from the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }
    
}
