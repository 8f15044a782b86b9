/*
 * Pick-dialog listener for UserInfoDetailActivity whose ok and cancel handling depends on an errno
 * code fixed at construction. On ok, 0 starts a chat, 401 logs an event and shares through the
 * first configured share entry before dismissing, and 402 logs and dismisses. On cancel only 401
 * reacts, logging an event and dismissing.
 */
package com.elvoria.nearby.view;

import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.dialog.PickDialog;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.more.entity.ShareEntity;
import com.elvoria.more.util.ShareConfig;

import java.util.List;

// 选择器点击监听
final class ErrorPickListener implements
		PickDialog.OnPickListener {
	final UserInfoDetailActivity activity;
	private final int errno;

	ErrorPickListener(UserInfoDetailActivity activity, int errno) {
		this.activity = activity;
		this.errno = errno;
	}
	
	@Override
	public final void onPick(CustomzieHelp.DialogPick PickType,
			PickDialog dialog) {
		if (PickType.equals(CustomzieHelp.DialogPick.ok)) {
			if (errno == 0) {
				activity.startChat();
			} else if (errno == 401) {
				EventTracker.trackEvent(14);
				List<ShareEntity> temp = ShareConfig.getShareEntities();
				if (temp.size() > 0) {
					activity.share(temp.get(0));
				}
				dialog.dismiss();

			} else if (errno == 402) {
				EventTracker.trackEvent(16);
				dialog.dismiss();
			}
		} else if (PickType.equals(CustomzieHelp.DialogPick.cancel)) {
			if (errno == 401) {
				EventTracker.trackEvent(15);
				dialog.dismiss();

			}
		}
	}

}
