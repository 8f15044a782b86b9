package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.more.task.CallChargeTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseActivity;

import java.util.Map;

/** What others pay a minute to call me (elvoria://callcharge): a pick sends its cid through CallChargeTask. */
public class CallChargeSetActivity extends BaseActivity implements TaskCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_charge_set);
		((TextView) findViewById(R.id.titleTextView)).setText("通话收费");
		((RadioGroup) findViewById(R.id.rg_call_charge)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View choice = group.findViewById(checkedId);
				if (choice != null) {
					new CallChargeTask(CallChargeSetActivity.this).execute(new String[] { (String) choice.getTag() });
				}
			}
		});
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		if (taskId == 3) {
			ToastUtil.getInstance();
			ToastUtil.show(Boolean.TRUE.equals(result.get("suc")) ? "设置成功" : "设置失败");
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
