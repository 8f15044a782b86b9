/*
 * Shows a user's photos in a grid. onCreate reads the userid extra, starts a PhotoListTask for the
 * first page, then builds the views and an adapter. The task reports back through onTaskResult,
 * which puts the loaded list into the adapter and refreshes the grid.
 */
package com.elvoria.nearby.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.nearby.adapter.UserPhotoAdapter;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.entity.UserPhoto;
import com.elvoria.nearby.task.PhotoListTask;
import com.elvoria.view.BaseActivity;

import java.util.List;
import java.util.Map;

public class UserPhotoActivity extends BaseActivity implements View.OnClickListener, TaskCallback {

	/**
	 * pageStart is the offset sent with the page request; photoCount holds the size of the most
	 * recently loaded list.
	 */
	private int pageStart = 0, photoCount;
	
	/**
	 * Number of photos requested per page.
	 */
	private int pageSize = 18;
	
	private Button leftButton;
	
	private TextView titleView;
	
	private GridView gridView;

	private String userId;
	
	private UserPhotoAdapter photoAdapter;
	
	private List<UserPhoto> photos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_photos);
		userId = getIntent().getStringExtra("userid");
		
		PhotoListTask task = new PhotoListTask(this);
		// The task arguments are the user id, a fixed 0, the page size and the page start, all as
		// strings; String.valueOf turns a missing userid into "null".
		task.executeTask(new String[]{
				String.valueOf(userId),
				String.valueOf(0),
				String.valueOf(pageSize),
				String.valueOf(pageStart)
				});
		
		leftButton = (Button) findViewById(R.id.leftButton);
		titleView = (TextView) findViewById(R.id.titleTextView);
		gridView = (GridView) findViewById(R.id.gridview_photos);
		
		// The adapter is built from photos, which stays null until the task result arrives.
		photoAdapter = new UserPhotoAdapter(this, photos);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public final void onTaskResult(int taskID, Map<String, Object> result) {
		// Only task id 1 is handled, and the list is read from the "resultPhotos" entry of the
		// result map.
		if (taskID == 1) {
			photos = (List<UserPhoto>) result.get("resultPhotos");
			photoCount = photos.size();
			
			photoAdapter.setPhotos(photos);
			gridView.setAdapter(photoAdapter);
			photoAdapter.notifyDataSetChanged();
		}
	}
}
