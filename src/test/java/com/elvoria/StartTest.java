package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.content.Intent;

import com.elvoria.control.init.AppConfig;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.model.service.IICallService;
import com.elvoria.nearby_new.NearbyActivityNew;
import com.elvoria.view.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class StartTest extends AppTest {

	@Test
	public void launcherStartsTheServiceAndShowsTheNearbyTabFirst() throws Exception {
		TabActivity main = (TabActivity) Start.launch();
		assertTrue(main instanceof MainTabActivity);
		assertTrue(main.getApplication() instanceof ApplicationBase);
		assertNotNull(AppConfig.uuid);
		Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(IICallService.class.getName(), service.getComponent().getClassName());
		assertEquals("tab1", main.getTabHost().getCurrentTabTag());
		assertTrue(openTab(main, "tab1") instanceof NearbyActivityNew);
	}
}
