package com.elvoria.model.register;

/** What an outside sign-in handed over for the sign-up profile: nickname, gender ("m"/"f", "1"/"2"), avatar. */
public final class RegisterDefaults {
	public static String nickname;
	public static String gender;
	public static String avatar;

	private RegisterDefaults() {
	}
}
