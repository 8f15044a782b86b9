package com.elvoria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvoria.control.init.AppConfig;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.view.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIntentStartsTheMainTabsWithTheAppReady() throws Exception {
		Activity main = Start.launch();
		assertTrue(main instanceof MainTabActivity);
		assertTrue(main.getApplication() instanceof ApplicationBase);
		assertNotNull(ApplicationBase.preferences);
		assertNotNull(AppConfig.uuid);
	}
}
