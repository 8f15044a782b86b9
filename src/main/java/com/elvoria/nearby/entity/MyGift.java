/*
 * Serializable holder of a received gift's id, name, image and count, filled by Gson from the
 * "data" entries of a gift wall answer in AdInfoParser.parse.
 */
package com.elvoria.nearby.entity;

import java.io.Serializable;

/** One row of a user's gift wall: a gift received and how many. */
public class MyGift implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	/**
	 * Held as a String, so callers that need a number must parse it.
	 */
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
