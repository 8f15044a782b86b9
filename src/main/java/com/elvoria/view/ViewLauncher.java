/*
 * Builds an intent for the tag's screen class, copies non-null extras into it and starts it;
 * launch only forwards to open.
 */
package com.elvoria.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Opens the screen of a ViewEventTag with the given extras. */
public final class ViewLauncher {
	private ViewLauncher() {
	}

	public static void open(ViewEventTag tag, Context context, Bundle extras) {
		Intent intent = new Intent(context, tag.screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Outside an Activity there is no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
		// for startActivity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launch(ViewEventTag tag, Context context, Bundle extras) {
		open(tag, context, extras);
	}
}
