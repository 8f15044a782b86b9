/*
 * Shows medals in a ListView whose adapter reads the medals field. That list comes either
 * ready-made from the intent or from a MedalListTask, whose result arrives through onTaskResult
 * with task id 1. showMedals is the one place the list is replaced, and it notifies the adapter so
 * the rows redraw. Tapping a row passes that MedalEntity on as extra "medal".
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.entity.MedalEntity;
import com.elvoria.more.entity.MedalList;
import com.elvoria.more.task.MedalListTask;
import com.elvoria.more.view.MedalDialogActivity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user's medals: those of extra "medalList" (MedalList), or without it my own (MedalListTask). A row opens
 * MedalDialogActivity with that medal.
 */
public class GetMedalListActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
	/**
	 * Starts empty so the adapter reports zero rows until showMedals assigns the real list; the
	 * field is reassigned, never filled in place.
	 */
	private List<MedalEntity> medals = new ArrayList<MedalEntity>();
	private TextView titleView;
	private MedalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medal_list);
		titleView = (TextView) findViewById(R.id.titleTextView);
		ListView listView = (ListView) findViewById(R.id.lv_medals);
		adapter = new MedalAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GetMedalListActivity.this, MedalDialogActivity.class);
				// The click position indexes medals directly, which matches the rows because the
				// adapter reads the same list.
				intent.putExtra("medal", medals.get(position));
				startActivity(intent);
			}
		});
		MedalList medalList = (MedalList) getIntent().getSerializableExtra("medalList");
		if (medalList != null) {
			// An empty name falls back to the plain title; a name such as "A" gives "A的勋章".
			titleView.setText(StringUtil.isEmpty(medalList.getName()) ? "勋章" : medalList.getName() + "的勋章");
			showMedals(medalList.getMedalList());
		} else {
			titleView.setText("我的勋章");
			// Task id 1 is what onTaskResult checks for; the current user's id is the task's only
			// argument.
			new MedalListTask(this, 1).execute(new String[] { ApplicationBase.getCurrentUserId() });
		}
	}

	private void showMedals(List<MedalEntity> list) {
		// Null becomes an empty list, so getCount and getView never see null.
		medals = list == null ? new ArrayList<MedalEntity>() : list;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		if (taskId == 1) {
			// Results for other task ids are ignored. A missing "list" entry gives null, which
			// showMedals turns into an empty list.
			showMedals((List<MedalEntity>) result.get("list"));
		}
	}

	@Override
	public void onClick(View v) {
		// Either back id closes the screen; every other click is ignored.
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		default:
			break;
		}
	}

	private final class MedalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return medals.size();
		}

		@Override
		public Object getItem(int position) {
			return medals.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and each call rebinds the name, description and icon, so
			// no row keeps another medal's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(GetMedalListActivity.this).inflate(R.layout.item_medal_row, parent, false);
			}
			MedalEntity medal = medals.get(position);
			((TextView) convertView.findViewById(R.id.tv_medal_name)).setText(medal.getName());
			((TextView) convertView.findViewById(R.id.tv_medal_desc)).setText(medal.getDesc());
			ImageLoader.getInstance().displayImage(medal.getImage(), (ImageView) convertView.findViewById(R.id.iv_medal_icon));
			return convertView;
		}
	}
}
