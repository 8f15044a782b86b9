package com.elvoria.control.event;

/** Receives an Event; through a TaskAgent once on a worker thread, then (if a result is sent) on the UI thread. */
public interface EventCallback {
	void onEvent(Event event);
}
