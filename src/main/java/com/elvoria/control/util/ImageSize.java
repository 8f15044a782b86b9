package com.elvoria.control.util;

/** A target size in pixels for scaling and compressing images. */
public class ImageSize {
	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
