/*
 * Sets the title from the userName extra, falling back to "动态" when it is empty. On first creation
 * it adds a DynamicListFragment2 with type "user" and the given userid.
 */
package com.elvoria.dynamic.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.ranking.DynamicListFragment2;
import com.elvoria.view.BaseFragmentActivity;
import com.elvoria.view.fragment.BaseFragment;

/** 我的动态: the posts of one user (extras "userid", "userName"). */
public class MyBlogActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		String userName = getIntent().getStringExtra("userName");
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText(StringUtil.isEmpty(userName) ? "动态" : userName + "的动态");
		// After recreation the fragment manager restores the list itself, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("dynamicTypeName", "user");
			args.putString("userid", getIntent().getStringExtra("userid"));
			Fragment list = BaseFragment.newInstance(this, DynamicListFragment2.class, args, true);
			getSupportFragmentManager().beginTransaction().add(R.id.content_container, list).commit();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		}
	}
}
