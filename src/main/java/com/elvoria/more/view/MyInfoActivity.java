/*
 * Shows a user's own profile, first from memory or cache and then from the server. onCreate draws
 * the known info and starts UserInfoTask for fresh data and NearbyListTask for the gift list.
 * onTaskResult applies id 2 as the user and id 12 as the gifts. onResume reloads the album and the
 * post count on a worker thread, posts them back to the main thread and redraws through message 2.
 * albumList always starts with a placeholder at index 0, which the strip draws as an icon and the
 * click listener treats as the photo-page entry. A broadcast from the upload screen appends newly
 * uploaded photos.
 */
package com.elvoria.more.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.chat.activity.GiftDetailActivity;
import com.elvoria.chat.asynctask.NearbyListTask;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.entity.BlogBaseEntity;
import com.elvoria.model.album.AlbumLauncher;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.album.AlbumParser;
import com.elvoria.nearby.adapter.MyGiftAdapter;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.MyGift;
import com.elvoria.nearby.task.UserInfoTask;
import com.elvoria.nearby.view.LevelActivity;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.model.UserInfo;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.ProfileIntentFactory;
import com.elvoria.view.ViewEventTag;
import com.elvoria.view.ViewLauncher;
import com.elvoria.view.custom.scrollview.MyHorizontalScrollView;
import com.elvoria.view.photo.View_UserAlbumUpload;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My own profile, opened with extra "userid": nickname, level (opens LevelActivity), the album strip (item 0
 * opens my photo page, the others the viewer; a picked picture is uploaded), my gift wall and my post count.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
	/**
	 * Request code that onActivityResult checks, so results from other requests are ignored.
	 */
	private static final int PICK_PHOTO = 1;

	/**
	 * Taken from the "userid" extra, or the current user's id when the extra is missing or empty.
	 * It stays null if neither exists.
	 */
	String userId;
	UserInfo userInfo;
	/** Item 0 stands for the "my photos" entry, the photos follow. */
	List<DragUserAlbumInfo> albumList = new ArrayList<DragUserAlbumInfo>();
	/**
	 * Set by the loader's posted runnable and read by the message 2 handler, both on the main
	 * thread.
	 */
	private int blogCount;

	private TextView titleView, nicknameView, levelView, signView, blogsView;
	private ImageView avatarView;
	private MyHorizontalScrollView albumStrip;
	private MyGiftAdapter giftAdapter;

	/** A photo uploaded from the upload screen (extra "bumInfo") joins the album strip. */
	private final BroadcastReceiver uploadedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras without a "bumInfo" entry are ignored.
			DragUserAlbumInfo info = (DragUserAlbumInfo) intent.getSerializableExtra("bumInfo");
			if (info != null) {
				// The photo goes after the placeholder and the existing photos. The whole strip is
				// then redrawn from albumList.
				albumList.add(info);
				showAlbum();
			}
		}
	};

	/**
	 * The handler is created with the activity on the main thread, so its messages and posted
	 * runnables run there and may touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 is sent only after albumList and blogCount have been updated, so the
			// redraw shows both new values.
			if (msg.what == 2) {
				showAlbum();
				blogsView.setText("我的动态 " + blogCount);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		userId = getIntent().getStringExtra("userid");
		// The current user's id is used only when no id came with the intent.
		if (StringUtil.isEmpty(userId) && ApplicationBase.currentUser != null) {
			userId = ApplicationBase.currentUser.getUserid();
		}
		titleView = (TextView) findViewById(R.id.titleTextView);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		levelView = (TextView) findViewById(R.id.tv_level);
		signView = (TextView) findViewById(R.id.tv_signtext);
		blogsView = (TextView) findViewById(R.id.tv_blogs);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		albumStrip = (MyHorizontalScrollView) findViewById(R.id.hs_album);
		albumStrip.setItemClickListener(new AlbumClickListener(this));
		GridView giftGrid = (GridView) findViewById(R.id.gv_gifts);
		giftAdapter = new MyGiftAdapter(this, new ArrayList<MyGift>());
		giftGrid.setAdapter(giftAdapter);
		giftGrid.setOnItemClickListener(new GiftClickListener(this));

		// The shared ApplicationBase.userInfo is used only when its id equals userId. Otherwise
		// the cache is asked.
		userInfo = ApplicationBase.userInfo != null && userId != null && userId.equals(ApplicationBase.userInfo.getUserid())
				? ApplicationBase.userInfo : new UserInfoCache().getUserInfo(userId);
		if (userInfo == null) {
			// If nothing is known yet, an empty UserInfo holding just the id lets showUser and the
			// click listeners run before the server answers.
			userInfo = new UserInfo();
			userInfo.setUserid(userId);
		}
		// The placeholder is added before the first draw, so the photo-page entry appears even
		// while the album is still loading.
		albumList.add(new DragUserAlbumInfo());
		showUser();
		showAlbum();
		// The fresh info comes back as task id 2, which replaces the page, the shared copy and the
		// cache.
		new UserInfoTask(this, 2).start(new String[] { userId, "", "" });
		new NearbyListTask(this).execute(userId, "0", "20");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(uploadedReceiver, new IntentFilter("com.elvoria.view.photo.uploaded.action"));
	}

	/** The album is read each time the page shows: a photo deleted in the viewer leaves the strip. */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this is the first album load as well as every
		// later refresh.
		loadAlbumAndPosts();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uploadedReceiver);
		super.onDestroy();
	}

	/** My album (photo_list, private ones too) and my post count (blog_list), on a worker thread. */
	private void loadAlbumAndPosts() {
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new HttpClient();
				// Only the first 18 photos are asked for, so the strip shows at most 18 photos
				// after the placeholder.
				HttpClient.HttpResponse photos = client.get("http://album.app.example/photo_list.php?userid=" + userId + "&private=1&offset=0&limit=18");
				// A failed request gives a null album, and the strip then keeps what it already
				// had.
				final List<DragUserAlbumInfo> album = photos.success ? AlbumParser.parseAlbumList(photos.body, userId) : null;
				int count = 0;
				// Posts are counted in pages of 100. A full page asks for the next offset and a
				// shorter page ends the loop. For example, 230 posts read as 100, 100 and 30,
				// giving 230. With exactly 200 posts, a third request is still made. A failed
				// request or an answer without a data array ends the loop with the count so far.
				for (int offset = 0; ; offset += 100) {
					HttpClient.HttpResponse blogs = client.get("http://blog.example/blog_list.php?extra=" + userId + "&offset=" + offset + "&limit=100");
					JSONObject object = blogs.success ? JsonUtil.parseObject(blogs.body) : null;
					if (object == null || object.optJSONArray("data") == null) {
						break;
					}
					List<BlogBaseEntity> posts = new Gson().fromJson(object.optJSONArray("data").toString(), new BlogListType(MyInfoActivity.this).getType());
					count += posts.size();
					if (posts.size() < 100) {
						break;
					}
				}
				final int postCount = count;
				// The results are handed to the main thread, so albumList and blogCount are never
				// written from the worker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (album != null) {
							// A fresh list is built with the placeholder again at index 0, keeping
							// the photo indexes shifted by one.
							albumList = new ArrayList<DragUserAlbumInfo>();
							albumList.add(new DragUserAlbumInfo());
							albumList.addAll(album);
						}
						blogCount = postCount;
						// Sending the message from inside this runnable queues the redraw after
						// the new values are in place.
						handler.sendEmptyMessage(2);
					}
				});
			}
		}.start();
	}

	private void showUser() {
		titleView.setText("我的资料");
		nicknameView.setText(userInfo.getNickname());
		// An empty level shows as "Lv.0".
		levelView.setText("Lv." + (StringUtil.isEmpty(userInfo.getLevel()) ? "0" : userInfo.getLevel()));
		signView.setText(userInfo.getSigntext());
		// Without an avatar URL the image view keeps its layout default.
		if (StringUtil.isNotEmpty(userInfo.getAvatar())) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView);
		}
	}

	private void showAlbum() {
		// The strip is rebuilt from scratch on every call, so its items always match albumList one
		// for one.
		albumStrip.clearItems();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < albumList.size(); i++) {
			ImageView image = (ImageView) inflater.inflate(R.layout.item_album_strip, albumStrip, false);
			if (i == 0) {
				// Index 0 is the placeholder and always shows the album icon instead of a picture.
				image.setImageResource(R.drawable.ms_details_list_album_icon);
			} else {
				ImageLoader.getInstance().displayImage(albumList.get(i).m_icoNetWorkUrl, image);
			}
			albumStrip.addItem(image);
		}
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		if (taskId == 2) {
			UserInfo info = (UserInfo) result.get("userInfo");
			if (info != null) {
				userInfo = info;
				// The fresh info also becomes the shared copy, so the identity check in onCreate
				// matches on a later visit.
				ApplicationBase.userInfo = info;
				UserInfoCache.save(info);
				showUser();
			}
		} else if (taskId == 12) {
			// The list is handed straight to the adapter, and the notify call redraws the gift
			// grid.
			giftAdapter.setGifts((List<MyGift>) result.get("result"));
			giftAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.user_level: {
			Intent intent = new Intent(this, LevelActivity.class);
			intent.putExtra("userLevel", userInfo.getLevel());
			// Empty experience values are sent as "0", so LevelActivity always receives a number
			// string.
			intent.putExtra("experience", StringUtil.isEmpty(userInfo.getExperience()) ? "0" : userInfo.getExperience());
			intent.putExtra("nextexperience", StringUtil.isEmpty(userInfo.getNextexperience()) ? "0" : userInfo.getNextexperience());
			startActivity(intent);
			break;
		}
		case R.id.btn_upload_picture: {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The picked image comes back through onActivityResult under PICK_PHOTO.
			startActivityForResult(intent, PICK_PHOTO);
			break;
		}
		default:
			break;
		}
	}

	/** A picked picture is copied to a file and handed to the upload screen. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or an answer without a URI ends here without any
		// message.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The picture is copied to a local file first. A null path means the copy failed.
		String path = MediaManager.copyPicture(this, data.getData());
		if (path == null) {
			ToastUtil.show(this, "图片读取失败", 0);
			return;
		}
		DragUserAlbumInfo info = new DragUserAlbumInfo();
		// Only the local file name is set. The upload screen receives a one-photo list and, after
		// uploading, may broadcast the photo back to uploadedReceiver.
		info.m_saveName = path;
		ArrayList<DragUserAlbumInfo> photos = new ArrayList<DragUserAlbumInfo>();
		photos.add(info);
		Intent intent = new Intent(this, View_UserAlbumUpload.class);
		intent.putExtra("selectPhotos", photos);
		startActivity(intent);
	}

	/**
	 * An anonymous TypeToken subclass keeps the ArrayList<BlogBaseEntity> element type for Gson
	 * despite erasure.
	 */
	static final class BlogListType extends TypeToken<ArrayList<BlogBaseEntity>> {
		BlogListType(MyInfoActivity activity) {
			this.activity = activity;
		}

		final MyInfoActivity activity;
	}

	static final class GiftClickListener implements android.widget.AdapterView.OnItemClickListener {
		final MyInfoActivity activity;
	
		GiftClickListener(MyInfoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Adapter items must be MyGift, or this cast throws.
			MyGift gift = (MyGift) parent.getItemAtPosition(position);
			// The gift detail screen is opened with type 5 and the gift converted through
			// Gift.getGift.
			Intent intent = new Intent(activity, GiftDetailActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("gift", Gift.getGift(gift));
			int giftNum = 1;
			// Any parse failure, such as null or non-numeric text, keeps the count at 1. For example,
			// "3" gives 3 and "" gives 1.
			try {
				giftNum = Integer.parseInt(gift.getNum());
			} catch (Exception e) {
			}
			intent.putExtra("gift_total", giftNum);
			// The receiver is the profile's user, not necessarily the signed-in user.
			intent.putExtra("receiver_id", activity.userId);
			activity.startActivity(intent);
		}
	}

	/**
	 * Click handler for the album strip. Item 0 is an entry into the user's own photo page, and items
	 * 1 onward are photos.
	 */
	static final class AlbumClickListener implements MyHorizontalScrollView.ItemClickListener {
		final MyInfoActivity activity;
	
		AlbumClickListener(MyInfoActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void onClick(View v, int position) {
			// Position 0 never opens the viewer. It launches the user's photo screen instead.
			if (position == 0) {
				// 跳到自己相册
				ViewLauncher.launch(ViewEventTag.View_UserPhoto, activity,
						ProfileIntentFactory.getIntentParams(activity.userInfo.getUserid(), true,
								activity.userInfo.getNickname()));
			} else if (position < activity.albumList.size()
					&& activity.albumList.get(position) != null) {
				// 跳到查看相册
				final UserPhotos UserPhotos = new UserPhotos();
				// Copies entries 1 onward into new objects. With 4 entries and position 2, three
				// photos are copied and the viewer opens at index 1.
				final ArrayList<DragUserAlbumInfo> mAlbumInfos = new ArrayList<DragUserAlbumInfo>();
				// Every entry from index 1 on is dereferenced. Only the clicked entry is null-checked
				// above.
				for (int i = 1; i < activity.albumList.size(); i++) {
					DragUserAlbumInfo DragUserAlbumInfo = new DragUserAlbumInfo();
					DragUserAlbumInfo.m_icoNetWorkUrl = activity.albumList
							.get(i).m_icoNetWorkUrl;
					DragUserAlbumInfo.m_id = activity.albumList
							.get(i).m_id;
					DragUserAlbumInfo.m_imageNetWorkUrl = activity.albumList
							.get(i).m_imageNetWorkUrl;
					DragUserAlbumInfo.m_myPraiseCount = activity.albumList
							.get(i).m_myPraiseCount;
					DragUserAlbumInfo.m_myTreadCount = activity.albumList
							.get(i).m_myTreadCount;
					DragUserAlbumInfo.m_ord = activity.albumList.get(i).m_ord;
					DragUserAlbumInfo.m_praiseCount = activity.albumList
							.get(i).m_praiseCount;
					DragUserAlbumInfo.status = activity.albumList.get(i).status;
					DragUserAlbumInfo.price = activity.albumList.get(i).price;
					DragUserAlbumInfo.is_praise = activity.albumList.get(i).is_praise;
					DragUserAlbumInfo.unlock_times = activity.albumList.get(i).unlock_times;
					DragUserAlbumInfo.m_desc = activity.albumList.get(i).m_desc;
					mAlbumInfos.add(DragUserAlbumInfo);
				}
				// The viewer gets new objects, so changes it makes to its entries do not reach
				// albumList. A deletion shows up on the strip only after onResume reloads the
				// album.
				UserPhotos.setAlbumInfos(mAlbumInfos);
				// 第0项不是照片，下标减一
				AlbumLauncher.openAlbum(activity.userInfo.getUserid(), UserPhotos,
						position - 1, true,
						activity.userInfo.getNickname(),
						false);
			}
		}
	}
}
