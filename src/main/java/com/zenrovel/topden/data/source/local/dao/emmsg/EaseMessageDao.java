package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.emmsg.EaseMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "chat". 聊天消息.
*/
public class EaseMessageDao extends AbstractDao<EaseMessage, Long> {

    public static final String TABLENAME = "chat";

    /**
     * Properties of entity EaseMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msgid = new Property(1, String.class, "msgid", false, "msgid");
        public final static Property Msgtime = new Property(2, Long.class, "msgtime", false, "msgtime");
        public final static Property Msgdir = new Property(3, Integer.class, "msgdir", false, "msgdir");
        public final static Property Isacked = new Property(4, Integer.class, "isacked", false, "isacked");
        public final static Property Isdelivered = new Property(5, Integer.class, "isdelivered", false, "isdelivered");
        public final static Property Status = new Property(6, Integer.class, "status", false, "status");
        public final static Property Participant = new Property(7, String.class, "participant", false, "participant");
        public final static Property Islistened = new Property(8, Integer.class, "islistened", false, "islistened");
        public final static Property Msgbody = new Property(9, String.class, "msgbody", false, "msgbody");
        public final static Property Msgtype = new Property(10, Integer.class, "msgtype", false, "msgtype");
        public final static Property Groupname = new Property(11, String.class, "groupname", false, "groupname");
    }

    public EaseMessageDao(DaoConfig config) {
        super(config);
    }
    
    public EaseMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"chat\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"msgid\" TEXT," + // 1: msgid
                "\"msgtime\" INTEGER," + // 2: msgtime
                "\"msgdir\" INTEGER," + // 3: msgdir
                "\"isacked\" INTEGER," + // 4: isacked
                "\"isdelivered\" INTEGER," + // 5: isdelivered
                "\"status\" INTEGER," + // 6: status
                "\"participant\" TEXT NOT NULL ," + // 7: participant
                "\"islistened\" INTEGER," + // 8: islistened
                "\"msgbody\" TEXT NOT NULL ," + // 9: msgbody
                "\"msgtype\" INTEGER," + // 10: msgtype
                "\"groupname\" TEXT);"); // 11: groupname
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"chat\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EaseMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(2, msgid);
        }
 
        Long msgtime = entity.getMsgtime();
        if (msgtime != null) {
            stmt.bindLong(3, msgtime);
        }
 
        Integer msgdir = entity.getMsgdir();
        if (msgdir != null) {
            stmt.bindLong(4, msgdir);
        }
 
        Integer isacked = entity.getIsacked();
        if (isacked != null) {
            stmt.bindLong(5, isacked);
        }
 
        Integer isdelivered = entity.getIsdelivered();
        if (isdelivered != null) {
            stmt.bindLong(6, isdelivered);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        stmt.bindString(8, entity.getParticipant());
 
        Integer islistened = entity.getIslistened();
        if (islistened != null) {
            stmt.bindLong(9, islistened);
        }
 
        stmt.bindString(10, entity.getMsgbody());
 
        Integer msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindLong(11, msgtype);
        }
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(12, groupname);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EaseMessage readEntity(Cursor cursor, int offset) {
        EaseMessage entity = new EaseMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // msgtime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msgdir
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isacked
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isdelivered
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // participant
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // islistened
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msgbody
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // msgtype
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // groupname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EaseMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgtime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsgdir(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsacked(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsdelivered(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setParticipant(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIslistened(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMsgbody(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgtype(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGroupname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EaseMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EaseMessage entity) {
        if(entity != null) {
            return entity.getId();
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
