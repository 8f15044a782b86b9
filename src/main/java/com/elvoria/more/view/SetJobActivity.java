package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.DataCallback;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.entity.JobCategory1;
import com.elvoria.more.view.layout.ViewMiddle;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetJobActivity extends BaseActivity implements View.OnClickListener {
	private List<JobCategory1> categories = new ArrayList<JobCategory1>();
	private ArrayList<String> jobItems = new ArrayList<String>();

	private ViewMiddle middleView;// 中间界面
	String job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_job_layout1);
		// Expected form is "category-item". Without a '-', only "学生" and "无" are preselected as
		// themselves; any other value falls back to ("0", "0"), the same as an empty job.
		job = getIntent().getStringExtra("job");
		((TextView) findViewById(R.id.titleTextView)).setText("职业设置");
		middleView = (ViewMiddle) findViewById(R.id.view_middle);
		if(!StringUtil.isEmpty(job)){
			if(!job.contains("-")){
				if(job.equals("学生")){
					middleView.setSelectedJob("学生", "学生");
				}else if(job.equals("无")){
					middleView.setSelectedJob("无", "无");
				}else{
					middleView.setSelectedJob("0", "0");
				}
			}else{
				// Only the first two parts are used, so "a-b-c" selects ("a", "b").
				String[] str = job.split("-");
				
				if(str.length>1){
					AppLogs.logInfo("devuser", "选择项为"+str[0]+","+str[1]);
					middleView.setSelectedJob(str[0], str[1]);
				}else{
					middleView.setSelectedJob("0", "0");
				}
			}
			
		}else{
			middleView.setSelectedJob("0", "0");
		}
		middleView.setCallback(new DataCallback() {
			@Override
			public void onAction(int actionID, Map data) {
				// Action 1 from ViewMiddle closes the screen.
				if (actionID == 1) {
					finish();
				}
			}
		});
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
