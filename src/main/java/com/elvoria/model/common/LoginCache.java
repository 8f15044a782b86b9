package com.elvoria.model.common;

/** The account typed at the last login, kept for the session; cleared at logout. */
public final class LoginCache {
	public static String account = "";
	public static String token = "";
	public static String password = "";

	private LoginCache() {
	}
}
