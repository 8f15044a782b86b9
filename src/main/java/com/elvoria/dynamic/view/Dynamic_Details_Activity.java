/*
 * Shows one post and handles the actions on it. The post comes from the intent, or, when no entity
 * is given, from a GET by blog id, after which show() fills the views. Until then blog is null and
 * only the back button works. A praise is posted to the server; on success it broadcasts event 101
 * so lists mark the same post, then updates this screen's copy and redraws. Comments and sharing
 * open their own screens and pass the post's id.
 */
package com.elvoria.dynamic.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.AppGlobals;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.circle.MultiImageView;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 动态详情: one post, given whole (extra "entity", from a list at "position") or by id (extra "blogid", then
 * loaded). Praise, comments, share, the author and the pictures open from here.
 */
public class Dynamic_Details_Activity extends BaseActivity {
	private BlogEntity blog;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_details);
		// -1 when the screen was opened without a list position.
		position = getIntent().getIntExtra("position", -1);
		blog = (BlogEntity) getIntent().getSerializableExtra("entity");
		if (blog != null) {
			show();
			// indexOfShow 1, set when a list's comment tap opens this screen, shows the comments
			// right away.
			if (getIntent().getIntExtra("indexOfShow", 0) == 1) {
				openComments();
			}
		} else {
			loadBlog(getIntent().getStringExtra("blogid"));
		}
	}

	private void loadBlog(String blogId) {
		// Without an id nothing loads, and the screen stays empty after the message.
		if (StringUtil.isEmpty(blogId)) {
			ToastUtil.show(this, "动态不存在", 1);
			return;
		}
		RequestParams params = new RequestParams("http://blog.example/blog_detail.php");
		HttpClient.addCommonParams(params);
		params.addQueryStringParameter("blog_id", blogId);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject json = JsonUtil.parseObject(result);
				// Success needs errno 0 and an object under data; the error text is read from
				// content, not msg.
				if (json != null && json.optInt("errno", -1) == 0 && json.optJSONObject("data") != null) {
					blog = AppGlobals.gson.fromJson(json.optJSONObject("data").toString(), BlogEntity.class);
					show();
				} else {
					String msg = json != null ? json.optString("content") : null;
					ToastUtil.show(Dynamic_Details_Activity.this, StringUtil.isNotEmpty(msg) ? msg : "加载失败,请重试", 1);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				HttpClient.handleError(ex);
				// A network failure shows the same retry message after the shared error handling.
				ToastUtil.show(Dynamic_Details_Activity.this, "加载失败,请重试", 1);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Needs blog to be set. Counts go through toInt, so text counts show as numbers. It is called
	 * again after a praise to refresh the views.
	 */
	private void show() {
		if (StringUtil.isNotEmpty(blog.getAvatar())) {
			ImageLoader.getInstance().displayImage(blog.getAvatar(), (ImageView) findViewById(R.id.blog_avatar));
		}
		((TextView) findViewById(R.id.blog_nickname)).setText(blog.getNickname());
		((TextView) findViewById(R.id.blog_dateline)).setText(blog.getDateline());
		((TextView) findViewById(R.id.blog_description)).setText(blog.getDescription());
		((TextView) findViewById(R.id.blog_praises)).setText("赞 " + StringUtil.toInt(blog.getPraises()));
		((TextView) findViewById(R.id.blog_comments)).setText("评论 " + StringUtil.toInt(blog.getComments()));
		((TextView) findViewById(R.id.blog_shares)).setText("分享 " + StringUtil.toInt(blog.getShares()));
		findViewById(R.id.blog_praise_icon).setSelected("1".equals(blog.getIs_praise()));
		MultiImageView pictures = (MultiImageView) findViewById(R.id.dynamic_multiImagView);
		pictures.setType(0);
		pictures.setPicSize(blog.getPicture_size());
		// A post without pictures gets an empty list rather than null.
		pictures.setImages(blog.getPictures() != null ? blog.getPictures() : new ArrayList<BlogImageEntity>());
		pictures.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int index) {
				// Reads blog at tap time, so the pictures of a reloaded post are used.
				AlbumLauncher.openPictures(blog.getPictures(), index);
			}
		});
	}

	public void onClick(View v) {
		// Before the post is known, every button except back is ignored.
		if (blog == null) {
			if (v.getId() == R.id.leftButton) {
				finish();
			}
			return;
		}
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.blog_avatar:
			Intent user = new Intent(this, UserInfoDetailActivity.class);
			user.putExtra("userid", blog.getUserid());
			startActivity(user);
			break;
		case R.id.blog_praises:
		case R.id.blog_praise_icon:
			praise();
			break;
		case R.id.blog_comments:
			openComments();
			break;
		case R.id.blog_shares:
			// The post id is stamped into the share data, so BlogShareView reports the share for
			// this post.
			if (blog.getShare() != null) {
				blog.getShare().setBlog_id(blog.getId());
				Intent share = new Intent(this, BlogShareView.class);
				share.putExtra("blogEntity", blog.getShare());
				startActivity(share);
			}
			break;
		}
	}

	/** The post's comments (type 3), where the user can also reply. */
	private void openComments() {
		// The comments screen gets the post id, its comment count as text, and the author's id.
		Intent intent = new Intent(this, Dynamic_CommentsList.class);
		intent.putExtra("type", 3);
		intent.putExtra("dy_id", blog.getId());
		intent.putExtra("dy_comments", blog.getComments());
		intent.putExtra("dy_uid", blog.getUserid());
		startActivity(intent);
	}

	private void praise() {
		// A post that is already praised sends no request.
		if ("1".equals(blog.getIs_praise())) {
			ToastUtil.show(this, "你已经赞过了", 1);
			return;
		}
		RequestParams params = new RequestParams("http://blog.example/blog_praises.php");
		HttpClient.addCommonParams(params);
		params.addBodyParameter("blog_id", blog.getId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject json = JsonUtil.parseObject(result);
				if (json != null && json.optInt("errno", -1) == 0) {
					// The lists patch their copy of the post (event 101 matches it by id).
					Intent changed = new Intent("com.elvoria.dynamic.newopreate.action");
					changed.putExtra("event_tag", 101);
					// An unknown position (-1) is sent as 0.
					changed.putExtra("position", position < 0 ? 0 : position);
					changed.putExtra("blog", blog);
					ApplicationBase.appContext.sendBroadcast(changed);
					blog.setIs_praise("1");
					// The local count goes up by one, and show() redraws the counts and the
					// selected heart.
					blog.setPraises(StringUtil.increment(blog.getPraises()));
					show();
				} else {
					String msg = json != null ? json.optString("msg") : null;
					// A failure shows the server's msg or a generic network text; onError only
					// passes the error on to the shared handler.
					ToastUtil.show(Dynamic_Details_Activity.this, StringUtil.isNotEmpty(msg) ? msg : "网络异常,请重试", 1);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				HttpClient.handleError(ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
