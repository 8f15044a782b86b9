/*
 * Shows which per-minute call charge is stored and sends a new choice when the user picks one.
 * Each radio button carries its cid as a String tag. onCreate fetches the stored cid on a worker
 * thread and checks the matching button back on the UI thread. pickListener sends the tag of any
 * button the user checks through CallChargeTask, and the outcome arrives in onTaskResult as a
 * toast.
 */
package com.elvoria.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.task.CallChargeTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * What others pay a minute to call me (elvoria://callcharge): shows the stored charge, and a pick sends its cid
 * through CallChargeTask.
 */
public class CallChargeSetActivity extends BaseActivity implements TaskCallback {

	private RadioGroup choices;

	/**
	 * The checked button's tag is the cid that gets sent. If the group is cleared, checkedId is
	 * -1, no view is found and nothing is sent.
	 */
	private final RadioGroup.OnCheckedChangeListener pickListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View choice = group.findViewById(checkedId);
			if (choice != null) {
				new CallChargeTask(CallChargeSetActivity.this).execute(new String[] { (String) choice.getTag() });
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_charge_set);
		((TextView) findViewById(R.id.titleTextView)).setText("通话收费");
		choices = (RadioGroup) findViewById(R.id.rg_call_charge);
		choices.setOnCheckedChangeListener(pickListener);
		new Thread() {
			@Override
			public void run() {
				// The network call runs here, off the UI thread. The view is only touched inside
				// runOnUiThread below.
				final JSONObject answer = JsonUtil.parse(new HttpClient().get("http://setting.service.example/getcallcharge.php").body);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the answer is missing or its cid matches no tag, nothing is checked
						// and the group stays as laid out.
						View stored = answer == null ? null : choices.findViewWithTag(answer.optString("cid"));
						if (stored != null) {
							// The listener is detached while the stored value is checked, so
							// showing the server's choice does not send it straight back through
							// CallChargeTask. It is restored afterwards for the user's own picks.
							choices.setOnCheckedChangeListener(null);
							choices.check(stored.getId());
							choices.setOnCheckedChangeListener(pickListener);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		// Only id 3 is handled. "suc" must be Boolean.TRUE for the success toast, and anything
		// else shows the failure text.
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
