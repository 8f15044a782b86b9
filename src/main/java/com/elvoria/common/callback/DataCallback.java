/*
 * Hands an action id and a raw data map to a listener.
 */
package com.elvoria.common.callback;

import java.util.Map;

public interface DataCallback {
	void onAction(int actionId, Map data);
}
