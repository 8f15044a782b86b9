package com.elvoria.common.callback;

/**
 * Item events from an adapter or view to its screen; implementers override the form(s) they use.
 */
public interface EventListener {
	default void onEvent(int eventId, Object data) {
	}

	default void onEvent(int eventId, Object data, Object extra1, Object extra2) {
	}

	default void handleEvent(int eventId, Object data, Object extra1, Object extra2) {
		onEvent(eventId, data, extra1, extra2);
	}
}
