package com.elvoria.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.model.net.HttpClient;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The users lists, each opened with its kind: whom I like (favo_type 0, default) and who likes me (favo_type 1, a VIP
 * right), as the profile page's like records it; whom I follow and who follows me (FocusListActivity,
 * FansListActivity). A row opens the user's profile.
 */
public class FavorateActivity extends BaseActivity {
	private static final String[] TITLES = { "我喜欢的", "喜欢我的", "我的关注", "我的粉丝" };
	private final List<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
	private ArrayAdapter<String> adapter;
	private TextView emptyText;

	/** 0 whom I like, 1 who likes me, 2 whom I follow, 3 who follows me. */
	protected int kind() {
		return getIntent().getIntExtra("favo_type", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorate);
		((TextView) findViewById(R.id.titleTextView)).setText(TITLES[kind()]);
		emptyText = (TextView) findViewById(R.id.tv_favorate_empty);
		ListView listView = (ListView) findViewById(R.id.lv_favorate);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FavorateActivity.this, UserInfoDetailActivity.class);
				intent.putExtra("userid", users.get(position).getUserid());
				startActivity(intent);
			}
		});
		loadList();
	}

	private void loadList() {
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("type", kind() % 2);
		loadUsers(this, "http://friend.service.example/" + (kind() < 2 ? "favorite_list.php" : "follow_list.php"), params, users,
				adapter, emptyText);
	}

	/** Asks for a users list and shows it: the users, a row (nickname) each, and the empty note when there is none. */
	static void loadUsers(BaseActivity activity, final String url, final HttpClient.RequestParams2 params,
			final List<UserBaseInfo> users, final ArrayAdapter<String> adapter, final View emptyText) {
		activity.runAsync(new EventCallback() {
			@Override
			public void onEvent(Event event) {
				if (!event.onUiThread) {
					HttpClient.HttpResponse resp = new HttpClient().post(url, params);
					event.setData(resp.success && resp.statusCode == 200 ? new AdInfoParser().parseUsers(resp.body) : null);
					event.getTask().postResult(event);
					event.getTask().complete();
				} else if (event.getData() != null) {
					users.clear();
					users.addAll((List<UserBaseInfo>) event.getData());
					adapter.clear();
					for (UserBaseInfo user : users) {
						adapter.add(user.getNickname());
					}
					emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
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
