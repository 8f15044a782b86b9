/*
 * Keeps a list of picked pictures and redraws the grid from it after each change, adding an empty
 * add cell while room is left. A picker result goes through MediaManager.copyPicture into the
 * list. The right button then either broadcasts each path, or, for tempindex 0, writes one task
 * row per picture and one blog row. All of these rows share a time-based id, which is also passed
 * in the broadcast that wakes the service.
 */
package com.elvoria.dynamic.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.BitmapUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.circle.MultiImageView;
import com.elvoria.dynamic.database.BlogDao;
import com.elvoria.dynamic.database.TaskDao;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.BlogImageEntity;
import com.elvoria.dynamic.entity.TaskEntity;
import com.elvoria.model.c.BroadcastSender;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片 / 发表图文动态: pictures picked from the device (the system picker), at most "maxpics" less "tempcount".
 * tempindex 3 (the invitation form) hands each picked path back with BroadcastSender.sendPicChoose(path, 1);
 * tempindex 0 queues the pictures and a text as a post (fromindex 0) for the background service to publish.
 */
public class Dynamic_Multipic_Activity extends BaseActivity {
	/**
	 * Request code passed to the picker; onActivityResult ignores any result that carries a
	 * different code.
	 */
	private static final int PICK_PICTURE = 1;
	private int tempindex;
	private int maxCount;
	private final List<BlogImageEntity> pictures = new ArrayList<BlogImageEntity>();
	private MultiImageView grid;
	private EditText textEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_multipic);
		tempindex = getIntent().getIntExtra("tempindex", 0);
		// Room left for pictures: maxpics 9 with tempcount 3 gives 6. If tempcount reaches
		// maxpics, the count is 0 or less, so no add cell is shown and no picture is accepted.
		maxCount = getIntent().getIntExtra("maxpics", 9) - getIntent().getIntExtra("tempcount", 0);
		textEdit = (EditText) findViewById(R.id.dynamic_publish_edit);
		textEdit.setVisibility(tempindex == 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.titleTextView)).setText(tempindex == 0 ? "发表动态" : "选择图片");
		((Button) findViewById(R.id.rightButton)).setText(tempindex == 0 ? "发布" : "完成");
		grid = (MultiImageView) findViewById(R.id.dynamic_multiImagView);
		grid.setType(2);
		grid.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only position 100 opens the system picker; taps on other cells do nothing here.
				if (position == 100) {// 添加图片
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_PICTURE);
				}
			}
		});
		showPictures();
	}

	/** The picked pictures, and the add cell while more may be picked. */
	private void showPictures() {
		// Copying the list keeps the add cell out of pictures, so pictures.size() stays the real
		// count.
		List<BlogImageEntity> cells = new ArrayList<BlogImageEntity>(pictures);
		if (pictures.size() < maxCount) {
			// The empty entry stands for the add cell: with maxCount 6 and 6 picked, it is left
			// out.
			cells.add(new BlogImageEntity("", "", ""));
		}
		grid.setImages(cells);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String path = MediaManager.copyPicture(this, data.getData());
		if (path == null) {
			ToastUtil.show(this, "图片读取失败", 0);
		} else if (pictures.size() < maxCount) {
			pictures.add(new BlogImageEntity("", path, path));
			showPictures();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			if (tempindex == 0) {
				publish();
			} else {
				for (BlogImageEntity picture : pictures) {
					// Sends one broadcast per picture, in the order they were picked.
					BroadcastSender.sendPicChoose(picture.getLocal(), 1);
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** Queues the post and its picture uploads in the local tables and hands it to the service (event_tag 9). */
	private void publish() {
		String text = textEdit.getText().toString().trim();
		// The text is trimmed first, so whitespace alone counts as empty; a post needs text, at
		// least one picture, or both.
		if (text.length() == 0 && pictures.isEmpty()) {
			ToastUtil.show(this, "请填写内容或选择图片", 0);
			return;
		}
		String userid = SharePreferenceHelp.getInstance(ApplicationBase.context).getStringValue("userid");
		// The current time in milliseconds links the tasks (taskType), the blog (localid) and the
		// broadcast (blogTaskId).
		String localId = String.valueOf(System.currentTimeMillis());
		BlogEntity blog = new BlogEntity();
		blog.setLocalid(localId);
		blog.setFromindex(0);
		blog.setPic_nums(pictures.size());
		blog.setDescription(text);
		// The image size is stored only for a single-picture post.
		if (pictures.size() == 1) {
			blog.setPicture_size(BitmapUtil.getImageSize(pictures.get(0).getLocal()));
		}
		TaskDao taskDao = TaskDao.getInstance(userid);
		for (int i = 0; i < pictures.size(); i++) {
			TaskEntity task = new TaskEntity();
			task.setTaskType(localId);
			task.setLocalPath(pictures.get(i).getLocal());
			task.setFiletype(0);
			task.setFrom(0);
			// Only the first picture's task is flagged 1.
			task.setIsFirstBlog(i == 0 ? 1 : 0);
			taskDao.insert(task);
		}
		BlogDao.getInstance(userid).insert(blog);
		Intent intent = new Intent("com.elvoria.IICallService.nofince");
		intent.putExtra("event_tag", 9);
		intent.putExtra("fromindex", 0);
		intent.putExtra("blogTaskId", localId);
		sendBroadcast(intent);
		finish();
	}
}
