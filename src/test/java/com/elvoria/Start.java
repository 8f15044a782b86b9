package com.elvoria;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import server.StubServer;

/**
 * The README's start command: runs the app in Robolectric, its host here, against the stand-in server, and
 * prints what the first tab shows. Not part of the test run (mvn -q test -Dtest=Start starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer(new File("stubs/data")).start();
		try {
			Activity main = launch();
			TabHost tabs = ((TabActivity) main).getTabHost();
			int count = 0;
			while (Shadows.shadowOf(tabs).getSpecByTag("tab" + (count + 1)) != null)
				count++;
			System.out.println("started " + main.getClass().getSimpleName() + " with " + count + " tabs");
			String first = tabs.getCurrentTabTag();
			if (first != null) {
				Intent screen = Shadows.shadowOf(Shadows.shadowOf(tabs).getSpecByTag(first)).getContentAsIntent();
				Activity shown = Robolectric.buildActivity(
						Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
				for (int i = 0; i < 20; i++) {
					ShadowLooper.idleMainLooper();
					Thread.sleep(100);
				}
				System.out.println("tab " + first + ": " + shown.getClass().getSimpleName());
				print(shown.getWindow().getDecorView(), "  ");
			}
		} finally {
			server.stop();
		}
	}

	/** Builds the activity that the manifest's launcher intent names, as a device would. */
	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
