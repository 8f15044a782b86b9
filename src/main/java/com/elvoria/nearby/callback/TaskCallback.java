package com.elvoria.nearby.callback;

import java.util.Map;

/**
 * Task -> screen result callback: a task reports its id and a result map from onPostExecute.
 */
public interface TaskCallback {
	void onTaskResult(int taskId, Map<String, Object> result);

	default void onResult(int taskId, Map<String, Object> result) {
		onTaskResult(taskId, result);
	}

	default void onTaskComplete(int taskId, Map<String, Object> result) {
		onTaskResult(taskId, result);
	}
}
