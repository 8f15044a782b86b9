/*
 * Runnable that loads the gift_dialog_show animation, using the activity as context, and starts it
 * on the ImageView it was given, so the animation begins whenever run() is called.
 */
package com.elvoria.nearby.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elvoria.R;

final class GiftAnimationRunnable implements Runnable {
	final UserInfoDetailActivity activity;
	private final ImageView view;

	GiftAnimationRunnable(UserInfoDetailActivity activity,ImageView view){
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void run() {
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.gift_dialog_show);
		view.startAnimation(animation);
	}

}
