package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elvoria.control.init.AppConfig;
import com.elvoria.more.task.VipInfoTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Map;

import server.StubServer;

/** A task's request reaches the server through the proxy setting, and a failed one still reports back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(new File("stubs/data")).start();
		server.route("/vip_info.php", new StubServer.Handler() {
			@Override
			public String answer(StubServer.Request request, JsonObject store) {
				return "{\"errno\":0,\"content\":\"vip\"}";
			}
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void taskRequestCarriesTheSessionAndItsResultReachesTheScreen() throws Exception {
		assertEquals(Boolean.TRUE, run());
		StubServer.Request request = server.requests.get(0);
		assertEquals("setting.service.example", request.host);
		assertEquals(AppConfig.uuid, request.params.get("udid"));
	}

	@Test
	public void unreachableServerGivesAFailedResultInsteadOfAnError() throws Exception {
		server.stop();
		assertEquals(Boolean.FALSE, run());
		assertTrue(server.requests.isEmpty());
	}

	/** Runs VipInfoTask as VipActivity does and waits for its callback. */
	private Object run() throws InterruptedException {
		final Object[] result = new Object[1];
		new VipInfoTask(new TaskCallback() {
			@Override
			public void onTaskResult(int taskId, Map<String, Object> data) {
				result[0] = data.get("suc");
			}
		}).execute(new Void[] {});
		for (int i = 0; i < 100 && result[0] == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("no result", result[0] == null);
		return result[0];
	}
}
