/*
 * Packs a profile page's extras into a Bundle under the keys userid, isSelf and nickname;
 * getIntentParams returns the same Bundle as create.
 */
package com.elvoria.view;

import android.os.Bundle;

/** The extras a profile page (ViewLauncher) is opened with. */
public final class ProfileIntentFactory {
	private ProfileIntentFactory() {
	}

	public static Bundle create(String userid, boolean isSelf, String nickname) {
		Bundle extras = new Bundle();
		extras.putString("userid", userid);
		extras.putBoolean("isSelf", isSelf);
		extras.putString("nickname", nickname);
		return extras;
	}

	public static Bundle getIntentParams(String userid, boolean isSelf, String nickname) {
		return create(userid, isSelf, nickname);
	}
}
