/*
 * Collects a contact and a feedback description, sends them to the server and reports the outcome
 * as a toast. Tapping send checks that both fields are non-blank, sets isSubmitting so repeat taps
 * are ignored, shows a loading dialog and hands submitListener to runAsync. That listener does the
 * request on the branch where onUiThread is false and posts an Event back to its task. The branch
 * with onUiThread set dismisses the dialog, shows the result and clears the flag. onTaskResult
 * handles a separate task result keyed by id 1 with its own JSON checks.
 */
package com.elvoria.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvoria.R;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.elvoria.model.net.HttpClient.ResultInfo;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.view.BaseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFanngkActivity extends BaseActivity implements TaskCallback {
	private RelativeLayout returnLayout;
	private Button sendButton;

	EditText contactEditText;
	EditText descriptionEditText;

	LoadingDialog loadingDialog;
	/**
	 * A Boolean held as Object; the click handler casts it before testing.
	 */
	Object isSubmitting = false;
	 private EventCallback submitListener = new EventCallback() {
	 @Override
	 public void onEvent(Event eventObject) {
	 if (eventObject.onUiThread) {//结果已回到主线程
		 if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		 }
		 try {
			// Success needs status true and a body: the fields are cleared, the server's content
			// text is shown, and the screen closes after a one-second pause.
			if(eventObject.getStatus().equals(true) && eventObject.getData() != null){//发送请求成功
				contactEditText.setText("");
				descriptionEditText.setText("");
				String result = (String) eventObject.getData();
				JSONObject jsonData = JsonUtils.parseObject(result, false);
				String content = JsonUtils.optStringField(jsonData,
						"content");
				ToastUtil.getInstance();
				ToastUtil.show(content);
				SystemClock.sleep(1000);
				finish();
			}else if(eventObject.getStatus() != null && eventObject.getData() != null){//请求失败
			String result = (String) eventObject.getData();
			JSONObject jsonData = JsonUtils.parseObject(result, false);
			String content = JsonUtils.optStringField(jsonData,
					"content");
			String tip = "";
			// Falls back to a fixed failure text when the reply has no content.
			if(StringUtil.isBlank(content)){
				tip = "反馈失败！";
			}else {
				tip = content;
			}
			ToastUtil.getInstance();
			ToastUtil.show(tip);
			}
			// Cleared after either outcome so the user can send again.
			isSubmitting = false;
		} catch (Exception e) {
			AppLogs.a(e);
		}
		
	 
	 } else {
	 // Starts with status false; only an errno of 0 on a successful request turns it true.
	 Event backEvent = new Event(false);
	 HttpResponse callBackInfo;
	 callBackInfo = ApiRequests.sendFeedback(
	 contactEditText.getText().toString(),
	 descriptionEditText.getText().toString());
	
	 if (callBackInfo.success) {
	 ResultInfo expInfo = ResultInfo
	 .parse(callBackInfo.body);
	 if (expInfo.errno != 0) {
	 backEvent.setData(expInfo.message);
	 } else {
	 backEvent.setStatus(true);
	 backEvent.setData(callBackInfo.body);
	 }
	 } else {
	 backEvent.setData(callBackInfo.body);
	 }
	 // The result is posted before complete is called on the same task.
	 eventObject.getTask().postResult(backEvent);
	 eventObject.getTask().complete();
	 }
	 }
	 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_fangkuei);
		returnLayout = (RelativeLayout) findViewById(R.id.ll_view_fangkuei_button_return);
		sendButton = (Button) findViewById(R.id.view_fangkuei_button_send);

		contactEditText = (EditText) findViewById(R.id.editText_contact);
		descriptionEditText = (EditText) findViewById(R.id.editText_description);

		 sendButton.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
				// Taps while a send is pending do nothing; the flag is set below before the async
				// work starts.
				if (!((Boolean) isSubmitting)) {
					if (StringUtil.isBlank(contactEditText.getText().toString())) {
						ToastUtil.getInstance();
						ToastUtil.show("联系方式不能为空");
						return;
					}
					if (StringUtil.isBlank(descriptionEditText.getText().toString())) {
						ToastUtil.getInstance();
						ToastUtil.show("反馈描述不能为空");
						return;
					}

					isSubmitting = true;
					showLoadingDialog();
					runAsync(submitListener);

				}
		 }
		 });

		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Finishes when given the return view's id; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_fangkuei_button_return:
			finish();
			break;
		}
	}

	@Override
	public final void onTaskResult(int taskID, Map<String, Object> data) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// An empty result is reported as a network failure. A non-zero errno shows a parameter
		// error. errno 0 with content shows that text and closes. errno 0 without content, or no
		// errno at all, leaves the screen as is. Malformed JSON is only logged.
		if (taskID == 1) {
			String result = (String) data.get("result");

			if (StringUtil.isEmpty(result)) {
				ToastUtil.getInstance();
				ToastUtil.show("网络异常，请检查网络");
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.has("errno")) {
					int iserror = jsonObj.getInt("errno");
					if (!(iserror == 0)) {
						ToastUtil.show(this,"参数错误", Toast.LENGTH_SHORT);
					} else {

						// 后台返回的提示信息
						if (jsonObj.has("content")) {
							String content = jsonObj.getString("content");
							ToastUtil.show(this,content, Toast.LENGTH_SHORT);
							finish();
						}  

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void showLoadingDialog() {
		// A fresh dialog is made on each send; the result branch dismisses it and nulls the field.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.init();
		loadingDialog.showDialog();
	}
}
