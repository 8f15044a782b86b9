/*
 * Opens a user's detail screen by handing the activity, id and info unchanged to
 * SettingsNavigator.openUserDetail.
 */
package com.elvoria.control.init;

import android.support.v4.app.FragmentActivity;

import com.elvoria.nearby.entity.UserBaseInfo;

public final class UserPageLauncher {

	public static void open(FragmentActivity activity, String userid, UserBaseInfo userInfo) {
		SettingsNavigator.openUserDetail(activity, userid, userInfo);
	}
}
