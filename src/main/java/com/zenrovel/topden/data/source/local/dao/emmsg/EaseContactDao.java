/*
 * Maps EaseContact objects to rows of the contact table, keyed by the jid string, with username
 * and nick as nullable text columns. bindValues writes the three fields at positions 1 to 3, and
 * readEntity reads them back from offset, offset + 1 and offset + 2. Every key method resolves to
 * jid in column 0.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.emmsg.EaseContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class EaseContactDao extends AbstractDao<EaseContact, String> {

    public static final String TABLENAME = "contact";

    /** Properties of entity EaseContact.<br/>
     Can be used for QueryBuilder and for referencing column names. */
    public static class Properties {
        /**
         * Primary-key property; ordinal 0 must stay the first column in the contact CREATE TABLE
         * for the offsets below to hold.
         */
        public final static Property Jid = new Property(0, String.class, "jid", true, "jid");
        public final static Property Username = new Property(1, String.class, "username", false, "username");
        public final static Property Nick = new Property(2, String.class, "nick", false, "nick");
    };


    public EaseContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EaseContact entity) {
        EaseContact easeContact = entity;
        stmt.clearBindings();

        String jid = easeContact.getJid();
        // A null jid is left unbound and the insert fails on the NOT NULL primary key, while a
        // null username or nick is simply stored as NULL.
        if (jid != null) {
            stmt.bindString(1, jid);
        }

        String username = easeContact.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String nick = easeContact.getNick();
        if (nick != null) {
            stmt.bindString(3, nick);
        }
    }

    protected String extractKey(EaseContact entity) {
        return entity.getJid();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public String getKey(EaseContact entity) {
        EaseContact easeContact = entity;
        // Returns null for a null entity rather than throwing.
        return easeContact != null ? easeContact.getJid() : null;
    }

    @Override
    public EaseContact readEntity(Cursor cursor, int offset) {
        // With offset 2, jid, username and nick come from columns 2, 3 and 4.
        EaseContact entity = new EaseContact( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // jid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // nick
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EaseContact entity, int offset) {
        EaseContact easeContact = entity;
        easeContact.setJid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        easeContact.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        easeContact.setNick(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(EaseContact entity, long rowId) {
        // Unsupported or missing PK type
        EaseContact easeContact = entity;
        // The rowId is unused; inserting does not change a jid key, so the entity's own value is
        // returned.
        return extractKey(easeContact);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
