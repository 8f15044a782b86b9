package com.elvoria.nearby.task;

import com.elvoria.nearby.callback.TaskCallback;

/**
 * Asks the server to remove the user from the friends, as AddFriendTask asks to add one. Answers onTaskResult(5,
 * {"result": Boolean, "content": the server's message or null}).
 */
public final class DeleteFriendTask extends AddFriendTask {

	public DeleteFriendTask(TaskCallback callback) {
		super(callback, "http://friend.app.example/friend_delete.php", 5);
	}
}
