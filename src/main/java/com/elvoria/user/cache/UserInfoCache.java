package com.elvoria.user.cache;

import com.elvoria.user.dao.UserInfoDao;
import com.elvoria.user.model.UserInfo;

/** The profiles kept on the device (the signed-in user's own and others'), over UserInfoDao. */
public class UserInfoCache {

	public static void save(UserInfo info) {
		new UserInfoDao().saveUserInfo(info);
	}

	public void saveUserInfo(UserInfo info) {
		save(info);
	}

	public UserInfo getUserInfo(String userid) {
		return new UserInfoDao().getUserInfo(userid);
	}
}
