/*
 * Passes JSON messages between Java and page script. The page posts strings through the
 * _WVJBNative interface, and these are handed to dispatch on the UI thread. Java answers by
 * loading a javascript: URL that calls _handleMessageFromJava. Each side keeps its waiting
 * callbacks under generated ids and removes one when its responseId returns. The script is
 * injected after every load, and its early return stops a repeat injection on the same page from
 * resetting its maps.
 */
package com.elvoria.more.view.web;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvoria.control.tools.AppLogs;
import com.elvoria.view.activity.JsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A WebViewClient with a two-way JS bridge. The page gets window.WebViewJavascriptBridge with
 * send(data), registerHandler(name, fn) and callHandler(name, data, callback); its messages reach the handlers
 * registered here (or the default one), and callHandler here calls the page's handlers. "wvjbscheme" links are
 * the bridge's own and are consumed.
 */
public class JsWebViewClient extends WebViewClient {
	public interface JsCallback {
		void onResult(Object data);
	}

	/**
	 * Injected by onPageFinished. The page's callback ids start with "js_" and Java's with
	 * "java_".
	 */
	private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var handlers={},callbacks={},uid=0;"
			+ "function send(msg,cb){if(cb){var id='js_'+(++uid);callbacks[id]=cb;msg.callbackId=id;}"
			+ "_WVJBNative.post(JSON.stringify(msg));}"
			+ "window.WebViewJavascriptBridge={"
			+ "send:function(data,cb){send({data:data},cb);},"
			+ "registerHandler:function(n,f){handlers[n]=f;},"
			+ "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
			+ "_handleMessageFromJava:function(m){"
			+ "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
			+ "var h=handlers[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
			+ "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

	private final WebView webView;
	private final JsHandler defaultHandler;
	private final Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();
	/**
	 * Pending callHandler callbacks, keyed by the id sent as callbackId. Each is removed when its
	 * responseId arrives and stays if the page never answers.
	 */
	private final Map<String, JsCallback> callbacks = new HashMap<String, JsCallback>();
	/**
	 * Incremented before use, so the first id is "java_1".
	 */
	private int uniqueId = 0;

	public JsWebViewClient(WebView webView, JsHandler defaultHandler) {
		this.webView = webView;
		this.defaultHandler = defaultHandler;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void post(final String message) {
				// JavascriptInterface methods run on a WebView background thread. Posting to the
				// WebView moves dispatch, and with it the handler and callback maps, onto the UI
				// thread.
				JsWebViewClient.this.webView.post(new Runnable() {
					public void run() {
						dispatch(message);
					}
				});
			}
		}, "_WVJBNative");
	}

	public void registerHandler(String name, JsHandler handler) {
		handlers.put(name, handler);
	}

	/** Calls the page's handler "name" with data; its answer reaches callback. */
	public void callHandler(String name, JSONObject data, JsCallback callback) {
		try {
			JSONObject message = new JSONObject();
			message.put("handlerName", name);
			message.put("data", data);
			if (callback != null) {
				String id = "java_" + (++uniqueId);
				callbacks.put(id, callback);
				message.put("callbackId", id);
			}
			sendToPage(message);
		} catch (Exception e) {
			AppLogs.log("JsWebViewClient", "callHandler: " + e);
		}
	}

	/** One message from the page: an answer to callHandler, or a call of a handler registered here. */
	void dispatch(String text) {
		try {
			JSONObject message = new JSONObject(text);
			// A responseId marks the page's answer to an earlier callHandler. An id with no
			// waiting callback is dropped.
			String responseId = message.optString("responseId", null);
			if (responseId != null) {
				JsCallback callback = callbacks.remove(responseId);
				if (callback != null) {
					callback.onResult(message.opt("responseData"));
				}
				return;
			}
			String name = message.optString("handlerName", null);
			// A message without handlerName, as sent by the page's send(), goes to the default
			// handler. A name with no registered handler is ignored, but its callback is still
			// answered below.
			JsHandler handler = name == null ? defaultHandler : handlers.get(name);
			if (handler != null) {
				handler.handle(message.opt("data"));
			}
			// The answer carries only responseId, so the page's callback receives undefined as its
			// data.
			String callbackId = message.optString("callbackId", null);
			if (callbackId != null) {
				JSONObject response = new JSONObject();
				response.put("responseId", callbackId);
				sendToPage(response);
			}
		} catch (Exception e) {
			AppLogs.log("JsWebViewClient", "bad message: " + e);
		}
	}

	private void sendToPage(JSONObject message) {
		// The JSON text becomes an object literal argument in the script run by the page.
		webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava(" + message.toString() + ");");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Each new page starts without the bridge object, so it is injected again after every
		// finished load.
		view.loadUrl("javascript:" + BRIDGE_JS);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true consumes the bridge's own scheme links so the WebView never tries to
		// navigate to them.
		if (url != null && url.startsWith("wvjbscheme")) {
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
