package com.elvoria;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TabHost;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.service.IICallService;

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
 * The README's start command: runs the app in Robolectric, its host here, against the stand-in server, with the
 * background service the launcher starts: prints the sign-in screen the start shows, signs in there with an account of
 * stubs/data/users.json, prints my profile that the service fetched and what the first tab then shows. Not part of the
 * test run (mvn -q test -Dtest=Start starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer(new File("stubs/data")).start();
		try {
			Activity main = launch();
			// the host's part: it creates the background service that the launcher started
			Robolectric.buildService(IICallService.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
			if (main.isFinishing()) {
				// no stored sign-in: the sign-in screen, signed in with an account of stubs/data/users.json
				Activity login = build(Shadows.shadowOf(main).getNextStartedActivity());
				System.out.println("no sign-in stored: " + login.getClass().getSimpleName());
				print(login.getWindow().getDecorView(), "  ");
				((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
				((EditText) login.findViewById(R.id.et_password)).setText("123456");
				System.out.println("signing in as 13800000001");
				login.findViewById(R.id.bt_login).performClick();
				for (int i = 0; i < 100 && !login.isFinishing(); i++)
					idle();
				main = build(Shadows.shadowOf(login).getNextStartedActivity());
			}
			for (int i = 0; i < 100 && ApplicationBase.userInfo == null; i++)
				idle();
			System.out.println("service IICallService runs: my profile fetched: " + ApplicationBase.userInfo.getNickname() + " (" + ApplicationBase.userInfo.getUserid() + ")");
			TabHost tabs = ((TabActivity) main).getTabHost();
			for (int i = 0; i < 100 && Shadows.shadowOf(tabs).getSpecByTag("tab1") == null; i++)
				idle(); // the tabs come once the tab config has arrived
			int count = 0;
			while (Shadows.shadowOf(tabs).getSpecByTag("tab" + (count + 1)) != null)
				count++;
			System.out.println("started " + main.getClass().getSimpleName() + " with " + count + " tabs");
			String first = tabs.getCurrentTabTag();
			if (first != null) {
				Activity shown = build(Shadows.shadowOf(Shadows.shadowOf(tabs).getSpecByTag(first)).getContentAsIntent());
				for (int i = 0; i < 20; i++)
					idle();
				System.out.println("tab " + first + ": " + shown.getClass().getSimpleName());
				print(shown.getWindow().getDecorView(), "  ");
			}
		} finally {
			server.stop();
		}
	}

	private static Activity build(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	private static void idle() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		Thread.sleep(100);
	}

	/** Builds the activity that the manifest's launcher intent names, as a device would. */
	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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
