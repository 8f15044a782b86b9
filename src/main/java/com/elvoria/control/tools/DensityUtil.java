package com.elvoria.control.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.elvoria.common.util.KeyboardUtil;
import com.elvoria.control.init.ApplicationBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Screen density conversion and a few small device helpers. */
public final class DensityUtil {
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");

	/** dp to whole pixels, rounded. */
	public static int dip2px(Context context, float dp) {
		Context c = context != null ? context : ApplicationBase.appContext;
		float scale = c != null ? c.getResources().getDisplayMetrics().density : 1f;
		return (int) (dp * scale + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** versionName of the app package, "" when unknown. */
	public static String getVersionName() {
		Context c = ApplicationBase.appContext;
		if (c == null)
			return "";
		try {
			String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		KeyboardUtil.hideKeyboard(activity, editText);
	}

	/** The verification code (first run of 4 to 8 digits) in a text message; "" when none. */
	public static String extractNumber(String text) {
		if (text == null)
			return "";
		Matcher m = CODE.matcher(text);
		return m.find() ? m.group() : "";
	}
}
