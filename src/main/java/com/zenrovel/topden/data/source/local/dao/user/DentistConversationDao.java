/*
 * Maps DentistConversation objects to rows of the im_dentist_conversation SQLite table through the
 * hooks that greenDAO's AbstractDao calls when it writes, reads and keys entities. Writing goes
 * through bindValues, and reading goes through the two readEntity variants. Both rely on the same
 * eight-column order that createTable and the Properties ordinals fix, so a column that is added
 * or moved must be changed in all four places together. Rows are keyed by the esname text rather
 * than by the SQLite row id.
 */
package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.DentistConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "im_dentist_conversation".
*/
public class DentistConversationDao extends AbstractDao<DentistConversation, String> {

    /**
     * Must match the table name in the SQL that createTable builds.
     */
    public static final String TABLENAME = "im_dentist_conversation";

    public DentistConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * Builds the table; when ifNotExists is true, the IF NOT EXISTS clause makes a repeat call do
     * nothing instead of failing because the table already exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // esname is TEXT PRIMARY KEY NOT NULL, so an entity whose esname is null cannot be
        // inserted, and a second row with the same esname breaks the primary-key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"im_dentist_conversation\" (" + //
                "\"esname\" TEXT PRIMARY KEY NOT NULL ," + // 0: esname
                "\"groupId\" INTEGER," + // 1: groupId
                "\"friendId\" INTEGER," + // 2: friendId
                "\"quietMode\" INTEGER," + // 3: quietMode
                "\"name\" TEXT," + // 4: name
                "\"avatar\" TEXT," + // 5: avatar
                "\"ext\" TEXT," + // 6: ext
                "\"type\" INTEGER);"); // 7: type
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DentistConversation entity) {
        DentistConversation entityCast = entity;
        // The statement is reused between entities, so clearing it first matters: any field
        // skipped below because it is null is written as SQL NULL instead of keeping the previous
        // entity's bound value.
        stmt.clearBindings();
 
        String esname = entityCast.getEsname();
        if (esname != null) {
            stmt.bindString(1, esname);
        }
 
        Long groupId = entityCast.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
 
        Long friendId = entityCast.getFriendId();
        if (friendId != null) {
            stmt.bindLong(3, friendId);
        }

        Boolean quietMode = entityCast.getQuietMode();
        if (quietMode != null) {
            // quietMode is stored as INTEGER 1 or 0, and readEntity turns any nonzero value back
            // into true.
            stmt.bindLong(4, quietMode ? 1L: 0L);
        }
    
        String name = entityCast.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatar = entityCast.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String ext = entityCast.getExt();
        if (ext != null) {
            stmt.bindString(7, ext);
        }
 
        Integer type = entityCast.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(DentistConversation entity) {
        DentistConversation entityCast = entity;
        if(entityCast != null) {
            return entityCast.getEsname();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override
    public DentistConversation readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so the same code works when this entity's columns
        // follow other columns in a joined cursor; at offset 0, a row with esname 'a' and a NULL
        // type yields an entity with esname 'a' and type null.
        DentistConversation entity = new DentistConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // esname
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // friendId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // quietMode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ext
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DentistConversation entity, int offset) {
        // Refreshes an existing instance in place; every field is overwritten, and a NULL column
        // sets its field to null, so no earlier value survives.
        DentistConversation entityCast = entity;
        entityCast.setEsname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entityCast.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entityCast.setFriendId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entityCast.setQuietMode(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entityCast.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entityCast.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entityCast.setExt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entityCast.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0, matching getKey and the primary key in createTable.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DentistConversation entity, long rowId) {
        // The row id is ignored because a TEXT primary key is not an alias for it; the esname
        // already on the entity stays its key.
        return esnameKey(entity);
    }
    
    /** The key is the entity's esname, not the row id. */
    protected String esnameKey(DentistConversation entity) {
        return entity.getEsname();
    }
    
    /**
     * Properties of entity DentistConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	
        /**
         * Ordinals 0 to 7 must equal the bind index minus one in bindValues and the cursor
         * position minus offset in readEntity; only Esname is flagged as the primary key.
         */
        public final static Property Esname = new Property(0, String.class, "esname", true, "esname");
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "groupId");
        public final static Property FriendId = new Property(2, Long.class, "friendId", false, "friendId");
        public final static Property QuietMode = new Property(3, Boolean.class, "quietMode", false, "quietMode");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "avatar");
        public final static Property Ext = new Property(6, String.class, "ext", false, "ext");
        public final static Property Type = new Property(7, Integer.class, "type", false, "type");
    }

    /**
     * Returning true tells the base class that instances can be changed in place, as the setters
     * in the three-argument readEntity do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
