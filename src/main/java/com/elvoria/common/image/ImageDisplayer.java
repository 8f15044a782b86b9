package com.elvoria.common.image;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/** The app's default image displayer: a short fade-in for images fetched from network or disk. */
public class ImageDisplayer extends FadeInBitmapDisplayer {
	public ImageDisplayer() {
		super(300);
	}
}
