/*
 * Holds one guard entry as a Gson bean: AdInfoParser.parseWatchList reads each "data" entry into
 * it by field name, and for type 0 writes the whole list back to prefs under "WatchMeList" plus
 * the user id with gson.toJson, so these field names shape both the answer mapping and that cache.
 */
package com.elvoria.more.entity;

import java.io.Serializable;

/** A guard of the user (or one the user guards): is_angel 1 = guardian angel, 0 = soon, 2 = ever. */
public class WatchEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	private String nickname;
	private String avatar;
	/**
	 * Kept as a string such as "0", "1" or "2"; the section titles cached in "watchTitle" are
	 * keyed by this value.
	 */
	private String is_angel;
	private String description;
	private String watch_honor;
	private String friendly;
	private String watch_name;
	/**
	 * Kept as text, not a number; parse it before doing any arithmetic with it.
	 */
	private String percent;
	private String watch_type;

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

	public String getIs_angel() {
		return is_angel;
	}

	public void setIs_angel(String is_angel) {
		this.is_angel = is_angel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWatch_honor() {
		return watch_honor;
	}

	public void setWatch_honor(String watch_honor) {
		this.watch_honor = watch_honor;
	}

	public String getFriendly() {
		return friendly;
	}

	public void setFriendly(String friendly) {
		this.friendly = friendly;
	}

	public String getWatch_name() {
		return watch_name;
	}

	public void setWatch_name(String watch_name) {
		this.watch_name = watch_name;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getWatch_type() {
		return watch_type;
	}

	public void setWatch_type(String watch_type) {
		this.watch_type = watch_type;
	}
}
