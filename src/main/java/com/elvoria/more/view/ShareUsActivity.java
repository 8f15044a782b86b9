/*
 * Lists the share entries from ShareConfig by title. A tapped row passes that entry's title, body
 * and url to ShareConfig.sendShare, and the back buttons close the screen.
 */
package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** Invite friends: the configured share entries; a row shares it (extra "fromindex" tells where it was opened). */
public class ShareUsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept so the row listener can map a position back to its entry. The titles are added in the
	 * same order, so row i is entities[i].
	 */
	private List<ShareEntity> entities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_us);
		((TextView) findViewById(R.id.titleTextView)).setText("邀请好友");
		entities = ShareConfig.getShareEntities();
		List<String> titles = new ArrayList<String>();
		for (ShareEntity entity : entities) {
			titles.add(entity.getTitle());
		}
		ListView listView = (ListView) findViewById(R.id.lv_share);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShareEntity entity = entities.get(position);
				ShareConfig.sendShare(ShareUsActivity.this, entity.getTitle(), entity.getBody(), entity.getUrl());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back-button ids close the screen; any other view reaches default and does nothing.
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		default:
			break;
		}
	}
}
