package com.elvoria.nearby.entity;

import java.io.Serializable;

/** Part of a user's profile (UserInfo); the server's fields are not read by the app. */
public class UserHonor implements Serializable {
	private static final long serialVersionUID = 1L;
}
