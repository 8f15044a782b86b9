/*
 * Loads the earn-coin tasks once, when the screen is created, and lists each one as a text row.
 * FreeTaskListTask is started with the single argument "1". Its result reaches onTaskResult, which
 * rebuilds the rows from the "result" list.
 */
package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.more.task.FreeTaskListTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Earn free coins: the server's task list (FreeTaskListTask), one row a task with its reward. */
public class FreeEarnCoinActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_earn_coin);
		((TextView) findViewById(R.id.titleTextView)).setText("免费赚金币");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.lv_tasks)).setAdapter(adapter);
		new FreeTaskListTask(this).execute(new String[] { "1" });
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		// Only task id 4 carries the task list. Other ids leave the rows untouched.
		if (taskId != 4) {
			return;
		}
		// The rows are cleared first, so a missing list leaves the screen empty rather than
		// showing stale tasks.
		adapter.clear();
		List<Map<String, String>> tasks = (List<Map<String, String>>) result.get("result");
		if (tasks != null) {
			for (Map<String, String> task : tasks) {
				String coin = task.get("coins");
				// For example, title "Sign in" with coins "5" gives "Sign in  +5金币". A task
				// without coins shows its title alone.
				adapter.add(task.get("title") + (coin == null ? "" : "  +" + coin + "金币"));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		default:
			break;
		}
	}
}
