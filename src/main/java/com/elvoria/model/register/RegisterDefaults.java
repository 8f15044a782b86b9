package com.elvoria.model.register;

/** What the new account already holds, for the sign-up profile (RegisterActivity): nickname, gender ("m"/"f", "1"/"2"), avatar. */
public final class RegisterDefaults {
	public static String nickname;
	public static String gender;
	public static String avatar;

	private RegisterDefaults() {
	}
}
