/*
 * Answers connectivity questions through ConnectivityManager and caches the last classified
 * network type in the static netType. queryNetType maps the active network to a code: 0 none, 1
 * Wi-Fi, 2 to 4 mobile variants chosen by subtype and a stored 3g_state flag, 5 anything else.
 * refreshNetType, getNetType and getNetworkState each store and return that code, and
 * hasNetTypeChanged compares a fresh query with the cache. getMacAddress2 supplies the MAC for the
 * login signature in ApiRequests.
 */
package com.elvoria.model.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elvoria.control.init.ApplicationBase;
import com.weihua.contants.Constants;
import com.weihua.tools.SharePreferenceHelp;

/*****************************************************************
 * 网络工具类
 */
public final class NetworkUtils {

	// 当前网络状态
	public static int netType = 0;
	static int lastNetType = -10;
	public final static Uri carriersUri = Uri
			.parse("content://telephony/carriers");
	public final static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	// 判断是否是wifi连接
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) Constants
				.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A missing active network maps to -1, which never equals TYPE_WIFI, so having no network
		// yields false.
		int type = networkInfo != null ? networkInfo.getType() : -1;

		return type == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * This checks availability only: an available network that is not yet connected still counts.
	 */
	public static boolean isNetworkAvailable() {
		return isNetworkReady(false);
	}

	public static boolean isNetworkReady(boolean bFullCheck) {
		ConnectivityManager connectivity = (ConnectivityManager) Constants
				.getApplication().getSystemService(
						Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		}
		// With bFullCheck the network must also report isConnected and the CONNECTED state;
		// without it, availability alone returns true.
		return bFullCheck ? info != null && info.isConnected()
				&& info.getState() == NetworkInfo.State.CONNECTED : true;
	}

	/**
	 * 刷新获取当前网络类型
	 */
	public static int refreshNetType() {
		netType = queryNetType();
		return netType;
	}

	/**
	 * 网络类型是否已改变
	 */
	public static boolean hasNetTypeChanged() {
		// A fresh query is compared with the cached netType, and the cache is updated on change,
		// so a second call right after a change returns false.
		int type = queryNetType();
		boolean bChanged = netType != type;

		if (bChanged) {
			netType = queryNetType();
		}

		return bChanged;
	}

	/**
	 * 查询当前网络类型
	 * 
	 * @return 1、wifi；2、3gnet；3、3gwap；4、cmnet；5、其他；0、无
	 *         <p/>
	 *         <pre>
	 * <b>单例获取:</b>{@link NetworkUtils#getNetType()}
	 *         </pre>
	 */
	public static int queryNetType() {
		// This uses ApplicationBase.appContext, while isWifi, isNetworkReady and getMacAddress2
		// reach the system service through Constants.getApplication().
		ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationBase.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return 0;
		}

		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int type = activeNetInfo.getSubtype();
			boolean net = false;
			// GPRS, EDGE, CDMA and unknown subtype 0 give 4 when 3g_state is set and 3 otherwise;
			// other mobile subtypes give 2 when it is set and 3 otherwise. For example, EDGE with
			// the flag true gives 4, and LTE with it false gives 3.
			if (type == TelephonyManager.NETWORK_TYPE_GPRS
					|| type == TelephonyManager.NETWORK_TYPE_EDGE
					|| type == TelephonyManager.NETWORK_TYPE_CDMA
					|| type == 0) {
				net = SharePreferenceHelp.getInstance(ApplicationBase.appContext)
						.getBoolValue("3g_state");
				return net ? 4 : 3;
			}
			net = SharePreferenceHelp.getInstance(ApplicationBase.appContext)
					.getBoolValue("3g_state");
			return net ? 2 : 3;
		}
		// Any other available network type that is neither Wi-Fi nor mobile returns 5.
		return 5;
	}

	/**
	 * 获取网络类型,每次先刷新一遍
	 * 
	 * @return 1、wifi；2、3gnet；3、3gwap；4、cmnet；5、其他；0、无
	 * @see #refreshNetType()
	 * @see #queryNetType()
	 */
	public static int getNetType() {
		// Like refreshNetType, this re-queries and overwrites the cache before returning.
		netType = queryNetType();

		return netType;
	}



	/**
	 * 当前网络状态，刷新后返回：大于0表示有网
	 */
	public static int getNetworkState() {
		return refreshNetType();
	}

	public static String getMacAddress2() {
		// Any exception while reading Wi-Fi info, or a null MAC, yields an empty string, so
		// callers that concatenate the result never get null.
		try {
			WifiManager wm = (WifiManager) Constants.getApplication()
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			if (mac != null) {
				return mac;
			}
		} catch (Exception e) {
		}

		return "";
	}
}
