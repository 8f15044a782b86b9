/*
 * Holds one medal as a Gson-filled bean: AdInfoParser.parseMedalList reads each entry of an
 * answer's "data" array into it, matching JSON keys to these field names, so renaming a field
 * stops that key from being read.
 */
package com.elvoria.more.entity;

import java.io.Serializable;

/** One medal: its name, description, the charm it adds, and its grey and lit images. */
public class MedalEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String desc;
	private String charm;
	private String image;
	/**
	 * Lit image, read from the key image_lighten.
	 */
	private String image_lighten;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCharm() {
		return charm;
	}

	public void setCharm(String charm) {
		this.charm = charm;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_lighten() {
		return image_lighten;
	}

	public void setImage_lighten(String image_lighten) {
		this.image_lighten = image_lighten;
	}
}
