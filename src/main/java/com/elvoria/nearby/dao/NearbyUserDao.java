/*
 * Keeps the current account's nearby-user list as rows of userids in tab_nearlist, and reads them
 * back joined with the user detail table. getInstance hands out one shared instance. That instance
 * is bound to the database UserDatabaseManager returns for the given userid, and it is rebuilt
 * whenever that database object changes. insert, clear and queryAll are synchronized on that
 * instance.
 */
package com.elvoria.nearby.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.dao.BaseDatabaseDao;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.nearby.entity.UserBaseInfo;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class NearbyUserDao extends BaseDatabaseDao {

	/**
	 * Shared for all userids: switching accounts replaces it rather than keeping one per account.
	 */
	private static NearbyUserDao instance = null;
	/**
	 * Serialises the check-and-replace of instance so concurrent callers do not each build their
	 * own object.
	 */
	private static Lock lock = new ReentrantLock();

	private NearbyUserDao(SQLiteDatabase db, Context context) {
		super(db, context);
	}

	/**
	 * The instance is rebuilt when the database returned for userid is a different object from the
	 * one held. If creation throws, one bound to no database is returned.
	 */
	public static NearbyUserDao getInstance(String userid) {
		lock.lock();
		try {
			if (instance == null) {
				instance = new NearbyUserDao(UserDatabaseManager.getInstance()
						.getUserDatabase(userid), ApplicationBase.context);
			} else if (instance.database != UserDatabaseManager.getInstance()
					.getUserDatabase(userid)) {
				// 当前用户的数据库已切换，重新创建
				instance = new NearbyUserDao(UserDatabaseManager.getInstance()
						.getUserDatabase(userid), ApplicationBase.context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The held instance now has a null database, so the next call that obtains a real
			// database sees a different reference and rebuilds.
			instance = new NearbyUserDao(null, ApplicationBase.context);
		}
		lock.unlock();
		return instance;
	}

	/**
	 * 保存
	 * 
	 * @param userBaseInfo
	 * @return
	 */
	public synchronized boolean insert(UserBaseInfo userBaseInfo) {

		// Only userid is stored here; every other field is read back from the detail table by
		// queryAll.
		ContentValues values = new ContentValues();
		values.put("userid", userBaseInfo.getUserid());
		// True when the base insert returns a value above zero, false for -1 or 0.
		return insert("tab_nearlist", values) > 0 ? true : false;
	}

	/**
	 * 清除相关
	 * 
	 * @return
	 */
	public synchronized boolean clear() {

		// Null selection and arguments remove every row. The result is true only when the base
		// delete reports more than zero, so clearing an already empty table gives false.
		return delete("tab_nearlist", null, null) > 0 ? true : false;
	}

	/**
	 * 拿去所有的附近的人数据
	 */
	public synchronized ArrayList<UserBaseInfo> queryAll() {
		Cursor nearbyCursor = null;
		ArrayList<UserBaseInfo> tempList = new ArrayList<UserBaseInfo>();
		try {
			StringBuilder sb = new StringBuilder();
			// This is an inner join on userid, so a userid with no detail row is left out. Rows
			// come back by ascending n._id.
			sb.append("select * from tab_user_detial as u, tab_nearlist as n "
					+ "where u.userid=n.userid order by n._id asc");

			nearbyCursor = rawQuery(sb.toString(), (String[]) null);
			// A null or empty cursor leaves tempList empty, so the method returns an empty list,
			// never null.
			if (nearbyCursor != null && nearbyCursor.getCount() > 0) {
				while (nearbyCursor.moveToNext()) {
					UserBaseInfo user = new UserBaseInfo();
					user.setUserid(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("userid")));
					user.setNickname(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("nickname")));
					user.setAvatar(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("avatar")));
					user.setSigntext(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("signtext")));
					// The remark is read from the remarkName column.
					user.setRemark(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("remarkName")));
					user.setAge(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("age")));
					user.setGender(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("gender")));
					user.setSignsound(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("signsound")));
					user.setLevel(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("level")));
					user.setVip_level(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("vip_level")));
					user.setDistance(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("distance")));
					user.setLastlogin(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("lastlogin")));
					user.setGoldcoin(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("goldcoin")));
					user.setSignsoundtime(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("signsoundtime")));
					user.setAvatar_verify(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("avatar_verify")));
					user.setCar_verify(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("car_verify")));
					user.setCar_img(nearbyCursor.getString(nearbyCursor
							.getColumnIndex("car_img")));
					tempList.add(user);
				}
			}
			if (nearbyCursor != null) {
				nearbyCursor.close();
			}

		} catch (Exception e) {
			// On any exception while reading, the cursor is closed and the users added before the
			// failure are returned.
			if (nearbyCursor != null) {
				nearbyCursor.close();
			}
		}
		return tempList;
	}

}
