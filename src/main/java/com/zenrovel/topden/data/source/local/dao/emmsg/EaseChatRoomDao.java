/*
 * Converts between EaseChatRoom objects and rows of the chatroom table. Its eight columns are the
 * room name as primary key plus nick, owner, desc, member count, blocked flag, member text and
 * user limit. bindValues writes the fields in column order for insert and update statements. The
 * two readEntity methods read them back into a new object or an existing one, and the key methods
 * all use the name. Ordinal n is bind position n + 1 and cursor column offset + n.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.emmsg.EaseChatRoom;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class EaseChatRoomDao extends AbstractDao<EaseChatRoom, String> {

    public static final String TABLENAME = "chatroom";

    /** Properties of entity EaseChatRoom.<br/>
     Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", true, "name");
        public final static Property Nick = new Property(1, String.class, "nick", false, "nick");
        public final static Property Owner = new Property(2, String.class, "owner", false, "owner");
        public final static Property Desc = new Property(3, String.class, "desc", false, "desc");
        /**
         * The Java name memberSize maps to the column members_size, so SQL built from this
         * Property uses members_size.
         */
        public final static Property MemberSize = new Property(4, Integer.class, "memberSize", false, "members_size");
        public final static Property Isblocked = new Property(5, Integer.class, "isblocked", false, "isblocked");
        public final static Property Members = new Property(6, String.class, "members", false, "members");
        public final static Property MaxUsers = new Property(7, Integer.class, "maxUsers", false, "max_users");
    };


    public EaseChatRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EaseChatRoom entity) {
        EaseChatRoom easeChatRoom = entity;
        // clearBindings resets every position, so a field skipped below is written as NULL instead
        // of keeping a value bound to the same statement for an earlier row.
        stmt.clearBindings();

        String name = easeChatRoom.getName();
        // A null name stays unbound, and the insert then fails on the NOT NULL primary key.
        if (name != null) {
            stmt.bindString(1, name);
        }

        String nick = easeChatRoom.getNick();
        if (nick != null) {
            stmt.bindString(2, nick);
        }

        String owner = easeChatRoom.getOwner();
        if (owner != null) {
            stmt.bindString(3, owner);
        }

        String desc = easeChatRoom.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }

        Integer memberSize = easeChatRoom.getMemberSize();
        if (memberSize != null) {
            // Integer values are unboxed into bindLong; for example, a memberSize of 25 binds as
            // 25L at position 5.
            stmt.bindLong(5, memberSize);
        }

        Integer isblocked = easeChatRoom.getIsblocked();
        if (isblocked != null) {
            stmt.bindLong(6, isblocked);
        }

        String members = easeChatRoom.getMembers();
        if (members != null) {
            stmt.bindString(7, members);
        }

        Integer maxUsers = easeChatRoom.getMaxUsers();
        if (maxUsers != null) {
            stmt.bindLong(8, maxUsers);
        }
    }

    protected String extractKey(EaseChatRoom entity) {
        return entity.getName();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public String getKey(EaseChatRoom entity) {
        EaseChatRoom easeChatRoom = entity;
        return easeChatRoom != null ? easeChatRoom.getName() : null;
    }

    @Override
    public EaseChatRoom readEntity(Cursor cursor, int offset) {
        // isNull is tested before each getInt so that a NULL count, flag or limit becomes a null
        // Integer rather than whatever number getInt yields for NULL; with offset 2, name is
        // column 2 and maxUsers is column 9.
        EaseChatRoom entity = new EaseChatRoom( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // owner
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // memberSize
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isblocked
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // members
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // maxUsers
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EaseChatRoom entity, int offset) {
        EaseChatRoom easeChatRoom = entity;
        // Fills an existing object in place with the same column mapping as the constructor above,
        // and overwrites every field, with null where the column is NULL.
        easeChatRoom.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        easeChatRoom.setNick(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        easeChatRoom.setOwner(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        easeChatRoom.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        easeChatRoom.setMemberSize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        easeChatRoom.setIsblocked(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        easeChatRoom.setMembers(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        easeChatRoom.setMaxUsers(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected String updateKeyAfterInsert(EaseChatRoom entity, long rowId) {
        // Unsupported or missing PK type
        EaseChatRoom easeChatRoom = entity;
        // rowId is ignored because the string name is already the key.
        return extractKey(easeChatRoom);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
