package com.elvoria.dynamic.entity;

import java.io.Serializable;

/** A picture's size as the server sends it: width and height as text. */
public class Pic_Size implements Serializable {
	private static final long serialVersionUID = 1L;
	private String width;
	private String height;

	public Pic_Size() {
	}

	public Pic_Size(String width, String height) {
		this.width = width;
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
