package com.elvoria.control.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvoria.control.init.ApplicationBase;

/**
 * One reusable Toast on the application context. Every call may come from any thread; the
 * toast is shown on the main looper.
 */
public final class ToastUtil {
	private static final ToastUtil instance = new ToastUtil();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast;

	private ToastUtil() {
	}

	/** Kept for callers that fetch the instance before showing; all members are static. */
	public static ToastUtil getInstance() {
		return instance;
	}

	public static void show(String text) {
		show(null, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(String text) {
		show(text);
	}

	public static void showMessage(String text) {
		show(text);
	}

	public static void showToast(String text, int duration) {
		show(null, text, duration);
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	/** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
	public static void show(final Context context, final String text, int duration) {
		if (StringUtil.isEmpty(text))
			return;
		final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				showNow(context, text, length);
			}
		});
	}

	private static void showNow(Context context, String text, int length) {
		if (toast == null) {
			Context c = ApplicationBase.appContext != null ? ApplicationBase.appContext : context;
			if (c == null)
				return;
			toast = Toast.makeText(c.getApplicationContext(), text, length);
		} else {
			toast.setText(text);
			toast.setDuration(length);
		}
		toast.show();
	}

	/** Hides the toast now showing, if any. */
	public static void cancelToast() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
			}
		});
	}

	/** Runs now on the main thread, else posts in call order. */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			handler.post(r);
	}
}
