package com.elvoria.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvoria.common.link.LinkHandler;

/** An ad page (extra "url") in a dialog-styled window; the page closes it with the link "ui://close". */
public class WebAdDialogActivity extends Activity {
	/** The open ad window, or null. */
	public static WebAdDialogActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return LinkHandler.handleUrl(url, WebAdDialogActivity.this);
			}
		});
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
