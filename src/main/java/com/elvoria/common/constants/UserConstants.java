package com.elvoria.common.constants;

import java.util.HashMap;
import java.util.Map;

/** Names the server gives to the user's relations, kept for the session. */
public class UserConstants {
	/** Section titles of the guard lists, keyed by the is_angel code ("0", "1", "2"); from the pref "watchTitle". */
	public static Map<String, String> userWatchName = new HashMap<String, String>();
}
