package com.zenrovel.topden.data.source.local.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.IMConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "im_conversation". 患者 IM 会话, 以环信用户名为主键.
*/
public class IMConversationDao extends AbstractDao<IMConversation, String> {

    public static final String TABLENAME = "im_conversation";

    /**
     * Properties of entity IMConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Username = new Property(0, String.class, "username", true, "username");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "uid");
        public final static Property Realname = new Property(2, String.class, "realname", false, "realname");
        public final static Property QuietMode = new Property(3, Boolean.class, "quietMode", false, "quietMode");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "avatar");
        public final static Property UnreadCount = new Property(5, Integer.class, "unreadCount", false, "unreadCount");
        public final static Property LastMsg = new Property(6, String.class, "lastMsg", false, "lastMsg");
        public final static Property LastMsgTime = new Property(7, java.util.Date.class, "lastMsgTime", false, "lastMsgTime");
        public final static Property Ext = new Property(8, String.class, "ext", false, "ext");
        public final static Property Type = new Property(9, Integer.class, "type", false, "type");
    }

    public IMConversationDao(DaoConfig config) {
        super(config);
    }
    
    public IMConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"im_conversation\" (" + //
                "\"username\" TEXT PRIMARY KEY ," + // 0: username
                "\"uid\" INTEGER," + // 1: uid
                "\"realname\" TEXT," + // 2: realname
                "\"quietMode\" INTEGER," + // 3: quietMode
                "\"avatar\" TEXT," + // 4: avatar
                "\"unreadCount\" INTEGER," + // 5: unreadCount
                "\"lastMsg\" TEXT," + // 6: lastMsg
                "\"lastMsgTime\" INTEGER," + // 7: lastMsgTime
                "\"ext\" TEXT," + // 8: ext
                "\"type\" INTEGER);"); // 9: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"im_conversation\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IMConversation entity) {
        stmt.clearBindings();
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(1, username);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }
 
        Boolean quietMode = entity.getQuietMode();
        if (quietMode != null) {
            stmt.bindLong(4, quietMode ? 1L: 0L);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(6, unreadCount);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(7, lastMsg);
        }
 
        java.util.Date lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(8, lastMsgTime.getTime());
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMConversation readEntity(Cursor cursor, int offset) {
        IMConversation entity = new IMConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // username
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realname
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // quietMode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // unreadCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastMsg
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // lastMsgTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ext
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMConversation entity, int offset) {
        entity.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRealname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuietMode(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnreadCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLastMsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastMsgTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setExt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(IMConversation entity, long rowId) {
        return entity.getUsername();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(IMConversation entity) {
        if(entity != null) {
            return entity.getUsername();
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
