package com.elvoria.common.service;

import android.app.IntentService;
import android.os.Handler;
import android.os.Looper;

/** An IntentService whose work can hand results to the main thread with post(Runnable). */
public abstract class BaseTaskIntentService extends IntentService {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BaseTaskIntentService(String name) {
		super(name);
	}

	/** Runs the runnable on the main thread. */
	public void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
