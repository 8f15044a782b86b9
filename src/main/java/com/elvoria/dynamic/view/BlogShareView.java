/*
 * Shows a post's share title and body and lets the user copy its link or send it through the
 * system share sheet. Both actions append shareFromParam and a channel name ("copy" or "system")
 * to the url. Both then go through shared(), which broadcasts event 103 with the post id so open
 * lists add one share, and closes the screen. Without share data the screen shows a message and
 * closes at once.
 */
package com.elvoria.dynamic.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.view.BaseActivity;
import com.sina.weibo.sdk.api.TextObject;

/**
 * 分享动态: the share text of a post (extra "blogEntity", a ShareEntity), copied as a link or handed to the
 * system share sheet; a share counts once on the post (broadcast event 103).
 */
public class BlogShareView extends BaseActivity {
	/** Appended to a shared url, followed by the channel's name. */
	public static String shareFromParam = "&sharefrom=";

	private ShareEntity share;

	public static TextObject getTextObject(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_share);
		share = (ShareEntity) getIntent().getSerializableExtra("blogEntity");
		if (share == null) {
			ToastUtil.show(this, "分享内容为空", 1);
			finish();
			return;
		}
		((TextView) findViewById(R.id.share_title)).setText(share.getTitle());
		((TextView) findViewById(R.id.share_body)).setText(share.getBody());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_copy:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is the url followed by the channel marker, for example the url plus
			// "&sharefrom=copy".
			clipboard.setPrimaryClip(ClipData.newPlainText("share", share.getUrl() + shareFromParam + "copy"));
			ToastUtil.show(this, "复制成功", 1);
			shared();
			break;
		case R.id.share_system:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
			// A missing body is replaced by an empty string, so the text starts straight with the
			// url.
			send.putExtra(Intent.EXTRA_TEXT, (StringUtil.isEmpty(share.getBody()) ? "" : share.getBody()) + share.getUrl()
					+ shareFromParam + "system");
			startActivity(Intent.createChooser(send, "分享到"));
			// The share is counted as soon as the chooser opens, whether or not a target is then
			// picked.
			shared();
			break;
		case R.id.share_cancel:
			finish();
			break;
		}
	}

	private void shared() {
		Intent intent = new Intent("com.elvoria.dynamic.newopreate.action");
		intent.putExtra("event_tag", 103);
		// The id comes from the share data, which both callers in this code fill with the post id
		// before starting this screen.
		intent.putExtra("share_blog_id", share.getBlog_id());
		ApplicationBase.appContext.sendBroadcast(intent);
		finish();
	}
}
