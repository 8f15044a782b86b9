/*
 * Collects the report text, then picks one of two tasks by the "from" extra. Both report back
 * through onTaskResult, which parses a JSON answer from the result's "result" entry. With errno 0
 * the screen closes; any other answer shows its content text and the screen stays.
 */
package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.invite.task.ReportTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.task.ReportPhotoTask;
import com.elvoria.view.BaseActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * A report in the user's own words about extra "userid" (extra "reportType", "specilid" the post reported if
 * any), sent with ReportPhotoTask; with extra "from" 1 it reports the invitation "specilid" (ReportTask).
 */
public class ReportPhotosDescAcivity extends BaseActivity implements View.OnClickListener, TaskCallback {
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_desc);
		((TextView) findViewById(R.id.titleTextView)).setText("举报");
		contentEdit = (EditText) findViewById(R.id.et_report_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.bt_report_submit: {
			String content = contentEdit.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				ToastUtil.show(this, "请填写举报内容", 0);
				return;
			}
			String specilid = getIntent().getStringExtra("specilid");
			// The invitation path sends the text unchanged, with "" and "1" before specilid as its
			// own argument.
			if (getIntent().getIntExtra("from", 0) == 1) {
				// reportType falls back to 4 when the extra is absent, on both paths.
				new ReportTask(this).start(getIntent().getStringExtra("userid"),
						String.valueOf(getIntent().getIntExtra("reportType", 4)), content, "", "1", specilid);
				break;
			}
			// ReportPhotoTask gets only three values here, so the post's id is appended to the
			// text; for example, "spam" with specilid 42 becomes "spam (42)".
			if (StringUtil.isNotEmpty(specilid)) {
				content = content + " (" + specilid + ")";
			}
			new ReportPhotoTask(this).execute(getIntent().getStringExtra("userid"),
					String.valueOf(getIntent().getIntExtra("reportType", 4)), content);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onTaskResult(int taskId, Map<String, Object> result) {
		JSONObject answer = JsonUtil.parseObject((String) result.get("result"));
		// When parsing yields no object, a retry toast is shown and the screen stays open.
		if (answer == null) {
			ToastUtil.show(this, "举报失败,请重试", 0);
			return;
		}
		ToastUtil.show(this, answer.optString("content"), 0);
		// A missing errno counts as -1, so only an explicit 0 closes the screen.
		if (answer.optInt("errno", -1) == 0) {
			finish();
		}
	}
}
