/*
 * Singleton holding a greenDAO session over the dictionary database. initDatabase must run before
 * getDaoSession, which throws otherwise. The upgrade keeps the parent helper's behaviour and then
 * adds the version table.
 */
package com.zenrovel.topden.data.source.local.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.topden.data.source.local.dao.dict.DaoMaster;
import com.zenrovel.topden.data.source.local.dao.dict.DaoSession;
import com.zenrovel.topden.data.source.local.dao.dict.DictDataVersionDao;

public class DictDBHelper extends DBHelper {

	private static volatile DictDBHelper instance;

	private DaoSession daoSession;

	private DictDBHelper() {
	}

	public static DictDBHelper getInstance() {
		if (instance == null) {
			synchronized (DictDBHelper.class) {
				if (instance == null) {
					instance = new DictDBHelper();
				}
			}
		}
		return instance;
	}

	public DaoSession getDaoSession() {
		// Fails fast with a RuntimeException when initDatabase has not been called yet.
		if (daoSession == null) {
			throw new RuntimeException("DictDBHelper 未初始化，请初始化 DictDBHelper");
		}
		return daoSession;
	}

	public void initDatabase(Context context, String dbName){
		SQLiteDatabase database = new DaoMaster.DevOpenHelper(context, dbName, null){
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// The parent upgrade runs first. The table below is then created only if it is
				// missing, and only for files older than version 5.
				super.onUpgrade(db, oldVersion, newVersion);
				if (oldVersion < 5) {
					DictDataVersionDao.createTable(db, true);
				}
			}
		}.getWritableDatabase();
		this.daoSession = new DaoMaster(database).newDaoSession();
	}
}
