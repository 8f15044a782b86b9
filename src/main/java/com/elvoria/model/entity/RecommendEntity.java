/*
 * Serializable holder for one recommended user: userid, nickname and avatar, each with a plain
 * getter and setter.
 */
package com.elvoria.model.entity;

import java.io.Serializable;

/** One recommended user of recommend.php: userid, nickname, avatar. */
public class RecommendEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;
	private String avatar;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
