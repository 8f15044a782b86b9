/*
 * Lists the blocked users by nickname and unblocks whichever one is tapped.
 * FavorateActivity.loadUsers fills the users list and the adapter rows in the same order, so a
 * tapped row's position picks the matching user. The tap sends that user's id through
 * RevertBlackTask. Its answer comes back to onTaskResult, which reloads the whole list when the
 * task succeeds and shows a toast when it does not.
 */
package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.task.RevertBlackTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The black list: tapping a user takes them off it (RevertBlackTask, id 3), then the list reloads. */
public class BlackListActivity extends BaseActivity implements TaskCallback {
	/**
	 * Row positions index this list. Only loadUsers replaces its contents, and it rebuilds the
	 * adapter rows at the same time.
	 */
	private final List<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
	private ArrayAdapter<String> adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		((TextView) findViewById(R.id.titleTextView)).setText("黑名单");
		emptyText = (TextView) findViewById(R.id.tv_black_empty);
		ListView listView = (ListView) findViewById(R.id.lv_black_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes straight from the adapter. It matches users because both are
				// rebuilt together on the UI thread.
				new RevertBlackTask(BlackListActivity.this).execute(new String[] { users.get(position).getUserid() });
			}
		});
		loadList();
	}

	private void loadList() {
		FavorateActivity.loadUsers(this, "http://friend.service.example/blacklist.php", new HttpClient.RequestParams2(), users,
				adapter, emptyText);
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		// Results with any other task id are ignored. Success needs "suc" to hold Boolean.TRUE, so
		// a missing key or a string "true" counts as a failure.
		if (taskId == 3) {
			if (Boolean.TRUE.equals(result.get("suc"))) {
				// Rather than removing the row locally, the list is fetched again, so the screen
				// shows what the server now holds.
				loadList();
			} else {
				ToastUtil.getInstance();
				ToastUtil.show("移出失败");
			}
		}
	}

	/**
	 * Either back control closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		}
	}
}
