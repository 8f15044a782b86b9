package com.elvoria.view.activity;

/** A handler the page calls through the JS bridge (JsWebViewClient.registerHandler), with the message's data. */
public interface JsHandler {
	void handle(Object data);
}
