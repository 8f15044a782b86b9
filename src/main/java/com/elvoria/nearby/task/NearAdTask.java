package com.elvoria.nearby.task;

import com.elvoria.nearby.callback.TaskCallback;

/** The ad request under the name the nearby, wallet and my pages use: AdInfoTask. */
public final class NearAdTask extends AdInfoTask {
	public NearAdTask(TaskCallback callback, int taskId) {
		super(callback, taskId);
	}
}
