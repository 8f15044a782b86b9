/*
 * Saves a fetched nearby-user list into the current account's local database and loads it back.
 * Both methods take the account from the "userid" value in SharePreferenceHelp and resolve their
 * daos on every call. Saving replaces the whole nearby list and writes each user's details through
 * UserInfoDao. NearbyUserDao.queryAll needs those detail rows for its join.
 */
package com.elvoria.nearby.store;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.nearby.dao.NearbyUserDao;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.user.dao.UserInfoDao;
import com.elvoria.user.model.UserInfo;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

public final class NearbyUserStore {

	/**
	 * 保存附近的人到本地数据库
	 * 
	 * @param nearbyUserInfos
	 */
	public static void saveNearbyUsers(List<UserBaseInfo> nearbyUserInfos) {
		NearbyUserDao nearbyUserDao = NearbyUserDao
				.getInstance(SharePreferenceHelp.getInstance(
						ApplicationBase.context).getStringValue("userid"));
		
		UserInfoDao daoInfo = UserInfoDao.getInstance(SharePreferenceHelp.getInstance(
				ApplicationBase.context).getStringValue("userid"));

		if (nearbyUserDao != null) {
			// Clearing runs even for a null or empty list, so saving an empty list leaves no
			// nearby users stored.
			nearbyUserDao.clear();
		}
	

		if (nearbyUserInfos != null && nearbyUserInfos.size() > 0) {
			for (int i = 0; i < nearbyUserInfos.size(); i++) {
				UserBaseInfo info = nearbyUserInfos.get(i);
				if (nearbyUserDao != null) {
					nearbyUserDao.insert(info);
				}
				
				// These fields go into the detail row; remark is copied through setRemarkName.
				UserInfo user = new UserInfo();
				user.setUserid(info.getUserid());
				user.setNickname(info.getNickname());
				user.setAvatar(info.getAvatar());
				user.setSigntext(info.getSigntext());
				user.setRemarkName(info.getRemark());
				user.setAge(info.getAge());
				user.setGender(info.getGender());
				user.setSignsound(info.getSignsound());
				user.setLevel(info.getLevel());
				
				user.setDistance(info.getDistance());
				user.setVip_level(info.getVip_level());
				user.setLastlogin(info.getLastlogin());
				
				
				user.setSignsoundtime(info.getSignsoundtime());
				
				user.setMedal_id(info.getMedal_id());
				user.setAvatar_verify(info.getAvatar_verify());
				user.setCar_verify(info.getCar_verify());
				user.setCar_img(info.getCar_img());
				
				
				// contains picks insert or update, so a user already stored gets its detail row
				// overwritten rather than duplicated.
				if (!daoInfo.contains(info.getUserid())){
					// 本地没有该用户的数据，则插入数据库
					daoInfo.insert(user);													
				}else{//更新数据
					daoInfo.update(user);	
				}
			}

		}
	}

	/**
	 * 读取本地保存的附近的人
	 */
	public static List<UserBaseInfo> loadNearbyUsers() {

		NearbyUserDao nearbyUserDao = NearbyUserDao
				.getInstance(SharePreferenceHelp.getInstance(
						ApplicationBase.context).getStringValue("userid"));
		if (nearbyUserDao != null) {
			return nearbyUserDao.queryAll();
		}
		// Reached only when getInstance yields null; callers still get an empty list, never null.
		return new ArrayList<UserBaseInfo>();
	}

}
