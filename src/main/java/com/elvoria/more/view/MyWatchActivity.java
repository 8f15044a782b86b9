/*
 * Shows the list the current user guards. Every resume starts a WatchListLoadTask with argument 1,
 * and onTaskResult refills the entries list in place. The adapter then redraws and the empty text
 * appears only while no rows remain.
 */
package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.more.adapter.WatchListAdapter;
import com.elvoria.more.entity.WatchEntity;
import com.elvoria.more.task.WatchListLoadTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Whom I guard (extra "isFrom"=1 from the my tab): WatchListLoadTask type 1 on every resume. */
public class MyWatchActivity extends BaseActivity implements TaskCallback {
	/**
	 * The same list object is handed to the adapter in onCreate and refilled in place by
	 * onTaskResult, so it is never reassigned.
	 */
	private final List<WatchEntity> entries = new ArrayList<WatchEntity>();
	private WatchListAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_watch);
		((TextView) findViewById(R.id.titleTextView)).setText("我守护的");
		emptyText = (TextView) findViewById(R.id.tv_my_watch_empty);
		adapter = new WatchListAdapter(this, entries, true);
		((ListView) findViewById(R.id.lv_my_watch)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list each time the screen returns to
		// the front.
		new WatchListLoadTask(this).execute(new Integer[] { 1 });
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		// Only task id 1 is handled. A missing "list" entry leaves the list empty, which shows the
		// empty text.
		if (taskId == 1) {
			List<WatchEntity> list = (List<WatchEntity>) result.get("list");
			entries.clear();
			if (list != null) {
				entries.addAll(list);
			}
			adapter.notifyDataSetChanged();
			emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		}
	}
}
