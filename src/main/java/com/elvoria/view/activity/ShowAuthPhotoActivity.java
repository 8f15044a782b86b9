/*
 * Shows the photo and caption of a passed verification from the shared ApplicationBase.userInfo.
 * isCar(), which a subclass overrides, chooses at each use between the avatar and the car image,
 * and between the two titles and captions. The screen only reads the stored user, and its back
 * buttons finish it.
 */
package com.elvoria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.user.model.UserInfo;
import com.elvoria.view.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The passed photo verification (avatar_verify "1"): my verified photo. ShowAuthCarActivity shows the car's. */
public class ShowAuthPhotoActivity extends BaseActivity {

	/** Whether this is the car's verification. */
	protected boolean isCar() {
		// isCar() is read three times in onCreate, so a subclass should answer it with a constant.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_auth);
		((TextView) findViewById(R.id.titleTextView)).setText(isCar() ? "车主认证" : "头像认证");
		UserInfo user = ApplicationBase.userInfo;
		// Without user info the title is still set, but the image and caption keep what the layout
		// gives them.
		if (user != null) {
			ImageLoader.getInstance().displayImage(isCar() ? user.getCar_img() : user.getAvatar_large(),
					(ImageView) findViewById(R.id.my_auth_photo_img));
			((TextView) findViewById(R.id.tv_auth_text)).setText(isCar() ? "已认证车型：" + user.getCar_type() : "你的头像已通过认证");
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
