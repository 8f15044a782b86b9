/*
 * Handles the ok and cancel buttons of a pick dialog for UserInfoDetailActivity, choosing what to
 * do from the errno code it was built with. On ok, 401 logs an event and shares through the first
 * configured share entry, 402 only logs, and 405 opens FreeEarnCoinActivity. On cancel, 401 logs
 * and 405 dismisses. Other codes and pick types do nothing.
 */
package com.elvoria.nearby.view;

import android.content.Intent;

import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.PickDialog;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.ShareConfig;
import com.elvoria.more.view.FreeEarnCoinActivity;

import java.util.List;

// 对话框选择监听
final class CoinPickListener implements
		PickDialog.OnPickListener {
	final UserInfoDetailActivity activity;
	private final int errno;

	CoinPickListener(UserInfoDetailActivity activity, int errno){
		this.activity = activity;
		this.errno = errno;
	}
	
	@Override
	public final void onPick(CustomzieHelp.DialogPick PickType,
			PickDialog dialog) {
		if (PickType.equals(CustomzieHelp.DialogPick.ok)) {
			if (errno == 401) {
				EventTracker.trackEvent(18);
				List<ShareEntity> temp = ShareConfig.getShareEntities();
				// With no share entries configured, nothing is shared, but the dialog is still
				// dismissed.
				if (temp.size() > 0) {
					activity.share(temp.get(0));
				}
				dialog.dismiss();
			} else if (errno == 402) {
				EventTracker.trackEvent(20);
				dialog.dismiss();
			} else if (errno == 405) {
				Intent intent = new Intent(activity,
						FreeEarnCoinActivity.class);
				activity.startActivity(intent);
			}
		} else if (PickType.equals(CustomzieHelp.DialogPick.cancel)) {
			if (errno == 401) {
				EventTracker.trackEvent(19);
			} else if (errno == 405) {
				dialog.dismiss();
			}
		}
	}

}
