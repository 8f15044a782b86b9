package com.elvoria.control.init;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.elvoria.model.c.BroadcastSender;
import com.elvoria.user.model.UserInfo;
import com.elvoria.user.model.UserLoginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weihua.tools.SharePreferenceHelp;

import org.xutils.x;

import java.util.UUID;

/**
 * The application: holds the app-wide context, preferences, the signed-in user and the last location.
 * Callers use several names for each of these; every name below holds the same object.
 */
public class ApplicationBase extends Application {
	public static ApplicationBase instance;
	public static Context appContext;
	public static Context context;
	public static SharedPreferences preferences;
	public static SharedPreferences sharedPreferences;
	public static SharedPreferences appSettings;
	/** The signed-in account; loginUser and loginInfo name the same object. */
	public static UserLoginInfo currentUser;
	public static UserLoginInfo loginUser;
	public static UserLoginInfo loginInfo;
	/** The signed-in user's profile. */
	public static UserInfo userInfo;
	private static Double[] location = new Double[2];

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = context = AppConfig.instance = getApplicationContext();
		preferences = sharedPreferences = appSettings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		AppConfig.uuid = preferences.getString("uuid", null);
		if (AppConfig.uuid == null) {
			AppConfig.uuid = UUID.randomUUID().toString();
			preferences.edit().putString("uuid", AppConfig.uuid).commit();
		}
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(foregroundTracker);
		// IICallService takes the preference helper while it is constructed, before it has a context of its own
		SharePreferenceHelp.getInstance(this);
		registerReceiver(netChangeForwarder, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Hands the system's connectivity change on to IICallService as the app's own net.change action. */
	private final BroadcastReceiver netChangeForwarder = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendBroadcast(new Intent("com.elvoria.net.change.action"));
		}
	};

	/** Tells IICallService when the app comes to the foreground (first screen started) and goes to the background (last one stopped). */
	private final ActivityLifecycleCallbacks foregroundTracker = new ActivityLifecycleCallbacks() {
		private int started;

		@Override
		public void onActivityStarted(Activity activity) {
			if (started++ == 0) {
				// at the first start the service is created after this screen, too late for the broadcast
				preferences.edit().putBoolean("gotoBackGroud", false).commit();
				BroadcastSender.sendBackgroundOn(ApplicationBase.this);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (started > 0 && --started == 0)
				BroadcastSender.sendBackgroundOff(ApplicationBase.this);
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	/** {latitude, longitude} of the last fix; both null before the first one. */
	public static Double[] getLocation() {
		return location;
	}

	public static void setLocation(double lat, double lng) {
		location = new Double[] { lat, lng };
	}

	public static String getCurrentUserId() {
		if (currentUser != null)
			return currentUser.getUserid();
		return SharePreferenceHelp.getInstance(appContext).getStringValue("userid");
	}

	/** Side of the square avatar crop, in pixels. */
	public static int getAvatarSize() {
		return (int) (160 * appContext.getResources().getDisplayMetrics().density);
	}
}
