/*
 * Opens and holds one greenDAO session over a per-user SQLite file, and creates it lazily for
 * whoever is logged in. getInstance hands out the single helper. getDaoSession opens the file on
 * first use through initDatabase. initDatabase's open helper migrates an older file step by step
 * instead of dropping it, and every later call shares the cached daoSession field.
 */
package com.zenrovel.topden.data.source.local.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.source.local.dao.user.DaoMaster;
import com.zenrovel.topden.data.source.local.dao.user.DaoSession;
import com.zenrovel.topden.data.source.local.dao.user.DentistConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.DentistFriendDao;
import com.zenrovel.topden.data.source.local.dao.user.FollowUpGoingCountDao;
import com.zenrovel.topden.data.source.local.dao.user.IMConversationDao;
import com.zenrovel.topden.data.source.local.dao.user.IMDentistGroupDao;
import com.zenrovel.topden.data.source.local.dao.user.IMDentistGroupMemberDao;
import com.zenrovel.topden.data.source.local.dao.user.PatientImageDao;
import com.zenrovel.topden.data.source.local.dao.user.RelationDao;
import com.zenrovel.topden.data.source.local.dao.user.UserDao;
import com.zenrovel.topden.data.source.local.dao.user.UserDataVersionDao;
import com.zenrovel.topden.data.source.local.dao.user.WorkClinicDao;

public class AccountDBHelper extends DBHelper {

	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully built helper to
	 * other threads.
	 */
	private static volatile AccountDBHelper instance;

	/**
	 * Null until initDatabase runs, and replaced by each later initDatabase call.
	 */
	private DaoSession daoSession;

	private AccountDBHelper() {
	}

	public static AccountDBHelper getInstance() {
		if (instance == null) {
			synchronized (AccountDBHelper.class) {
				if (instance == null) {
					instance = new AccountDBHelper();
				}
			}
		}
		return instance;
	}

	public DaoSession getDaoSession() {
		// A file is opened only when nothing is cached and a user is logged in, so null can be
		// returned before login. Once a session exists it is returned as is, without comparing the
		// current uid to the file it opened.
		if (daoSession == null && AccountHelper.getInstance().hasLogin()){
			long uid = AccountHelper.getInstance().getUid();
			// The file name is keyed by uid, so uid 42 gives "42_topdenAccount.db" and each
			// account keeps its own tables.
			initDatabase(MainApplication.getInstance().getApplication(), uid + "_" + "topdenAccount.db");
		}
		return daoSession;
	}

	public void initDatabase(Context context, String dbName){
		// getWritableDatabase builds a new file through onCreate, or calls onUpgrade when the
		// stored version is below DaoMaster's SCHEMA_VERSION.
		SQLiteDatabase database = new DaoMaster.DevOpenHelper(context, dbName, null){
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (oldVersion < 2) {
					FollowUpGoingCountDao.createTable(db, true);
				}

				if (oldVersion < 4) {
					DentistFriendDao.createTable(db, true);
					UserDao.createTable(db, true);
					IMDentistGroupDao.createTable(db, true);
					IMDentistGroupMemberDao.createTable(db, true);
					DentistConversationDao.createTable(db, true);
				}

				if (oldVersion < 5) {
					// If im_conversation is created fresh here, it already has its current columns
					// and the ALTER on it below fails; executeSql logs that and the upgrade goes
					// on.
					IMConversationDao.createTable(db, true);
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s VARCHAR(12)", "RELATION", RelationDao.Properties.FixPhone.columnName));
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s Boolean", "RELATION", RelationDao.Properties.QuietMode.columnName));
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s Boolean", "im_conversation", IMConversationDao.Properties.QuietMode.columnName));
				}

				if (oldVersion < 6) {
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s Long", "im_conversation", IMConversationDao.Properties.UnreadCount.columnName));
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s Long", "im_conversation", IMConversationDao.Properties.LastMsgTime.columnName));
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s VARCHAR(50)", "im_conversation", IMConversationDao.Properties.LastMsg.columnName));
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s Integer", "RELATION", RelationDao.Properties.Age.columnName));
					executeSql(AccountDBHelper.this, db, String.format("ALTER TABLE %s ADD %s Integer", "RELATION", RelationDao.Properties.Gender.columnName));
				}

				if (oldVersion < 7) {
					UserDataVersionDao.createTable(db, true);
					WorkClinicDao.createTable(db, true);
				}

				if (oldVersion < 8) {
					PatientImageDao.createTable(db, true);
				}
			}
		}.getWritableDatabase();
		this.daoSession = new DaoMaster(database).createDaoSession();
	}

	/**
	 * Runs one statement and logs any failure instead of throwing it. This way an ALTER on a
	 * column that already exists does not abort the rest of onUpgrade.
	 */
	static void executeSql(AccountDBHelper dbHelper, SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception ex) {
			LogUtils.warn(ex.getLocalizedMessage(), ex);
		}
	}
}
