/*
 * Maps EaseConversation objects to rows of conversation_list, a table with four nullable columns
 * and no primary key, so the DAO's key type is Void. Writes and reads follow the same position
 * rule as the other DAOs. Username, groupname, ext and conversation type sit at bind positions 1
 * to 4 and at cursor columns offset to offset + 3. The key methods delegate to the three helpers
 * at the end of the class.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.emmsg.EaseConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class EaseConversationDao extends AbstractDao<EaseConversation, Void> {

    public static final String TABLENAME = "conversation_list";

    /** Properties of entity EaseConversation.<br/>
     Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Every property has the primary-key flag set to false, matching the table, which has no
         * unique constraint, so duplicate rows can be stored.
         */
        public final static Property Username = new Property(0, String.class, "username", false, "username");
        public final static Property Groupname = new Property(1, String.class, "groupname", false, "groupname");
        public final static Property Ext = new Property(2, String.class, "ext", false, "ext");
        public final static Property ConversationType = new Property(3, Integer.class, "conversationType", false, "conversation_type");
    };


    public EaseConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EaseConversation entity) {
        EaseConversation easeConversation = entity;
        stmt.clearBindings();

        String username = easeConversation.getUsername();
        // Any field may be null here; since no column is NOT NULL, an unbound value is stored as
        // NULL without error.
        if (username != null) {
            stmt.bindString(1, username);
        }

        String groupname = easeConversation.getGroupname();
        if (groupname != null) {
            stmt.bindString(2, groupname);
        }

        String ext = easeConversation.getExt();
        if (ext != null) {
            stmt.bindString(3, ext);
        }

        Integer conversationType = easeConversation.getConversationType();
        if (conversationType != null) {
            // conversationType is an Integer unboxed to long, so a value of 1 binds as 1L at
            // position 4.
            stmt.bindLong(4, conversationType);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Ignores the cursor and offset entirely.
        return readRowKey();
    }

    @Override
    public Void getKey(EaseConversation entity) {
        EaseConversation easeConversation = entity;
        return getEntityKey();
    }

    @Override
    public EaseConversation readEntity(Cursor cursor, int offset) {
        // isNull is tested first, so a NULL conversation_type reads back as null rather than a
        // default number; with offset 4, username is column 4 and conversation_type is column 7.
        EaseConversation entity = new EaseConversation( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // username
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ext
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // conversationType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EaseConversation entity, int offset) {
        EaseConversation easeConversation = entity;
        easeConversation.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        easeConversation.setGroupname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        easeConversation.setExt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        easeConversation.setConversationType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Void updateKeyAfterInsert(EaseConversation entity, long rowId) {
        // Unsupported or missing PK type
        EaseConversation easeConversation = entity;
        // The rowId SQLite assigns is discarded, because there is no key property to store it in.
        return insertedKey();
    }

    // The entity has no primary key, so all key lookups yield null.
    public Void getEntityKey() {
        return null;
    }

    public Void readRowKey() {
        return null;
    }

    protected Void insertedKey() {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
