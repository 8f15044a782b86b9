/*
 * Stores one row of settings per user in table ext1_table_4, keyed by the user ID in column ext1,
 * with each UserSet field mapped to a fixed column from ext1 to ext18. saveUserSet looks the row
 * up with queryUserSet, then either rewrites every column or falls back to insertUserSet. The
 * three update methods change only one group of columns, in the row of the user ID that
 * SharePreferenceHelp holds under "userid". queryUserSet reads the row back, parsing the flag
 * columns into Integer values and keeping the times, sounds and extra settings as strings.
 */
package com.elvoria.model.b;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.model.entity.UserSet;
import com.weihua.tools.SharePreferenceHelp;

/**
 * All members are static and reach the database through getDbHelper(), which is inherited here
 * since this class does not declare it, so the class keeps no instance state of its own.
 */
public final class UserSettingDao extends BaseDao
{

	/**
	 * Writes all eighteen columns into a new row and reports true only when the ID returned by
	 * insert is above zero; any other result gives false.
	 */
	public static Boolean insertUserSet(UserSet userInfo) {
		ContentValues cv = new ContentValues();
		cv.put("ext1", userInfo.m_UserId);// 用户ID
		cv.put("ext10", userInfo.m_receive_message);
		cv.put("ext2", userInfo.m_receive_message_nomessage);
		cv.put("ext3", userInfo.m_system_sound);
		cv.put("ext4", userInfo.m_shake);
		cv.put("ext5", userInfo.m_background_music);
		cv.put("ext6", userInfo.m_sound_of_start); // 开始声音
		cv.put("ext7", userInfo.m_sound_of_end); // 结束声音
		cv.put("ext8", userInfo.m_not_disturb_start);// 免打扰开始
		cv.put("ext9", userInfo.m_not_disturb_end);// 免打扰结束
		 cv.put("ext11", userInfo.Sound_Of_Start_Boolean); // 开始声音
		 cv.put("ext12", userInfo.Not_Disturb_Start_Boolean); // 免打扰打开
		 cv.put("ext13", userInfo.m_not_disturb_all);
		 cv.put("ext14", userInfo.hidden_position);
		 cv.put("ext15", userInfo.invisible);
		 cv.put("ext16", userInfo.msg_style);
		 cv.put("ext17", userInfo.anonymous);
		 cv.put("ext18", userInfo.hidden_ranklist);

		long insertId = getDbHelper().insert("ext1_table_4", cv);
		if (insertId > 0) {
			return true;
		} else {
			return false;
		}
	}
	/*
	 * 适用性：保存用户设置信息。
	 * 存在：更新。
	 * 不存在：插入
	 */
	public static void saveUserSet(UserSet infos) {
		 // The existence check uses the ID stored in preferences under "userid", and when no row
		 // comes back for it the whole object is inserted instead of updated.
		 String userid = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
		UserSet userInfo = queryUserSet(userid);
		if (userInfo != null) {
			ContentValues values = new ContentValues();
			// 用户ID
			values.put("ext1", infos.m_UserId);
			values.put("ext10", infos.m_receive_message);
			values.put("ext2", infos.m_receive_message_nomessage);
			values.put("ext3", infos.m_system_sound);
			values.put("ext4", infos.m_shake);
			values.put("ext5", infos.m_background_music);
			// 开始声音
			values.put("ext6", infos.m_sound_of_start);
			//结束声音
			values.put("ext7", infos.m_sound_of_end);
			//免打扰开始
			values.put("ext8", infos.m_not_disturb_start);
			//免打扰结束
			values.put("ext9", infos.m_not_disturb_end);
			// 开始声音
			values.put("ext11", infos.Sound_Of_Start_Boolean); // 开始声音
			// 免打扰打开
			 values.put("ext12", infos.Not_Disturb_Start_Boolean);
			 //全天免打扰
			 values.put("ext13", infos.m_not_disturb_all);
			 values.put("ext14", infos.hidden_position);
			 values.put("ext15", infos.invisible);
			 values.put("ext16", infos.msg_style);
			 values.put("ext17", infos.anonymous);
			 values.put("ext18", infos.hidden_ranklist);

			// Rewrites every column of the row whose ext1 equals infos.m_UserId, so fields left
			// unset in infos overwrite the stored values too.
			long updateId = getDbHelper().update("ext1_table_4", values,
					"ext1=?", new String[] { infos.m_UserId });
			if (updateId > 0) {
				Boolean.valueOf(true);
			} else {
				Boolean.valueOf(false);
			}
		} else {

			insertUserSet(infos);

		}
	}

	/**
	 * Returns null when the cursor is null or has no rows, and otherwise fills a UserSet from the
	 * first row only. ext2 to ext5 and ext10 to ext13 go through Integer.valueOf, so a stored "1"
	 * becomes the Integer 1, while ext1, ext6 to ext9 and ext14 to ext18 are copied as text.
	 */
	public static UserSet queryUserSet(String userid) {
		UserSet myUserSet = null;
		Cursor cursor = getDbHelper().query("ext1_table_4", "ext1=?", new String[] { userid });

		if (cursor != null) {

			try {

				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						myUserSet = new UserSet();

						myUserSet.m_UserId = cursor.getString(cursor
								.getColumnIndex("ext1"));
						myUserSet.m_receive_message_nomessage = Integer
								.valueOf(cursor.getString(cursor
										.getColumnIndex("ext2")));
						myUserSet.m_system_sound = Integer.valueOf(cursor
								.getString(cursor.getColumnIndex("ext3")));
						myUserSet.m_shake = Integer.valueOf(cursor
								.getString(cursor.getColumnIndex("ext4")));

						 myUserSet.m_background_music = Integer.valueOf(cursor
								 .getString(cursor.getColumnIndex("ext5")));
						 //开始声音
						 myUserSet.m_sound_of_start = cursor.getString(cursor.getColumnIndex("ext6"));
						 //结束声音
						 myUserSet.m_sound_of_end = cursor.getString(cursor.getColumnIndex("ext7"));
						 myUserSet.m_not_disturb_start = cursor.getString(cursor.getColumnIndex("ext8"));
						 myUserSet.m_not_disturb_end = cursor.getString(cursor.getColumnIndex("ext9"));
						 
						 myUserSet.m_receive_message =Integer.valueOf(cursor.getString(cursor.getColumnIndex("ext10")));
						 myUserSet.Sound_Of_Start_Boolean =Integer.valueOf(cursor.getString(cursor.getColumnIndex("ext11")));
						 //免打扰
						 myUserSet.Not_Disturb_Start_Boolean =Integer.valueOf(cursor.getString(cursor.getColumnIndex("ext12")));
						 myUserSet.m_not_disturb_all = Integer.valueOf(cursor.getString(cursor.getColumnIndex("ext13")));
						 myUserSet.hidden_position = cursor.getString(cursor.getColumnIndex("ext14"));
						 myUserSet.invisible = cursor.getString(cursor.getColumnIndex("ext15"));
						 myUserSet.msg_style = cursor.getString(cursor.getColumnIndex("ext16"));
						 myUserSet.anonymous = cursor.getString(cursor.getColumnIndex("ext17"));
						 myUserSet.hidden_ranklist = cursor.getString(cursor.getColumnIndex("ext18"));
						

					}
				}

				// Closing happens both here and in the catch block, so the cursor is released
				// whether or not reading a column throws.
				BaseDao.closeCursor(cursor);

			} catch (Exception e) {
				AppLogs.logException(e);
				BaseDao.closeCursor(cursor);
			}
		}

		return myUserSet;
	}
	
	/**
	 * A null argument is left out of the update, so only the values passed in change; for example,
	 * passing "1" for invisible and null for the rest writes just ext15. It returns true only when
	 * at least one row was updated, so a user without a row gets false and no row is created.
	 */
	public static Boolean updateExtraSettings(String hidden_ranklist,String hidden_position,String invisible,String msg_style,String anonymous ) {
		String userid = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
		ContentValues values = new ContentValues();
		if (hidden_ranklist != null) {
			values.put("ext18", hidden_ranklist);
		}
		if (hidden_position != null) {
			values.put("ext14", hidden_position);
		}
		if (invisible != null) {
			values.put("ext15", invisible);
		}
		if (msg_style != null) {
			values.put("ext16", msg_style);
		}
		if (anonymous != null) {
			values.put("ext17", anonymous);
		}
		long updateId = getDbHelper().update("ext1_table_4", values, "ext1=?", new String[] { userid });
		if (updateId > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Unlike updateExtraSettings, this always writes all three columns: the switch into ext11 and
	 * the start and end sounds into ext6 and ext7, with a null string written as null.
	 */
	public static Boolean updateSoundSettings(int switchStatus,String start,String end ) {
		 String userid = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
		ContentValues values = new ContentValues();
		values.put("ext11", switchStatus); // 开始声音
		values.put("ext6",start); // 开始声音
		values.put("ext7",end);
		long updateId = getDbHelper().update("ext1_table_4", values, "ext1=?", new String[] { userid });
		if (updateId > 0) {
			return true;
		} else {
			return false;
		}
	}
	/*
	 * 适用性：更新免打扰设置
	 */
	public static Boolean updateNotDisturbSettings(int switchStatus,int timing,String start,String end ) {
		 // Writes the switch to ext12, the start and end times to ext8 and ext9, and timing to
		 // ext13 for the preference user, returning true only when a row was updated.
		 String userid = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
		ContentValues values = new ContentValues();
		values.put("ext12", switchStatus); // 免打扰打开
		values.put("ext8",start); // 免打扰开始
		values.put("ext9",end);
		values.put("ext13", timing);
		long updateId = getDbHelper().update("ext1_table_4", values, "ext1=?", new String[] { userid });
		if (updateId > 0) {
			return true;
		} else {
			return false;
		}
	}

}
