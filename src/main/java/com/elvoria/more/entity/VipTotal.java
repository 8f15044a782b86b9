/*
 * Groups one VIP page's data: the setters store the given lists themselves, so later changes made
 * to those lists through any reference show through the getters.
 */
package com.elvoria.more.entity;

import java.io.Serializable;
import java.util.List;

/** One VIP page (tab): its title, its products and its rights. */
public class VipTotal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * Null until setInfo is called.
	 */
	private List<VipInfo> info;
	private List<VipRight> rights;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VipInfo> getInfo() {
		return info;
	}

	public void setInfo(List<VipInfo> info) {
		this.info = info;
	}

	public List<VipRight> getRights() {
		return rights;
	}

	public void setRights(List<VipRight> rights) {
		this.rights = rights;
	}
}
