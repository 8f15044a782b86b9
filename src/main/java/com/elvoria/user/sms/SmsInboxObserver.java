/*
 * Watches the SMS inbox and scans messages newest first after each change. Each unread message
 * that contains the app's registration marker string is marked read. A number is then taken from
 * its body and broadcast inside this app's package, under an action chosen by mode. Any exception
 * is printed and swallowed.
 */
package com.elvoria.user.sms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.elvoria.R;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;

public final class SmsInboxObserver extends ContentObserver {

	/**
	 * Used for the inbox query, the marker string lookup and the read-flag update.
	 */
	private Activity activity;
	/**
	 * mode = 1 发送 userreg 广播; 其他值发送 userreg_2 广播
	 */
	public int mode = 1;

	/**
	 * The handler passed to the base class sets where onChange is delivered; mode picks the
	 * broadcast action.
	 */
	public SmsInboxObserver(Handler handler, Activity act, int mode) {
		super(handler);
		this.activity = act;
		this.mode = mode;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cusor = null;
		try {
			// Sorting by date descending puts the newest messages first, which the break on the
			// first read message depends on.
			final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
			cusor = activity.getContentResolver().query(
					SMS_INBOX,
					new String[] { "_id",
							"body", "read" },
					null, null, "date desc");
			if (cusor != null) {
				final int m_idColumn = cusor
						.getColumnIndex("_id");
				final int smsbodyColumn = cusor
						.getColumnIndex("body");
				final int readColumn = cusor
						.getColumnIndex("read");
				while (cusor.moveToNext()) {
					final String Read = cusor.getString(readColumn);
					if (!"1".equals(Read)) {// 信箱里的未读短信
						// Only read == "0" is examined, and only a message with the marker is marked
						// read. Other values that are not "1" are skipped without ending the loop.
						if ("0".equals(Read)) {
							final String content = cusor.getString(smsbodyColumn);
							if (!StringUtil.isEmpty(content)) {
								// Messages without the marker stay unread and are skipped.
								if (content.indexOf(activity.getResources().getString(
										R.string.reg_sms_nameindex)) >= 0) {
									if (activity != null) {
										final String m_ID = cusor.getString(m_idColumn)
												.trim();
										final ContentValues cv = new ContentValues();
										// Once the match is marked read, the next onChange stops
										// at it instead of broadcasting the same number again.
										cv.put("read", "1");
										activity.getContentResolver().update(SMS_INBOX,
												cv, "_id=?",
												new String[] { m_ID });
									}
									// The message is already marked read here, so an empty
									// extraction uses it up without sending any broadcast.
									final String shownumber = DensityUtil.extractNumber(content);
									if (!StringUtil.isEmpty(shownumber)) {
										if (1 == mode) {
											Intent intent = new Intent("com.elvoria.userinfo.userreg");
											// Setting the package limits delivery of the number to
											// this app's own receivers.
											intent.setPackage(ApplicationBase.instance.getPackageName());
											intent.putExtra("number",shownumber);
											ApplicationBase.instance.sendBroadcast(intent);
										} else {
											Intent intent = new Intent("com.elvoria.userinfo.userreg_2");
											intent.setPackage(ApplicationBase.instance.getPackageName());
											intent.putExtra("number",shownumber);
											ApplicationBase.instance.sendBroadcast(intent);
										}
									}
								}
							}
						}
					} else {
						// 按时间倒序，遇到已读短信即停止
						break;
					}
				}
				cusor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cusor != null) {
				cusor.close();
			}
		}
	}

}
