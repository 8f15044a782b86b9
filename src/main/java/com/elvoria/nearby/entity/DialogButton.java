package com.elvoria.nearby.entity;

import java.io.Serializable;

/** One button of a server-given chat dialog: its id, text and the action (an app link) it runs, if any. */
public class DialogButton implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String text = "";
	private String action = "";

	public DialogButton(String id, String text, String action) {
		this.id = id;
		this.text = text;
		this.action = action;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getAction() {
		return action;
	}
}
