/*
 * Holds the VIP permission values attached to a UserBaseInfo, each kept as a String, and is
 * serialized along with it. The no-argument constructor leaves every value empty, and the
 * five-argument one sets them in declaration order. It keeps Object's equals and hashCode, so two
 * VipPerm objects are equal only when they are the same object.
 */
package com.elvoria.nearby.entity;

import java.io.Serializable;

public class VipPerm implements Serializable {

	/**
	 * Fixed so VipPerm data serialized inside a UserBaseInfo reads back; changing it makes older
	 * data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** 是否能够收藏附近的人 */
	private String favorite_enable = "";
	/** 隐藏位置的特权 */
	private String hidden_position_enable = "";
	/** 是否有隐藏名人堂的特权 */
	private String hidden_ranklist_enable = "";
	/** 个性签名语音时长限制 */
	private String max_signsoundtime = "";
	/** 是否能够使用附近的人搜索的特权 */
	private String nearlist_search_enable = "";

	public VipPerm() {

	}

	/**
	 * Arguments are stored as given, so a null replaces the empty default with null.
	 */
	public VipPerm(String favorite_enable, String hidden_position_enable,
			String hidden_ranklist_enable, String max_signsoundtime,
			String nearlist_search_enable) {
		super();
		this.favorite_enable = favorite_enable;
		this.hidden_position_enable = hidden_position_enable;
		this.hidden_ranklist_enable = hidden_ranklist_enable;
		this.max_signsoundtime = max_signsoundtime;
		this.nearlist_search_enable = nearlist_search_enable;
	}

	public String getFavorite_enable() {
		return favorite_enable;
	}

	public void setFavorite_enable(String favorite_enable) {
		this.favorite_enable = favorite_enable;
	}

	public String getHidden_position_enable() {
		return hidden_position_enable;
	}

	public void setHidden_position_enable(String hidden_position_enable) {
		this.hidden_position_enable = hidden_position_enable;
	}

	public String getHidden_ranklist_enable() {
		return hidden_ranklist_enable;
	}

	public void setHidden_ranklist_enable(String hidden_ranklist_enable) {
		this.hidden_ranklist_enable = hidden_ranklist_enable;
	}

	public String getMax_signsoundtime() {
		return max_signsoundtime;
	}

	public void setMax_signsoundtime(String max_signsoundtime) {
		this.max_signsoundtime = max_signsoundtime;
	}

	public String getNearlist_search_enable() {
		return nearlist_search_enable;
	}

	public void setNearlist_search_enable(String nearlist_search_enable) {
		this.nearlist_search_enable = nearlist_search_enable;
	}

	@Override
	public String toString() {
		// This is the text that UserBaseInfo.toString shows for vip_perm.
		return "VipPerm [favorite_enable=" + favorite_enable
				+ ", hidden_position_enable=" + hidden_position_enable
				+ ", hidden_ranklist_enable=" + hidden_ranklist_enable
				+ ", max_signsoundtime=" + max_signsoundtime
				+ ", nearlist_search_enable=" + nearlist_search_enable + "]";
	}

}
