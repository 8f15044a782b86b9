/*
 * Builds and posts the app's ongoing status-bar notices through one low-importance channel.
 * builder() makes a notice that opens MainTabActivity when tapped. build() turns it into a
 * Notification tagged with the channel on Android 8 and later. getManager() creates that channel
 * the first time it is needed, so every post and cancel goes through it. Notices are told apart
 * only by id: the call-status and background ones by their constants, and the progress notice by a
 * fixed id of its own.
 */
package com.elvoria.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.view.activity.MainTabActivity;

/** The app's status-bar notices. */
public final class NotificationHelper {
	/** Id of the call-status notice and of the background matching notice. */
	public static final int NOTICE_ID = 20150528;
	public static final int BACKGROUND_ID = 261;
	private static final String CHANNEL = "elvoria";

	private NotificationHelper() {
	}

	public static NotificationManager getManager(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// On API 26 and later a notice posted to a channel that does not exist is not shown, so
		// the channel is created only when the lookup finds none.
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "elvoria", NotificationManager.IMPORTANCE_LOW));
		return manager;
	}

	public static NotificationManager getNotificationManager(Context context) {
		return getManager(context);
	}

	private static NotificationCompat.Builder builder(String text) {
		Context context = ApplicationBase.appContext;
		Intent open = new Intent(context, MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text).setContentIntent(pending).setOngoing(true);
		return builder;
	}

	/** Builds the notice on the app's channel. */
	private static Notification build(NotificationCompat.Builder builder) {
		Notification notification = builder.build();
		if (Build.VERSION.SDK_INT >= 26)
			notification = Notification.Builder.recoverBuilder(ApplicationBase.appContext, notification).setChannelId(CHANNEL).build();
		return notification;
	}

	/** The ongoing call-status notice. */
	public static void showNotice(String text) {
		getManager(ApplicationBase.appContext).notify(NOTICE_ID, build(builder(text)));
	}

	/** The ongoing notice while matching runs in the background. */
	public static void showBackgroundNotice(String text) {
		getManager(ApplicationBase.appContext).notify(BACKGROUND_ID, build(builder(text)));
	}

	public static void cancel(int id) {
		getManager(ApplicationBase.appContext).cancel(id);
	}

	public static void cancelNotification(int id) {
		cancel(id);
	}

	/** A download-progress notice; the caller posts it and updates it. */
	public static NotificationCompat.Builder createProgressNotification(String title, String text, int progress) {
		NotificationCompat.Builder builder = builder(text);
		// Progress counts out of 100, so 40 fills the bar to 40% and shows "40%" as the content
		// info.
		builder.setContentTitle(title).setProgress(100, progress, false).setContentInfo(progress + "%");
		getManager(ApplicationBase.appContext).notify(100003, build(builder));
		return builder;
	}
}
