/*
 * Serializable holder for one invitation type: id, name and image url, each with a plain getter
 * and setter.
 */
package com.elvoria.invite.entity;

import java.io.Serializable;

/**
 * 邀约类型 (type_list.php data[]: tid, name, img_url)
 */
public class InviteType implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String tid;
	private String name;
	private String img_url;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
