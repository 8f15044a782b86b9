package com.elvoria.view;

import com.elvoria.nearby.view.UserPhotoActivity;

/** The screens ViewLauncher opens by tag. */
public enum ViewEventTag {
	/** One user's photo grid. */
	View_UserPhoto(UserPhotoActivity.class);

	final Class<?> screen;

	ViewEventTag(Class<?> screen) {
		this.screen = screen;
	}
}
