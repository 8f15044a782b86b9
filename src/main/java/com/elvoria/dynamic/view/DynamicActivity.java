package com.elvoria.dynamic.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvoria.R;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.ranking.DynamicListFragment2;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseFragmentActivity;
import com.elvoria.view.fragment.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * The single-list dynamic screen (before the tabbed DynamicActivityNew): the "new" posts. hotBlogList and
 * newBlogList hold the posts its lists show, read by the details screens.
 */
public class DynamicActivity extends BaseFragmentActivity implements TaskCallback {
	public static List<BlogEntity> hotBlogList = null;
	public static List<BlogEntity> newBlogList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("dynamicTypeName", "new");
			Fragment list = BaseFragment.newInstance(this, DynamicListFragment2.class, args, true);
			getSupportFragmentManager().beginTransaction().add(R.id.content_container, list).commit();
		}
	}

	/** A deleted activity (task 2) closes the screen that showed it. */
	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		if (taskId == 2) {
			finish();
		}
	}
}
