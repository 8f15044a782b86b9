/*
 * Dispatches the list-menu entries shown on UserInfoDetailActivity by type code: 1 shares, 2 opens
 * the report dialog, 3 toggles friendship, 4 chats, 5 opens the gift shop and 6 reports the user.
 * Unknown codes are ignored. Cases 1, 2 and 4 log an event first, and the branches read the
 * activity's userId, isFriend and distance fields.
 */
package com.elvoria.nearby.view;

import android.content.Intent;

import com.elvoria.chat.activity.ChatActivity;
import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.nearby.task.AddFriendTask;
import com.elvoria.nearby.task.DeleteFriendTask;

// 列表菜单点击监听
final class MenuClickListener implements
		ListMenuDialog.OnMenuClickListener {
	final UserInfoDetailActivity activity;

	MenuClickListener(UserInfoDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onMenuClick(int type, ListMenuDialog menuDialog) {
		switch (type) {
		case 1:
			EventTracker.trackEvent(27);
			activity.showShareDialog();
			break;
		case 2:
			EventTracker.trackEvent(28);
			activity.showReportDialog();
			break;
		case 3:
			// isFriend decides the direction: a friend is removed with DeleteFriendTask; otherwise
			// prepareRequest runs before AddFriendTask starts.
			if (activity.isFriend) {
				DeleteFriendTask deleteFriendTask = new DeleteFriendTask(activity);
				deleteFriendTask.executeTask(new String[] { String
						.valueOf(activity.userId) });
			} else {
				activity.prepareRequest();
				new AddFriendTask(activity).executeTask(new String[] { activity.userId });
			}
			break;
		case 4:
			EventTracker.trackEvent(13);
			// The user id "8000" opens ChatActivity directly with its id and distance instead of
			// going through startChat.
			if (activity.userId != null	&& activity.userId.equals("8000")) {
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("userid", activity.userId);
				intent.putExtra("distance", activity.distance);
				activity.startActivity(intent);
			} else {
				activity.startChat();
			}
			break;
		case 5:// 发送礼物
			Intent giftIntent = new Intent(activity, GiftShopActivity.class);
			giftIntent.putExtra("userId", activity.userId);
			activity.startActivity(giftIntent);
			break;
		case 6:
			activity.reportUser(activity.userId);
			break;
		default:
			break;
		}
	}

}
