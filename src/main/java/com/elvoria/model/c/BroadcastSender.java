/*
 * Sends the app's internal broadcasts plus one activity launch. Each method builds an Intent with
 * a fixed action string and any extras, then sends it through ApplicationBase.context or a Context
 * passed in. Several methods only forward to another sender, so receivers see the same action
 * under both names. The only state touched is the MORE_POINT flag, which is written to AppPrefs
 * before the more-point broadcast. sendUserInfoRefresh limits delivery to this package, and
 * sendShowGiftAnimation sends an ordered broadcast.
 */
package com.elvoria.model.c;

import android.content.Context;
import android.content.Intent;

import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.user.model.UserInfo;

public final class BroadcastSender {
	/** AppPrefs key: tab5's point is to show. */
	public static final String MORE_POINT = "more_point";

	
	/**
	 * Each sendMainTabN broadcasts its fixed tabN action with no extras; what happens next depends
	 * on the receivers registered for it.
	 */
	public static void sendMainTab1() {
		Intent intent = new Intent("com.elvoria.show.main.tab1");
		ApplicationBase.context.sendBroadcast(intent);
	}

	public static void sendMainTab2() {
		Intent intent = new Intent("com.elvoria.show.main.tab2");
		ApplicationBase.context.sendBroadcast(intent);
	}

	public static void sendMainTab3() {
		Intent intent = new Intent("com.elvoria.show.main.tab3");
		ApplicationBase.context.sendBroadcast(intent);
	}

	public static void sendMainTab4() {
		Intent intent = new Intent("com.elvoria.show.main.tab4");
		ApplicationBase.context.sendBroadcast(intent);
	}
	public static void sendMainTab5() {
		Intent intent = new Intent("com.elvoria.show.main.tab5");
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	/**
	 * Named aliases: Nearby maps to tab1, Blog to tab2, Rank to tab3, Message to tab4 and My to
	 * tab5.
	 */
	public static void switchToNearbyTab() {
		sendMainTab1();
	}

	public static void switchToBlogTab() {
		sendMainTab2();
	}

	public static void switchToRankTab() {
		sendMainTab3();
	}

	public static void switchToMessageTab() {
		sendMainTab4();
	}

	public static void switchToMyTab() {
		sendMainTab5();
	}

	/** Brings the main tab screen to the front. */
	public static void showMainTab() {
		Intent intent = new Intent(ApplicationBase.context, com.elvoria.view.activity.MainTabActivity.class);
		// NEW_TASK is required because an application context is not an Activity, and
		// REORDER_TO_FRONT brings an existing MainTabActivity forward rather than stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ApplicationBase.context.startActivity(intent);
	}

	/** The "my" tab's red-dot tips changed. */
	public static void sendMoreTipsRefresh() {
		// Because this forwards to sendShowMorePoint, it also sets the MORE_POINT preference to
		// true.
		sendShowMorePoint();
	}

	public static void sendActivityTip(int index) {
		sendInviteSipOperate(index);
	}

	/** My profile changed (sign-up completed): IICallService fetches my info again. */
	public static void sendUserChanged() {
		Intent intent = new Intent("com.elvoria.perfect.myinformation");
		ApplicationBase.context.sendBroadcast(intent);
	}

	public static void sendChattingClosed() {
		Intent intent = new Intent("com.elvoria.msg.refresh.chatting_close");
		ApplicationBase.context.sendBroadcast(intent);
	}

	/**
	 * These two senders use the caller's Context instead of ApplicationBase.context.
	 */
	public static void sendBackgroundOn(Context context) {
		Intent intent = new Intent("com.elvoria.start.backgroud.on.action");
		context.sendBroadcast(intent);
	}

	public static void sendBackgroundOff(Context context) {
		Intent intent = new Intent("com.elvoria.start.backgroud.off.action");
		context.sendBroadcast(intent);
	}

	public static void sendLoginWebSuccess() {
		Intent intent = new Intent("com.elvoria.login.web.success.action");
		ApplicationBase.context.sendBroadcast(intent);
	}
	

	/** Kept in the prefs too (MORE_POINT): the launcher shows the point when its tabs come after it; tab5 clears it. */
	public static void sendShowMorePoint() {
		// The flag is written before the broadcast, so a receiver that reads AppPrefs on receipt
		// already finds true.
		AppPrefs.putBoolean(MORE_POINT, true);
		Intent intent = new Intent("com.elvoria.show.more.point");
		ApplicationBase.context.sendBroadcast(intent);
	}

	public static void sendCloseMainTab(String erronContact) {
		Intent intent = new Intent("com.elvoria.close.maintab");
		// Receivers read the contact under the key erronContact, and get null when the caller
		// passes null.
		intent.putExtra("erronContact", erronContact);
		ApplicationBase.context.sendBroadcast(intent);
	}

	
	public static void sendUserInfoRefresh(Context context, UserInfo info) {
		// A null info sends nothing. Otherwise seven profile fields go out as extras, and
		// setPackage restricts delivery to receivers in this app's package.
		if (info != null) {
			Intent intent = new Intent("com.elvoria.user.info.refresh.action");
			intent.putExtra("userid", info.getUserid());
			intent.putExtra("avatar", info.getAvatar());
			intent.putExtra("nickname", info.getNickname());
			intent.putExtra("distance", info.getDistance());
			intent.putExtra("signtext", info.getSigntext());
			intent.putExtra("height", info.getHeight());
			intent.putExtra("weight", info.getWeight());
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	public static void sendCallState(int callState) {
		Intent intent = new Intent("com.elvoria.call.state.action");
		intent.putExtra("callState", callState);
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	public static void sendPopTips(String contact) {
		Intent intent = new Intent("com.elvoria.user.poptips.action");
		intent.putExtra("contact", contact);
		ApplicationBase.context.sendBroadcast(intent);
	}
	public static void sendOpenMusic(Boolean contact) {
		Intent intent = new Intent("com.elvoria.user.open.music.action");
		intent.putExtra("contact", contact);
		ApplicationBase.context.sendBroadcast(intent);
	}
	/**
	 * 发送动画广播
	 * @param back_gif_url 动图url
	 */
	public static void sendShowGiftAnimation(String back_gif_url, String gift_price,int npcIndex) {
		// Extra keys differ from the parameter names: back_gif_url goes under gift_image_url,
		// gift_price under gift_number and npcIndex under type.
		Intent intent = new Intent("com.elvoria.intent.action.SHOW_GIFT_ANIMATION").putExtra("gift_image_url", back_gif_url).putExtra("gift_number", gift_price).putExtra("type", npcIndex);
		// Sent ordered with no required permission, so receivers run one at a time by priority,
		// and any of them can abort it before lower-priority receivers get it.
		ApplicationBase.context.sendOrderedBroadcast(intent,null);
	}
	public static void sendGetNewCommend() {
		Intent intent = new Intent("com.elvoria.get.newcommend.action");
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	public static void sendInviteSipOperate(int index) {
		Intent intent = new Intent("com.elvoria.invite.sip.oprate.action");
		intent.putExtra("event_tag", index);
        // The same index is stored under both event_tag and index, so receivers reading either key
        // get the same value.
        intent.putExtra("index", index);
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	public static void sendBlogFailed(String id) {
		Intent intent = new Intent("com.elvoria.sendblog.fail.action");
		intent.putExtra("blogid", id);
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	
	/**
	 * 发送动态图片结果 
	 */
	public static void sendPicChoose(String path, int index) {
		Intent intent = new Intent("com.elvoria.dynamic.pic.choose.action");
		intent.putExtra("pic_path", path);
		// event_tag carries the caller's index, as in sendShareShow and sendFansFocusOperate,
		// letting receivers of a shared action tell which screen sent it.
		intent.putExtra("event_tag", index);
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	public static void sendUploadPicTips() {
		Intent intent = new Intent("com.elvoria.dynamic.uploadpic.tips.action");
		ApplicationBase.context.sendBroadcast(intent);
	}

	public static void sendShareShow(int index) {
		Intent intent = new Intent("com.elvoria.dynamic.shareshow.action");
		intent.putExtra("event_tag", index);
		ApplicationBase.context.sendBroadcast(intent);
	}
	
	/**
	 * 粉丝和关注操作 
	 */
	public static void sendFansFocusOperate(int index, int operate, String blogid) {
		Intent intent = new Intent("com.elvoria.view.action_fans_and_focus_operate");
		intent.putExtra("event_tag", index);
		// The operate code travels under fans_focus_blog, and the blog ID under blog_id alongside
		// the event_tag index.
		intent.putExtra("fans_focus_blog", operate);
		intent.putExtra("blog_id", blogid);
		ApplicationBase.context.sendBroadcast(intent);
	}
}
