package com.elvoria.dynamic.view;

import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseFragmentActivity;

import java.util.List;
import java.util.Map;

/**
 * The single-list dynamic screen (before the tabbed DynamicActivityNew). Nothing launches it any more: its callers
 * read the posts of its lists (hotBlogList, newBlogList), and DeleteActivityTask reports a deletion to it (task 2).
 */
public class DynamicActivity extends BaseFragmentActivity implements TaskCallback {
	public static List<BlogEntity> hotBlogList = null;
	public static List<BlogEntity> newBlogList = null;

	/** A deleted activity (task 2) closes the screen that showed it. */
	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		if (taskId == 2) {
			finish();
		}
	}
}
