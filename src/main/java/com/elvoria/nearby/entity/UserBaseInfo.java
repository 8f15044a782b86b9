/*
 * Holds one user's profile for the nearby list. Almost every value is a String, with VIP
 * permissions in a nested VipPerm and medals as a list of strings. It is filled either by the
 * all-fields constructor or through setters, as NearbyUserDao.queryAll does row by row, and
 * NearbyUserStore copies it into UserInfo for storage. Identity is the userid alone, used by both
 * equals and hashCode, so hash-based collections treat two objects with the same userid as one
 * user. It is Serializable, and so are its nested VipPerm and ArrayList values.
 */
package com.elvoria.nearby.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBaseInfo implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable across compatible class changes; changing
	 * it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** 用户昵称 */
	private String nickname = "";
	/** 用户的头像地址 */
	private String avatar = "";
	/** 签名 */
	private String signtext = "";
	/** 备注名 */
	private String remark = "";
	/** 用户的年龄 */
	private String age = "";
	/**
	 * NearbyUserDao.queryAll never sets this field. Users loaded from the local table therefore
	 * keep the empty default here, and the same holds for height, weight, blogs, dateline,
	 * vip_type, vip_perm, medal_id, isfavorited and friendly.
	 */
	private String isfollowed = "";
	/** 用户的性别 */
	private String gender = "";
	/** 用户的签名语音 */
	private String signsound = "";
	/** 用户的个性语音时长 */
	private String signsoundtime = "";
	/** 用户的等级 */
	private String level = "";
	/** 距离 */
	private String distance = "";
	/** 最后登录时间 */
	private String lastlogin = "";
	/** 用户的身高 */
	private String height = "";
	/** 用户的体重 */
	private String weight = "";
	private String blogs = "";
	/** 用户的userid */
	private String userid = "";
	/** 用户的车辆认证 */
	private String car_verify = "0";
	/** 用户的车辆图片 */
	private String car_img = "";
	private String dateline = "";
	/** 金币数量 */
	private String goldcoin = "";
	/** 头像认证 */
	private String avatar_verify = "0";
	/** vip 等级 */
	private String vip_level = "0";
	/** vip 类型 */
	private String vip_type = "";
	/** vip 特权 */
	private VipPerm vip_perm = null;
	/** 勋章图标集合 */
	private ArrayList<String> medal_id = new ArrayList<String>();
	/** 用户是否被收藏 */
	private String isfavorited = "";
	/** 好友状态 */
	private String friendly = "";

	public UserBaseInfo() {
	}

	/**
	 * Each argument is assigned as given, including null, so a null argument replaces the field's
	 * blank or "0" default. The medal_id list is kept by reference, so the caller's later changes
	 * to it show here.
	 */
	public UserBaseInfo(String nickname, String avatar, String signtext,
			String remark, String age, String isfollowed, String gender,
			String signsound, String signsoundtime, String level,
			String distance, String lastlogin, String height, String weight,
			String blogs, String userid, String car_verify, String car_img,
			String dateline, String goldcoin, String avatar_verify,
			String vip_level, String vip_type, VipPerm vip_perm,
			ArrayList<String> medal_id, String isfavorited, String friendly) {
		super();
		this.nickname = nickname;
		this.avatar = avatar;
		this.signtext = signtext;
		this.remark = remark;
		this.age = age;
		this.isfollowed = isfollowed;
		this.gender = gender;
		this.signsound = signsound;
		this.signsoundtime = signsoundtime;
		this.level = level;
		this.distance = distance;
		this.lastlogin = lastlogin;
		this.height = height;
		this.weight = weight;
		this.blogs = blogs;
		this.userid = userid;
		this.car_verify = car_verify;
		this.car_img = car_img;
		this.dateline = dateline;
		this.goldcoin = goldcoin;
		this.avatar_verify = avatar_verify;
		this.vip_level = vip_level;
		this.vip_type = vip_type;
		this.vip_perm = vip_perm;
		this.medal_id = medal_id;
		this.isfavorited = isfavorited;
		this.friendly = friendly;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getSigntext() {
		return signtext;
	}

	public final void setSigntext(String signtext) {
		this.signtext = signtext;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getAge() {
		return age;
	}

	public final void setAge(String age) {
		this.age = age;
	}

	public final String getIsfollowed() {
		return isfollowed;
	}

	public final void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	public final String getGender() {
		return gender;
	}

	public final void setGender(String gender) {
		this.gender = gender;
	}

	public final String getSignsound() {
		return signsound;
	}

	public final void setSignsound(String signsound) {
		this.signsound = signsound;
	}

	public final String getSignsoundtime() {
		return signsoundtime;
	}

	public final void setSignsoundtime(String signsoundtime) {
		this.signsoundtime = signsoundtime;
	}

	public final String getLevel() {
		return level;
	}

	public final void setLevel(String level) {
		this.level = level;
	}

	public final String getDistance() {
		return distance;
	}

	public final void setDistance(String distance) {
		this.distance = distance;
	}

	public final String getLastlogin() {
		return lastlogin;
	}

	public final void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public final String getHeight() {
		return height;
	}

	public final void setHeight(String height) {
		this.height = height;
	}

	public final String getWeight() {
		return weight;
	}

	public final void setWeight(String weight) {
		this.weight = weight;
	}

	public final String getBlogs() {
		return blogs;
	}

	public final void setBlogs(String blogs) {
		this.blogs = blogs;
	}

	public final String getUserid() {
		return userid;
	}

	public final void setUserid(String userid) {
		this.userid = userid;
	}

	public final String getCar_verify() {
		return car_verify;
	}

	public final void setCar_verify(String car_verify) {
		this.car_verify = car_verify;
	}

	public final String getCar_img() {
		return car_img;
	}

	public final void setCar_img(String car_img) {
		this.car_img = car_img;
	}

	public final String getDateline() {
		return dateline;
	}

	public final void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public final String getGoldcoin() {
		return goldcoin;
	}

	public final void setGoldcoin(String goldcoin) {
		this.goldcoin = goldcoin;
	}

	public final String getAvatar_verify() {
		return avatar_verify;
	}

	public final void setAvatar_verify(String avatar_verify) {
		this.avatar_verify = avatar_verify;
	}

	public final String getVip_level() {
		return vip_level;
	}

	public final void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getVip_type() {
		return vip_type;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	/**
	 * Null unless set, because the field starts as null; check it before reading any permission.
	 */
	public VipPerm getVip_perm() {
		return vip_perm;
	}

	public void setVip_perm(VipPerm vip_perm) {
		this.vip_perm = vip_perm;
	}

	/**
	 * Returns the held list itself, so adding to it changes this object's medals.
	 */
	public final ArrayList<String> getMedal_id() {
		return medal_id;
	}

	/**
	 * Stores the reference passed in; a null here replaces the empty default list.
	 */
	public final void setMedal_id(ArrayList<String> medal_id) {
		this.medal_id = medal_id;
	}

	public final String getIsfavorited() {
		return isfavorited;
	}

	public final void setIsfavorited(String isfavorited) {
		this.isfavorited = isfavorited;
	}

	public final String getFriendly() {
		return friendly;
	}

	public final void setFriendly(String friendly) {
		this.friendly = friendly;
	}

	@Override
	public String toString() {
		// Prints every field, with vip_perm rendered through VipPerm.toString and any null field
		// shown as null.
		return "UserBaseInfo [nickname=" + nickname + ", avatar=" + avatar
				+ ", signtext=" + signtext + ", remark=" + remark + ", age="
				+ age + ", isfollowed=" + isfollowed + ", gender=" + gender
				+ ", signsound=" + signsound + ", signsoundtime="
				+ signsoundtime + ", level=" + level + ", distance=" + distance
				+ ", lastlogin=" + lastlogin + ", height=" + height
				+ ", weight=" + weight + ", blogs=" + blogs + ", userid="
				+ userid + ", car_verify=" + car_verify + ", car_img="
				+ car_img + ", dateline=" + dateline + ", goldcoin="
				+ goldcoin + ", avatar_verify=" + avatar_verify
				+ ", vip_level=" + vip_level + ", vip_type=" + vip_type
				+ ", vip_perm=" + vip_perm + ", medal_id=" + medal_id
				+ ", isfavorited=" + isfavorited + ", friendly=" + friendly
				+ "]";
	}

	@Override
	/**
	 * 只判断userid,两个类中只要userid相同而返回值就相同
	 */
	public boolean equals(Object o) {
		boolean equals = false;
		// A null or non-UserBaseInfo argument falls back to Object.equals, which is identity, so
		// the result here is always false.
		if (o == null || !(o instanceof UserBaseInfo)) {
			equals = super.equals(o);
		} else {
			// With a null userid only the very same object counts as equal, and userid.equals
			// below is never reached.
			if (userid == null) {
				equals = super.equals(o);
			} else {
				UserBaseInfo temp = (UserBaseInfo) o;
				// Same userid means equal whatever the other fields hold. Two fresh instances that
				// both keep the default empty userid are therefore equal, and a null temp.userid
				// gives false.
				equals = userid.equals(temp.userid);
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// Mirrors equals: equal userids give equal hashes, and a null userid falls back to the
		// identity hash just as equals falls back to identity.
		return userid == null ? super.hashCode() : userid.hashCode();
	}
}
