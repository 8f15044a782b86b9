package com.elvoria.ranking.entity;

import java.util.List;

/**
 * One row of a ranking list ("data" of the ranklist answer). Everything is text except medal_id,
 * a list of medal image urls.
 */
public class RankingUser {

	private String userid;
	private String nickname;
	private String avatar;
	private String age;
	/** "1" male, otherwise female */
	private String gender;
	/** sign recording url */
	private String signsound;
	/** sign recording length in seconds, "0" for none */
	private String duration;
	private String signtext;
	private String description;
	/** "0" for none */
	private String vip_level;
	/** "0" none, "2" diamond, "3" black, other gold */
	private String vip_type;
	/** "0" for none */
	private String car_verify;
	private String car_img;
	private List<String> medal_id;
	/** "1" when the photo is verified */
	private String avatar_verify;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getSignsound() {
		return signsound;
	}

	public String getDuration() {
		return duration;
	}

	public String getSigntext() {
		return signtext;
	}

	public String getDescription() {
		return description;
	}

	public String getVip_level() {
		return vip_level;
	}

	public String getVip_type() {
		return vip_type;
	}

	public String getCar_verify() {
		return car_verify;
	}

	public String getCar_img() {
		return car_img;
	}

	public List<String> getMedal_id() {
		return medal_id;
	}

	public String getAvatar_verify() {
		return avatar_verify;
	}
}
