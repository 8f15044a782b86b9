package com.elvoria.ranking.entity;

/**
 * One row of a "love" ranking: a couple (from_ user and the other user) with their closeness
 * number and its trend ("1" up, "2" down).
 */
public class LoveRankingUser {

	private String from_uid;
	private String from_avatar;
	private String from_nickname;
	private String from_vip_level;
	private String uid;
	private String avatar;
	private String nickname;
	private String vip_level;
	private String friendly;
	private String trend;

	public String getFrom_uid() {
		return from_uid;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public String getFrom_nickname() {
		return from_nickname;
	}

	public String getFrom_vip_level() {
		return from_vip_level;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getVip_level() {
		return vip_level;
	}

	public String getFriendly() {
		return friendly;
	}

	public String getTrend() {
		return trend;
	}
}
