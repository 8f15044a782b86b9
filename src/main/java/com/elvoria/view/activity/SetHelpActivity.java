/*
 * Shows a help or account web page in a WebView and bridges it to the native title bar. loadPage
 * picks the page either from helpName, which maps to fixed pages and sometimes sets a title, or
 * from the title and url extras with a default help page. It then enables JavaScript and installs
 * JsBridgeWebViewClient. Every load goes through loadUrl, which adds user-agent headers, plus the
 * user id and token for the app's own hosts only. A page can ask for a right title button through
 * setNavigationButton; the name reaches the main thread via handler, and a tap calls back the
 * stored callbackId.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.link.LinkHandler;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.more.view.web.JsWebViewClient;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.custom.MyWebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHelpActivity extends BaseActivity {

	private String url;
	private String helpName;
	private String title;

	private MyWebView webView;
	TextView titleTextView;
	TextView failTextView;
	ImageView failImageView;
	private Button rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_help);
		Intent intent = getIntent();
		helpName = intent.getStringExtra("helpName");
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		titleTextView = (TextView)findViewById(R.id.view_help_title);
		failTextView = (TextView)findViewById(R.id.tv_loading_fail);
		failImageView = (ImageView)findViewById(R.id.img_loading_fail);
		rightButton = (Button) findViewById(R.id.rightButton);

		findViewById(R.id.view_help_button_return)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// After a load error this image is what the user sees; tapping it restores the web view
		// and loads again.
		failImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});

		webView = (MyWebView) findViewById(R.id.set_help_webview);
		webView.setOnScrollListener(new MyWebView.OnScrollListener() {

			@Override
			public void onScrollChanged(int left, int top) {

			}
		});

		loadPage();
	}

	public final void loadPage() {
		webView.setVisibility(View.VISIBLE);
		failImageView.setVisibility(View.GONE);
		failTextView.setVisibility(View.GONE);
		// A helpName matching no case loads nothing, though the settings and client below are
		// still applied.
		if (!StringUtil.isBlank(helpName)) {
			// This branch returns before the settings and bridge client below are installed, so on
			// this path the view keeps whatever client and settings it already had.
			if (helpName.equals("agree")){
				titleTextView.setText("车缘协议");
				loadUrl("http://user.appsite.example/policy.php");
				return;
			}
			else if (helpName.equals("good"))
				loadUrl("http://setting.appsite.example/help.php?act=flowers");
			else if (helpName.equals("tuhao"))
				loadUrl("http://setting.appsite.example/help.php?act=tuhao#tuhao");
			else if (helpName.equals("star"))
				loadUrl("http://setting.appsite.example/help.php?act=star#star");
			else if (helpName.equals("voice_value"))
				loadUrl("http://setting.appsite.example/help.php?act=voice_value#voice_value");
			else if (helpName.equals("charm"))
				loadUrl("http://setting.appsite.example/help.php?act=charm");
			else if (helpName.equals("express"))
				loadUrl("http://setting.appsite.example/help.php?act=experience#experience");
			else if (helpName.equals("PointsMall")) {
				titleTextView.setText("积分兑换");
				// Appends the current user id, so ApplicationBase.currentUser must be set when
				// this page is requested.
				loadUrl("http://mall.appsite.example/index.php?userid="
						+ ApplicationBase.currentUser.getUserid());
			} else if (helpName.equals("GoldList")) {
				titleTextView.setText("金币清单");
				loadUrl("http://payment.appsite.example/credit_list.php?type="
						+ "goldcoin");
			} else if (helpName.equals("PointList")) {
				titleTextView.setText("积分清单");
				loadUrl("http://payment.appsite.example/credit_list.php?type="
						+ "jifen");
			} else if (helpName.equals("mycredit"))
				loadUrl("http://setting.appsite.example/help.php?act=mycredit#mycredit");
			else if (helpName.equals("callcharge"))
				loadUrl("http://setting.appsite.example/help.php?act=callcharge#callcharge");
			else if (helpName.equals("weibo")) {
				titleTextView.setText("微博分享");
				loadUrl("http://share.appsite.example/share.php?t=4");
			} else if (helpName.equals("watch"))
				loadUrl("http://setting.appsite.example/help.php?act=watch#watch");
			else if (helpName.equals("makemoneystrategy")){
				titleTextView.setText("赚钱攻略");
				loadUrl("http://m.appsite-home.example/guide/");
			}
		} else {
			//title不为空则使用传入的标题，为空则使用默认的标题
			if(!StringUtil.isEmpty(title)){
				titleTextView.setText(title);
			}
			// url为空则使用默认
			if(!StringUtil.isEmpty(url)){
				loadUrl(url);
			}else {
				loadUrl("http://setting.appsite.example/help.php");
			}

		}

		// Applied on every call, and a new bridge client is created each time, so the
		// setNavigationButton registration is redone on every retry.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setSupportZoom(false); // 不支持缩放

		jsBridge = new JsBridgeWebViewClient(webView);
		webView.setWebViewClient(jsBridge);
	}
	
	public final void loadUrl(String url) {
		// Both user-agent headers go to every host. Example: a page on a sub-domain of the app's
		// hosts also gets X-API-USERID and X-API-TOKEN, while an outside host gets neither.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", HttpClient.getUserAgent());
		headers.put("X-API-UA", HttpClient.getUserAgent());
		if (isAppHost(url)) {
			headers.put("X-API-USERID", ApplicationBase.currentUser.getUserid());
			headers.put("X-API-TOKEN", ApplicationBase.currentUser.getToken());
		}
		webView.loadUrl(url, headers);
	}

	/**
	 * Returns true only for an http or https URL whose lowercased host equals one of the app's two
	 * domains or ends with a dot followed by one of them. Example: a host with an extra upper-case
	 * sub-domain is lowered and matches by suffix. A host that merely ends with the domain text,
	 * with no dot before it, fails. A null scheme, a null host or a parse error all give false.
	 */
	private static boolean isAppHost(String url) {
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme == null || host == null) {
				return false;
			}
			scheme = scheme.toLowerCase(Locale.US);
			if (!scheme.equals("http") && !scheme.equals("https")) {
				return false;
			}
			host = host.toLowerCase(Locale.US);
			return host.equals("appsite.example") || host.endsWith(".appsite.example")
					|| host.equals("appsite-home.example") || host.endsWith(".appsite-home.example");
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean handleWeblogin(WebView wv, String url) {
		boolean ret = false;

		try {
			Uri loadedUri = Uri.parse(url);

			// getPath can be null for some URLs; the resulting exception is swallowed and false is
			// returned.
			if (loadedUri.getPath().equals("/weblogin.php") && isAppHost(url)) {
				// 在查询参数前插入登录参数
				int query_idx = url.indexOf("?");
				if(query_idx<0){
					wv.loadUrl(url + "?" + ApiRequests.buildLoginParams(ApplicationBase.currentUser));
				}else{
					wv.loadUrl(url.substring(0,query_idx + 1) + ApiRequests.buildLoginParams(ApplicationBase.currentUser) + "&" +url.substring(query_idx + 1));
				}
				ret = true;
			}
		} catch (Exception e) {}

		return ret;
	}

	/**
	 * Sends an empty JSON object to the page callback whose id was last registered; the reply
	 * callback does nothing.
	 */
	View.OnClickListener rightClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try {
				jsBridge.callHandler(callbackId, new JSONObject("{}"), new JsWebViewClient.JsCallback(){

					@Override
					public void onResult(Object data) {
						
					}});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private JsWebViewClient jsBridge;
	/**
	 * Set by the setNavigationButton handler and read by rightClickListener; the latest
	 * registration wins.
	 */
	String callbackId = "";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) { 
			case 1:
			{
				String rightBtName = (String) msg.obj;
				// An empty name hides the button but keeps its space in the layout.
				if(!StringUtil.isEmpty(rightBtName)){
					rightButton.setText(rightBtName);
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setOnClickListener(rightClickListener);
				}else {
					rightButton.setVisibility(View.INVISIBLE);
				}
			}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history before closing the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class JsBridgeWebViewClient extends JsWebViewClient{

		public JsBridgeWebViewClient(WebView webView) {
			super(webView, new JsHandler(){

				@Override
				public void handle (Object data) {
					
				}});
			registerHandler("setNavigationButton", new JsHandler(){
				
				@Override
				public void handle(Object data) {
					// Expects a JSON object with name and callback. If either is missing,
					// getString throws, the error is logged, and neither the button nor callbackId
					// changes.
					JSONObject docsss = JsonUtils.parseObject(data.toString(), false);
					try{
						String name = docsss.getString("name");
						callbackId = docsss.getString("callback");
						Message message = new Message();
						message.what = 1;
						message.obj = name;
						// Posting through handler moves the button update onto the main thread.
						handler.sendMessage(message);
					}catch(JSONException e){
						e.printStackTrace();
					}
				};
			});
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Any load error swaps the page for the failure views.
			webView.setVisibility(View.GONE);
			failImageView.setVisibility(View.VISIBLE);
			failTextView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!StringUtil.isEmpty(url)) {

				// The order matters. Close links are consumed, wvjbscheme links are passed to the
				// parent client, and web-login pages are reloaded with credentials. LinkHandler
				// then gets a chance at app links. Anything left is reloaded through loadUrl so
				// the custom headers are attached, and the right button is hidden because it
				// belonged to the previous page.
				if (url.startsWith("ui://close")) {
					return true;
				}
				if(url.startsWith("wvjbscheme")){
					return super.shouldOverrideUrlLoading(view, url);
				}
				if (SetHelpActivity.handleWeblogin(view, url)) {
					return true;
				}

				if (LinkHandler.handleUrl(url, SetHelpActivity.this)) {
					return true;
				}

				if (webView != null) {
					rightButton.setVisibility(View.INVISIBLE);
					loadUrl(url);
					webView.requestFocus();
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		title = "";
	}
}
