package com.elvoria.common.receiver;

import com.elvoria.model.entity.UserSet;

/** The session's message settings (receive, do-not-disturb, display), applied to incoming messages; current is null after logout. */
public class SessionBroadcast {
	public static SessionBroadcast current;
	private UserSet userSet;

	public static synchronized SessionBroadcast getInstance() {
		if (current == null)
			current = new SessionBroadcast();
		return current;
	}

	public void updateUserSet(UserSet set) {
		userSet = set;
	}
}
