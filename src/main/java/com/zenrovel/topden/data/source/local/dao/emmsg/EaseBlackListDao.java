/*
 * Maps rows of the single-column black_list table to EaseBlackList objects and back. The username
 * string is both the only column and the primary key. Writes go through bindValues, reads through
 * the two readEntity methods, and key lookups through extractKey, getKey and readKey, all on
 * column 0.
 */
package com.zenrovel.topden.data.source.local.dao.emmsg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenrovel.topden.data.bean.emmsg.EaseBlackList;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class EaseBlackListDao extends AbstractDao<EaseBlackList, String> {

    public static final String TABLENAME = "black_list";

    /**
     * Properties of entity EaseBlackList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset and bind position 1, and the true flag marks username as
         * the primary key.
         */
        public static final Property Username = new Property(0, String.class, "username", true, "username");
    }

    ;


    public EaseBlackListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EaseBlackList entity) {
        EaseBlackList easeBlackList = entity;
        stmt.clearBindings();

        String username = easeBlackList.getUsername();
        // A null username leaves position 1 unbound after clearBindings, so SQLite rejects the row
        // under the NOT NULL primary key.
        if (username != null) {
            stmt.bindString(1, username);
        }
    }

    protected String extractKey(EaseBlackList entity) {
        return entity.getUsername();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public String getKey(EaseBlackList entity) {
        EaseBlackList easeBlackList = entity;
        return easeBlackList != null ? easeBlackList.getUsername() : null;
    }

    @Override
    public EaseBlackList readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 3, username
        // is read from column 3.
        EaseBlackList entity = new EaseBlackList( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) //
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EaseBlackList entity, int offset) {
        EaseBlackList easeBlackList = entity;
        easeBlackList.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    @Override
    protected String updateKeyAfterInsert(EaseBlackList entity, long rowId) {
        // Unsupported or missing PK type
        EaseBlackList easeBlackList = entity;
        // The rowId is not used, since the key is the username the entity already holds.
        return extractKey(easeBlackList);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
