package com.elvoria.common;

import com.elvoria.model.net.HttpClient;

public final class DisplayUtil {

	/** Result of a message upload task (MessageSendTask). */
	public interface EventListener {
		void onTaskComplete(int taskId, HttpClient.HttpResponse response);
	}
}
