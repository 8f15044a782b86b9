/*
 * Each method builds an explicit Intent for one screen and starts it from the caller's context;
 * openVipPage and openSettings only delegate to open and openVipSettings, so the VIP page and the
 * VIP rights settings page each have two entry names.
 */
package com.elvoria.control.init;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elvoria.more.view.VipActivity;
import com.elvoria.more.view.VipRightsSettingsActivity;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.view.UserInfoDetailActivity;

/** Opens the VIP pages and a user's profile. */
public final class SettingsNavigator {

	public static void open(Context context) {
		context.startActivity(new Intent(context, VipActivity.class));
	}

	public static void openVipPage(Context context) {
		open(context);
	}

	public static void openVipSettings(Context context) {
		context.startActivity(new Intent(context, VipRightsSettingsActivity.class));
	}

	public static void openSettings(Context context) {
		openVipSettings(context);
	}

	public static void openUserDetail(FragmentActivity activity, String userid, UserBaseInfo userInfo) {
		Intent intent = new Intent(activity, UserInfoDetailActivity.class);
		// Both extras travel under fixed string keys, so the detail screen has to look them up by
		// exactly "userid" and "userInfo".
		intent.putExtra("userid", userid);
		intent.putExtra("userInfo", userInfo);
		activity.startActivity(intent);
	}
}
