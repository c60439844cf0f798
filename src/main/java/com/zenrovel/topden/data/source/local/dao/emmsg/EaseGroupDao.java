/*
 * Maps rows of the emgroup table to EaseGroup objects for the greenDAO base class, keyed by the
 * text column name. Unlike the dictionary tables, it declares jid, nick and owner NOT NULL and
 * binds them without null checks, so callers must fill them before any insert or update. Integer
 * fields are widened to long when bound and read back with getInt, while modifiedtime uses
 * getLong. Table and column names are lowercase and quoted in createTable, which the desc column
 * relies on.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.emmsg.EaseGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "emgroup". 群组.
*/
public class EaseGroupDao extends AbstractDao<EaseGroup, String> {

    public static final String TABLENAME = "emgroup";

    /**
     * Properties of entity EaseGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column names here are the same lowercase names used in createTable, so conditions built
         * from these properties match the schema.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "name");
        public final static Property Jid = new Property(1, String.class, "jid", false, "jid");
        public final static Property Nick = new Property(2, String.class, "nick", false, "nick");
        public final static Property Owner = new Property(3, String.class, "owner", false, "owner");
        public final static Property Modifiedtime = new Property(4, Long.class, "modifiedtime", false, "modifiedtime");
        public final static Property Ispublic = new Property(5, Integer.class, "ispublic", false, "ispublic");
        /**
         * desc is an SQL keyword; createTable wraps it in double quotes so SQLite accepts it as a
         * column name.
         */
        public final static Property Desc = new Property(6, String.class, "desc", false, "desc");
        public final static Property Members_size = new Property(7, Integer.class, "members_size", false, "members_size");
        public final static Property Isblocked = new Property(8, Integer.class, "isblocked", false, "isblocked");
        public final static Property Members = new Property(9, String.class, "members", false, "members");
        public final static Property Max_users = new Property(10, Integer.class, "max_users", false, "max_users");
    }

    public EaseGroupDao(DaoConfig config) {
        super(config);
    }
    
    public EaseGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only name is the primary key; jid, nick and owner add NOT NULL, so SQLite rejects a row
        // missing any of them.
        db.execSQL("CREATE TABLE " + constraint + "\"emgroup\" (" + //
                "\"name\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"jid\" TEXT NOT NULL ," + // 1: jid
                "\"nick\" TEXT NOT NULL ," + // 2: nick
                "\"owner\" TEXT NOT NULL ," + // 3: owner
                "\"modifiedtime\" INTEGER," + // 4: modifiedtime
                "\"ispublic\" INTEGER," + // 5: ispublic
                "\"desc\" TEXT," + // 6: desc
                "\"members_size\" INTEGER," + // 7: members_size
                "\"isblocked\" INTEGER," + // 8: isblocked
                "\"members\" TEXT," + // 9: members
                "\"max_users\" INTEGER);"); // 10: max_users
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"emgroup\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EaseGroup entity) {
        // Resets all eleven parameters to NULL, so optional fields left null below are not taken
        // from the previously bound group.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        // SQLiteStatement.bindString throws IllegalArgumentException on null, so a group without
        // jid, nick or owner fails here before SQLite sees it.
        stmt.bindString(2, entity.getJid());
 
        stmt.bindString(3, entity.getNick());
 
        stmt.bindString(4, entity.getOwner());
 
        // modifiedtime is stored as INTEGER, and a null value leaves parameter 5 NULL.
        Long modifiedtime = entity.getModifiedtime();
        if (modifiedtime != null) {
            stmt.bindLong(5, modifiedtime);
        }
 
        Integer ispublic = entity.getIspublic();
        if (ispublic != null) {
            // The Integer unboxes and widens to long for bindLong; for example, ispublic 1 is
            // stored as INTEGER 1 and read back by getInt as 1.
            stmt.bindLong(6, ispublic);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        Integer members_size = entity.getMembers_size();
        if (members_size != null) {
            stmt.bindLong(8, members_size);
        }
 
        Integer isblocked = entity.getIsblocked();
        if (isblocked != null) {
            stmt.bindLong(9, isblocked);
        }
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(10, members);
        }
 
        Integer max_users = entity.getMax_users();
        if (max_users != null) {
            stmt.bindLong(11, max_users);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the group name at the cursor offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EaseGroup readEntity(Cursor cursor, int offset) {
        // Positions offset+0 through offset+10 follow the Properties ordinals. The NOT NULL
        // columns are still checked with isNull, so a NULL in them yields a null field rather than
        // an exception.
        EaseGroup entity = new EaseGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nick
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // owner
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // modifiedtime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // ispublic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // members_size
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isblocked
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // members
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // max_users
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EaseGroup entity, int offset) {
        // Overwrites all eleven fields of an existing group from the row, using the same positions
        // and null handling as the constructor path.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNick(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwner(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModifiedtime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIspublic(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMembers_size(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsblocked(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMembers(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMax_users(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(EaseGroup entity, long rowId) {
        // The key is the text name, so the rowid from the insert is unused and the entity keeps
        // its name.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EaseGroup entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
