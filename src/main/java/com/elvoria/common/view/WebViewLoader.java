package com.elvoria.common.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvoria.common.link.LinkHandler;
import com.elvoria.model.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an ad page into a (hidden) WebView. When the page has loaded, it broadcasts
 * "com.elvoria.view.action_show_webview.finish" with the caller's event_tag, so the caller shows the view;
 * links on the page go through LinkHandler first.
 */
public final class WebViewLoader {
	private WebViewLoader() {
	}

	public static void loadUrl(final Context context, WebView webView, String url, final int tag) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			private boolean failed;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				return LinkHandler.handleUrl(link, context);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				failed = true;
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				if (!failed) {
					Intent intent = new Intent("com.elvoria.view.action_show_webview.finish");
					intent.putExtra("event_tag", tag);
					context.sendBroadcast(intent);
				}
			}
		});
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", HttpClient.getUserAgent());
		webView.loadUrl(url, headers);
	}

	public static void load(Context context, WebView webView, String url, int tag) {
		loadUrl(context, webView, url, tag);
	}
}
