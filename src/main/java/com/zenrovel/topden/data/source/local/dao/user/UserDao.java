/*
 * Maps User objects to and from the dentist table, where each row is keyed by uid and holds name,
 * photo, clinic and profile fields. greenDAO's AbstractDao calls bindValues to fill insert and
 * update statements, and readKey and readEntity to rebuild objects from cursor rows. The SQL
 * column names equal the property names, so the Properties column strings and the CREATE TABLE
 * text must change together. Column order ties the Properties ordinals, the bind indexes and the
 * cursor offsets to one another. No DaoSession is kept, and attachEntity is not overridden.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "dentist". 医生好友/群成员的资料.
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "dentist";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Unlike the other tables here, the key column is uid, not ID, and every column name is
         * the property name itself.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "uid");
        public final static Property Username = new Property(1, String.class, "username", false, "username");
        public final static Property Realname = new Property(2, String.class, "realname", false, "realname");
        public final static Property Pinyin = new Property(3, String.class, "pinyin", false, "pinyin");
        public final static Property Photo = new Property(4, String.class, "photo", false, "photo");
        /**
         * Integer-typed fields are stored as SQLite INTEGER and read back with getInt.
         */
        public final static Property Title = new Property(5, Integer.class, "title", false, "title");
        public final static Property ClinicId = new Property(6, Long.class, "clinicId", false, "clinicId");
        public final static Property ClinicTel = new Property(7, String.class, "clinicTel", false, "clinicTel");
        public final static Property Wxqrcode = new Property(8, String.class, "wxqrcode", false, "wxqrcode");
        public final static Property WorkingLife = new Property(9, Integer.class, "workingLife", false, "workingLife");
        /**
         * graduate is a Long, unlike the Integer profile fields, so it is bound and read as a long
         * without narrowing.
         */
        public final static Property Graduate = new Property(10, Long.class, "graduate", false, "graduate");
        public final static Property Academic = new Property(11, Integer.class, "academic", false, "academic");
        public final static Property Otherdesc = new Property(12, String.class, "otherdesc", false, "otherdesc");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class only; User entities get no session from this DAO.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // uid INTEGER PRIMARY KEY aliases the rowid, so a User inserted without a uid receives one
        // from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"dentist\" (" + //
                "\"uid\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"username\" TEXT," + // 1: username
                "\"realname\" TEXT," + // 2: realname
                "\"pinyin\" TEXT," + // 3: pinyin
                "\"photo\" TEXT," + // 4: photo
                "\"title\" INTEGER," + // 5: title
                "\"clinicId\" INTEGER," + // 6: clinicId
                "\"clinicTel\" TEXT," + // 7: clinicTel
                "\"wxqrcode\" TEXT," + // 8: wxqrcode
                "\"workingLife\" INTEGER," + // 9: workingLife
                "\"graduate\" INTEGER," + // 10: graduate
                "\"academic\" INTEGER," + // 11: academic
                "\"otherdesc\" TEXT);"); // 12: otherdesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dentist\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Old parameters must be cleared because the statement is reused. Each null field below
        // then stays unbound and is written as NULL.
        stmt.clearBindings();
 
        // Parameter 1 is uid; leaving it unbound on insert lets SQLite generate the key.
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(5, photo);
        }
 
        Integer title = entity.getTitle();
        if (title != null) {
            // title is bound as a long but comes back through getInt, so its values must fit in an
            // int.
            stmt.bindLong(6, title);
        }
 
        Long clinicId = entity.getClinicId();
        if (clinicId != null) {
            stmt.bindLong(7, clinicId);
        }
 
        String clinicTel = entity.getClinicTel();
        if (clinicTel != null) {
            stmt.bindString(8, clinicTel);
        }
 
        String wxqrcode = entity.getWxqrcode();
        if (wxqrcode != null) {
            stmt.bindString(9, wxqrcode);
        }
 
        Integer workingLife = entity.getWorkingLife();
        if (workingLife != null) {
            stmt.bindLong(10, workingLife);
        }
 
        Long graduate = entity.getGraduate();
        if (graduate != null) {
            stmt.bindLong(11, graduate);
        }
 
        Integer academic = entity.getAcademic();
        if (academic != null) {
            stmt.bindLong(12, academic);
        }
 
        String otherdesc = entity.getOtherdesc();
        if (otherdesc != null) {
            // Parameter 13 is the last of the 13 columns.
            stmt.bindString(13, otherdesc);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only uid at the offset. The offset lets this DAO read its columns from a wider
        // joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments go to User's constructor in column order, and each NULL column becomes null
        // rather than 0.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photo
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // clinicId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // clinicTel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // wxqrcode
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // workingLife
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // graduate
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // academic
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // otherdesc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing User with the row, including nulls, so no stale
        // value survives a reload.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setClinicId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setClinicTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWxqrcode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWorkingLife(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setGraduate(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAcademic(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setOtherdesc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the rowid back into uid, the key, so getKey and later updates find the object.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            // A null entity gives a null key instead of a NullPointerException.
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run updates on User rows.
        return true;
    }
    
}
