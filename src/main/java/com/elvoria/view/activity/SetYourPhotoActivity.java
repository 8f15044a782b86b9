/*
 * Lets the user pick an image, copies it to a local path through MediaManager, previews it, then
 * uploads it in one post through runAsync. The callback runs twice: first off the main thread to
 * post and hand the body on, then on the main thread to parse the JSON answer. isCar switches the
 * title, the hint, the brand field, the request type and which userInfo fields a success updates.
 */
package com.elvoria.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.util.JsonUtil;
import com.elvoria.control.event.Event;
import com.elvoria.control.event.EventCallback;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.HttpClient;
import com.elvoria.view.BaseActivity;

import org.json.JSONObject;

/**
 * Photo verification (avatar_verify not "1"): a photo of oneself, picked as the sign-up's avatar is, is submitted and
 * then waits for the check (3), which the my tab shows. SetYourCarActivity submits a car's photo with its brand.
 */
public class SetYourPhotoActivity extends BaseActivity {
	/**
	 * The request code onActivityResult matches to recognise this pick.
	 */
	private static final int PICK_PHOTO = 2;
	/**
	 * Null until a pick has been copied, and submit refuses to send without it; a later pick
	 * replaces it.
	 */
	private String photoPath;
	private ImageView photoView;
	private EditText brandEdit;

	/** Whether this is the car's verification. */
	protected boolean isCar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_your_photo);
		((TextView) findViewById(R.id.titleTextView)).setText(isCar() ? "车主认证" : "头像认证");
		((TextView) findViewById(R.id.tv_verify_hint)).setText(isCar() ? "上传一张你和爱车的合影，并填写汽车品牌"
				: "上传一张你本人的清晰照片，与头像相符即可通过认证");
		photoView = (ImageView) findViewById(R.id.iv_verify_photo);
		brandEdit = (EditText) findViewById(R.id.et_car_type);
		brandEdit.setVisibility(isCar() ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			finish();
			break;
		case R.id.btn_pick_photo: {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, getString(R.string.public_user_head_set_photo)), PICK_PHOTO);
			break;
		}
		case R.id.btn_submit_verify:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request, a cancel, an empty result or a null copy path all leave the previous
		// photo in place.
		String path = requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null
				? MediaManager.copyPicture(this, data.getData()) : null;
		if (path != null) {
			photoPath = path;
			photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
		}
	}

	private void submit() {
		// Read in the avatar case too, where the field is hidden and the value goes unused.
		final String brand = brandEdit.getText().toString().trim();
		if (photoPath == null) {
			ToastUtil.show(this, "请先选择照片", 0);
			return;
		}
		if (isCar() && brand.length() == 0) {
			ToastUtil.show(this, "请填写汽车品牌", 0);
			return;
		}
		runAsync(new EventCallback() {
			@Override
			public void onEvent(Event event) {
				// One callback serves both phases; onUiThread tells which phase this call is.
				if (!event.onUiThread) {
					HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
					params.put("type", isCar() ? "car" : "avatar");
					params.putFile("pic", photoPath, true);
					if (isCar()) {
						params.put("car_type", brand);
					}
					HttpClient.HttpResponse resp = new HttpClient().post("http://user.service.example/verify_upload.php", params);
					// A failed request hands on null, which the main-thread phase turns into the
					// retry toast.
					event.setData(resp.success ? resp.body : null);
					// postResult is what leads to the main-thread call handled by the else branch;
					// complete then ends the task.
					event.getTask().postResult(event);
					event.getTask().complete();
				} else {
					JSONObject answer = JsonUtil.parseObject((String) event.getData());
					// Anything but errno 0 fails. A parsed answer's own content text is shown,
					// else the generic text.
					if (answer == null || answer.optInt("errno", -1) != 0) {
						ToastUtil.show(SetYourPhotoActivity.this, answer == null ? "提交失败,请重试" : answer.optString("content"), 0);
						return;
					}
					// the check now waits: the my tab's rows say so
					if (ApplicationBase.userInfo != null) {
						if (isCar()) {
							ApplicationBase.userInfo.setCar_verify("3");
							ApplicationBase.userInfo.setCar_type(brand);
							// The stored car photo comes from the answer's car_img field.
							ApplicationBase.userInfo.setCar_img(answer.optString("car_img"));
						} else {
							ApplicationBase.userInfo.setAvatar_verify("3");
						}
					}
					// Sent after userInfo is updated, so receivers already see the pending state.
					sendBroadcast(new Intent("com.elvoria.auth_photo.action"));
					ToastUtil.show(SetYourPhotoActivity.this, answer.optString("content"), 0);
					finish();
				}
			}
		});
	}
}
