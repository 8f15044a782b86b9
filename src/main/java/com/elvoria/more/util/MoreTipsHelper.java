package com.elvoria.more.util;

import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.util.StringUtil;

/**
 * The "new" red-dot flags of the my tab and its rows, kept in the app's prefs. A row's flag is read
 * until the user opens it; the server's tips (LinkHandler.handleNewTips, parseUpgradeInfo) raise them.
 */
public class MoreTipsHelper {
	private static final String KEY_UPGRADE = "tips_upgrade";
	private static final String KEY_SCORES_READ = "tips_scores_store_read";
	private static final String KEY_PAY = "tips_pay";
	private static final String KEY_VIP_READ = "tips_vip_read";
	private static final String KEY_VIP_CHECKED = "tips_vip_checked";
	private static final String KEY_RECOMMEND_READ = "tips_recommend_read";
	private static final String KEY_PHOTO_VERIFY_READ = "tips_photo_verify_read";
	private static final String KEY_MORE_READ = "tips_more_read";
	private static final String KEY_DYNAMIC = "tips_dynamic";
	private static final String KEY_SHOW = "tips_show_userinfo";

	/** A new version is offered (shown on the settings' about row). */
	public boolean hasUpdateTip() {
		return AppPrefs.getBoolean(KEY_UPGRADE, false);
	}

	public void setUpdateTip(boolean tip) {
		AppPrefs.putBoolean(KEY_UPGRADE, tip);
	}

	public void setUpgradeTip(boolean tip) {
		setUpdateTip(tip);
	}

	/** New goods in the points mall: the scores store row shows "new" until opened. */
	public void setMallTip() {
		AppPrefs.putBoolean(KEY_SCORES_READ, false);
	}

	public boolean isScoresStoreRead() {
		return AppPrefs.getBoolean(KEY_SCORES_READ, false);
	}

	public void markScoresStoreRead() {
		AppPrefs.putBoolean(KEY_SCORES_READ, true);
	}

	public boolean hasExchangeTip() {
		return !isScoresStoreRead();
	}

	/** A payment tip from the server (its text), shown on the wallet's points row. */
	public void setPayTip(String message) {
		AppPrefs.putString(KEY_PAY, message == null ? "" : message);
	}

	public boolean hasPointsTip() {
		return StringUtil.isNotEmpty(AppPrefs.getString(KEY_PAY, ""));
	}

	public boolean isVipRead() {
		return AppPrefs.getBoolean(KEY_VIP_READ, false);
	}

	public void markVipRead() {
		AppPrefs.putBoolean(KEY_VIP_READ, true);
	}

	public void setVipChecked(boolean checked) {
		AppPrefs.putBoolean(KEY_VIP_CHECKED, checked);
	}

	public boolean isRecommendRead() {
		return AppPrefs.getBoolean(KEY_RECOMMEND_READ, false);
	}

	public void markPhotoVerifyRead() {
		AppPrefs.putBoolean(KEY_PHOTO_VERIFY_READ, true);
	}

	/** The my tab's own dot. */
	public void setMoreRead(boolean read) {
		AppPrefs.putBoolean(KEY_MORE_READ, read);
	}

	public void setShown(boolean read) {
		setMoreRead(read);
	}

	public void setDynamicTip(boolean tip) {
		AppPrefs.putBoolean(KEY_DYNAMIC, tip);
	}

	/** The profile is incomplete (no sign text or city): the my tab asks to complete it. */
	public void setShowTip(boolean show) {
		AppPrefs.putBoolean(KEY_SHOW, show);
	}

	public boolean hasShowTip() {
		return AppPrefs.getBoolean(KEY_SHOW, false);
	}
}
