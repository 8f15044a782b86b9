/*
 * Holds one VIP right as a plain serializable bean; VipTotal keeps a list of these beside its
 * products.
 */
package com.elvoria.more.entity;

import java.io.Serializable;

/** One right a VIP level gives: icon, title and description. */
public class VipRight implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String icon;
	private String title;
	private String desc;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
