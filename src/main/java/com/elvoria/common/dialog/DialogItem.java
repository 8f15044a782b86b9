package com.elvoria.common.dialog;

/** One row of a ListMenuDialog: an id handed to the listener, a title and an optional subtitle. */
public class DialogItem {
	private final int id;
	private final String title;
	private final String subtitle;

	public DialogItem(int id, String title) {
		this(id, title, null);
	}

	/** A two-line row; callers use it for their choice with id 1. */
	public DialogItem(String title, String subtitle) {
		this(1, title, subtitle);
	}

	public DialogItem(int id, String title, String subtitle) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
