package com.elvoria.control.event;

import android.os.Handler;
import android.os.Looper;

import com.elvoria.control.tools.AppLogs;

/**
 * Runs callback.onEvent(event) on a worker thread (isCallback = onUiThread = false). The worker
 * may hand a result back with setResult(e) + sendResult() (or postResult(e) + complete()); the UI
 * callback then gets onEvent(result) on the main thread with isCallback = onUiThread = true.
 */
public class TaskAgent {
	private Event event;
	private Event result;
	private EventCallback callback;
	private EventCallback uiCallback;

	public void setParams(Event event) {
		this.event = event;
	}

	public void setEvent(Event event) {
		setParams(event);
	}

	public void setCallback(EventCallback callback) {
		setCallbacks(callback, callback);
	}

	public void setCallbacks(EventCallback worker, EventCallback ui) {
		callback = worker;
		uiCallback = ui;
	}

	public void execute() {
		final Event e = event != null ? event : new Event();
		e.setPass(this, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (callback != null) {
						callback.onEvent(e);
					}
				} catch (Exception ex) {
					AppLogs.error(ex);
				}
			}
		}, "TaskAgent").start();
	}

	public void setResult(Event result) {
		this.result = result;
	}

	public void postResult(Event result) {
		setResult(result);
	}

	/** Delivers the result (or the original event if none was set) to the UI callback on the main thread. */
	public void sendResult() {
		final Event e = result != null ? result : event != null ? event : new Event();
		e.setPass(this, true);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uiCallback != null) {
					uiCallback.onEvent(e);
				}
			}
		});
	}

	public void complete() {
		sendResult();
	}
}
