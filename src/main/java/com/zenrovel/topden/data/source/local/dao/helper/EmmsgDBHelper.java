/*
 * Singleton holding a greenDAO session over the message database. initDatabase must run once
 * before getDaoSession, which throws until then. The file is opened with the generated helper and
 * no custom upgrade.
 */
package com.zenrovel.topden.data.source.local.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.topden.data.source.local.dao.emmsg.DaoMaster;
import com.zenrovel.topden.data.source.local.dao.emmsg.DaoSession;

public class EmmsgDBHelper extends DBHelper {

	private static volatile EmmsgDBHelper instance;

	private DaoSession daoSession;

	private EmmsgDBHelper() {
	}

	public static EmmsgDBHelper getInstance() {
		if (instance == null) {
			synchronized (EmmsgDBHelper.class) {
				if (instance == null) {
					instance = new EmmsgDBHelper();
				}
			}
		}
		return instance;
	}

	public DaoSession getDaoSession() {
		// Same guard as the dictionary helper: there is no lazy opening here.
		if (daoSession == null) {
			throw new RuntimeException("EmmsgDBHelper 未初始化，请初始化 EmmsgDBHelper");
		}
		return daoSession;
	}

	public void initDatabase(Context context, String dbName){
		SQLiteDatabase database = new DaoMaster.DevOpenHelper(context, dbName, null).getWritableDatabase();
		// Any exception from this statement is caught and ignored, so the session is created
		// however the statement ends.
		try {
			database.execSQL("alter table conversation_list drop primary key");
		} catch (Exception ex) {}
		this.daoSession = new DaoMaster(database).newSession();
	}
}
