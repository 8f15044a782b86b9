package com.elvoria.nearby.entity;

import java.io.Serializable;

/** One photo of a user's album as the photo list answers it. */
public class UserPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String thumb;
	private String large;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}
}
