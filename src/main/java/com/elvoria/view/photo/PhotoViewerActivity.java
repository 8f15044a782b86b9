/*
 * Pages through a list of album photos and offers jobs for each photo according to whose album it
 * is. onCreate reads the photos, the owner id, the type and whether the owner is the saved user,
 * then opens the pager at the requested index. showIndex redraws the counter and job buttons for
 * the current page on each page change and after each job. run calls PhotoEntry on a TaskAgent
 * worker and hands the result to done, which shows the answer and, on success, updates the shown
 * DragUserAlbumInfo in place or takes it out through removeShown.
 */
package com.elvoria.view.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.event.TaskAgent;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.entry.PhotoEntry;
import com.elvoria.user.model.UserPhotos;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer AlbumLauncher opens: one photo a page, from extra "index" of extra "photos". A user's album
 * (extra "userid") offers the photo jobs: another user's photo is praised, unlocked when locked (status "0", for its
 * price) and complained about; my own is edited (description, private) and deleted. A form's picked pictures
 * (extra "type" 2) can be removed, which goes back to the form as BroadcastSender.sendPicChoose(path, 2).
 */
public class PhotoViewerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Menu item ids are the index plus one; the chosen id is sent as the complaint flag and its
	 * label as the text.
	 */
	private static final String[] COMPLAIN_TYPES = { "色情", "暴力", "政治", "抄袭" };
	private static final int PRAISE = 1, UNLOCK = 2, COMPLAIN = 3, DELETE = 4, EDIT = 5;

	/**
	 * The list starts empty, so a missing extra gives an empty viewer instead of a null list.
	 */
	private ArrayList<DragUserAlbumInfo> photos = new ArrayList<DragUserAlbumInfo>();
	private String owner;
	private boolean mine;
	private int type;
	private TextView titleView;
	private TextView indexView;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		UserPhotos userPhotos = (UserPhotos) getIntent().getSerializableExtra("photos");
		if (userPhotos != null && userPhotos.getAlbumInfos() != null) {
			photos = userPhotos.getAlbumInfos();
		}
		owner = getIntent().getStringExtra("userid");
		// mine is true only when an owner id is given and it equals the stored userid; with no
		// owner, no praise, complaint or edit jobs appear.
		mine = owner != null && owner.equals(SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid"));
		type = getIntent().getIntExtra("type", 0);
		titleView = (TextView) findViewById(R.id.titleTextView);
		indexView = (TextView) findViewById(R.id.tv_photo_index);
		pager = (ViewPager) findViewById(R.id.photo_pager);
		String nickname = getIntent().getStringExtra("nickname");
		titleView.setText(StringUtil.isEmpty(nickname) ? "相册" : nickname);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		// An index out of range, such as 5 for three photos, falls back to the first photo.
		if (index < 0 || index >= photos.size()) {
			index = 0;
		}
		pager.setCurrentItem(index);
		// The start page's counter and buttons are drawn here as well as from the page listener.
		showIndex(index);
	}

	/** The position, and the jobs the shown photo offers. */
	private void showIndex(int position) {
		// The counter is one-based, so the second of five photos shows 2/5; an empty list shows
		// 0/0.
		indexView.setText(photos.isEmpty() ? "0/0" : (position + 1) + "/" + photos.size());
		DragUserAlbumInfo info = photos.isEmpty() ? null : photos.get(position);
		// other means another user's album. Praise and complaint need it, and unlock also needs
		// status "0".
		boolean other = info != null && owner != null && !mine;
		TextView praise = (TextView) findViewById(R.id.btn_photo_praise);
		praise.setVisibility(other ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_photo_complain).setVisibility(other ? View.VISIBLE : View.GONE);
		TextView unlock = (TextView) findViewById(R.id.btn_photo_unlock);
		unlock.setVisibility(other && "0".equals(info.status) ? View.VISIBLE : View.GONE);
		// Delete appears for my own album or for picked pictures (type 2); edit appears only for
		// my own album.
		findViewById(R.id.btn_photo_delete).setVisibility(info != null && (mine || type == 2) ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_photo_edit).setVisibility(info != null && mine ? View.VISIBLE : View.GONE);
		if (other) {
			// A photo already praised ("1") shows its count with the button disabled, so it cannot
			// be praised again from here.
			boolean praised = "1".equals(info.is_praise);
			praise.setText((praised ? "已送花 " : "送花 ") + info.m_praiseCount);
			praise.setEnabled(!praised);
			unlock.setText("解锁(" + info.price + "金币)");
		} else if (info != null && mine) {
			((EditText) findViewById(R.id.et_photo_desc)).setText(info.m_desc);
			((CheckBox) findViewById(R.id.cb_photo_private)).setChecked("0".equals(info.status));
		}
	}

	/**
	 * Returns the photo under the pager's current page, or null when none remain.
	 */
	private DragUserAlbumInfo shown() {
		return photos.isEmpty() ? null : photos.get(pager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		DragUserAlbumInfo info = shown();
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.btn_photo_praise:
			run(PRAISE, info, null, 0);
			break;
		case R.id.btn_photo_unlock:
			run(UNLOCK, info, null, 0);
			break;
		case R.id.btn_photo_complain:
			showComplainMenu(info);
			break;
		case R.id.btn_photo_delete:
			// Picked pictures are only removed here, after the broadcast tells the form which path
			// to drop; album photos go through the server.
			if (type == 2) {
				BroadcastSender.sendPicChoose(info.m_saveName, 2);
				removeShown(info);
			} else {
				run(DELETE, info, null, 0);
			}
			break;
		case R.id.btn_photo_save:
			// The edit sends the trimmed description as run's text and 1 for private or 0
			// otherwise as its flag.
			run(EDIT, info, ((EditText) findViewById(R.id.et_photo_desc)).getText().toString().trim(),
					((CheckBox) findViewById(R.id.cb_photo_private)).isChecked() ? 1 : 0);
			break;
		default:
			break;
		}
	}

	private void showComplainMenu(final DragUserAlbumInfo info) {
		ListMenuDialog menu = new ListMenuDialog(this);
		List<DialogItem> items = new ArrayList<DialogItem>();
		for (int i = 0; i < COMPLAIN_TYPES.length; i++) {
			items.add(new DialogItem(i + 1, COMPLAIN_TYPES[i]));
		}
		menu.setMenuItems(items, true);
		menu.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
			@Override
			public void onMenuClick(int itemId, ListMenuDialog dialog) {
				dialog.dismiss();
				// itemId starts at 1, so itemId - 1 picks its label: item 2 sends the second type
				// with flag 2.
				run(COMPLAIN, info, COMPLAIN_TYPES[itemId - 1], itemId);
			}
		});
		menu.show();
	}

	/** Runs a photo job of PhotoEntry on a worker thread and shows its answer. */
	private void run(final int job, final DragUserAlbumInfo info, final String text, final int flag) {
		// The callback serves both sides: the first call, not yet a callback, runs the network job
		// on the worker, and the callback call goes to done.
		TaskAgent agent = new TaskAgent();
		agent.setCallback(new EventCallback() {
			@Override
			public void onEvent(Event event) {
				if (!event.isCallback) {
					// job picks the PhotoEntry call; anything that is not praise, unlock,
					// complaint or delete is the edit.
					event.getAgent().setResult(job == PRAISE ? PhotoEntry.praisePhoto(info.m_id, 1, owner)
							: job == UNLOCK ? PhotoEntry.unlockPhoto(owner, info.m_id)
							: job == COMPLAIN ? PhotoEntry.complainPhoto(Long.valueOf(info.m_id), String.valueOf(flag), text, owner)
							: job == DELETE ? PhotoEntry.deletePhoto(info.m_id)
							: PhotoEntry.editPhoto(info.m_id, text, flag));
					event.getAgent().sendResult();
				} else {
					done(job, info, text, event);
				}
			}
		});
		agent.execute();
	}

	/** Each job's answer: PhotoEntry puts the server's words in slot 2 (praise, complain) or 3 (the others). */
	private void done(int job, DragUserAlbumInfo info, String text, Event event) {
		// Success starts as the result slot being Boolean.TRUE.
		boolean ok = Boolean.TRUE.equals(event.getResult());
		Object words = job == PRAISE || job == COMPLAIN ? event.getData() : event.getThird();
		if (job == UNLOCK) {
			// An unlock also needs the data slot to be the integer 0.
			ok = ok && Integer.valueOf(0).equals(event.getData());
		} else if (job == DELETE && !ok && event.getData() instanceof String) {
			words = HttpClient.ResultInfo.parse((String) event.getData()).message;
		}
		// Every job shows a toast, falling back to a failure text when no non-empty string came
		// back.
		ToastUtil.show(this, words instanceof String && !StringUtil.isEmpty((String) words) ? (String) words : "操作失败", 0);
		if (!ok) {
			return;
		}
		// On success the shown photo object is changed in place. A praise adds one and marks it
		// praised, an unlock sets status "1", and an edit takes the new description and the status
		// the server returned in the data slot.
		if (job == PRAISE) {
			info.m_praiseCount++;
			info.is_praise = "1";
		} else if (job == UNLOCK) {
			info.status = "1";
		} else if (job == DELETE) {
			// Delete returns here because removeShown already redraws the viewer or closes it.
			removeShown(info);
			return;
		} else if (job == EDIT) {
			info.m_desc = text;
			info.status = (String) event.getData();
		}
		showIndex(pager.getCurrentItem());
	}

	/** Takes a photo out of the pages; the viewer closes with the last one. */
	private void removeShown(DragUserAlbumInfo info) {
		// The photo is removed by object, not by position.
		photos.remove(info);
		if (photos.isEmpty()) {
			finish();
			return;
		}
		// Because getItemPosition returns POSITION_NONE, this rebuilds all pages, so the removed
		// photo's view goes away.
		pager.getAdapter().notifyDataSetChanged();
		showIndex(pager.getCurrentItem());
	}

	private final class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page reports POSITION_NONE, so notifyDataSetChanged drops and recreates all
			// pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoViewerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			DragUserAlbumInfo info = photos.get(position);
			String url = info.m_imageNetWorkUrl;
			// The full network url comes first, then the local file, then the icon url.
			if (StringUtil.isEmpty(url)) {
				url = StringUtil.isEmpty(info.m_saveName) ? info.m_icoNetWorkUrl : "file://" + info.m_saveName;
			}
			ImageLoader.getInstance().displayImage(url, image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is its ImageView, which matches isViewFromObject.
			container.removeView((View) object);
		}
	}
}
