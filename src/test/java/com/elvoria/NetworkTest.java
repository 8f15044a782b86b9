/*
 * Checks that a background task's request reaches the stub server with the session values, and
 * that a failed request still reports a result. Both tests sign in first. `run` starts
 * `VipInfoTask` and pumps the main looper until the task's callback delivers its "suc" value. The
 * second test stops the server before `run`, so the expected result flips from true to false.
 */
package com.elvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.elvoria.control.init.AppConfig;
import com.elvoria.more.task.VipInfoTask;
import com.elvoria.nearby.callback.TaskCallback;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

import server.StubServer;

/** A task's request reaches the server through the proxy setting, and a failed one still reports back. */
public class NetworkTest extends AppTest {

	@Test
	public void taskRequestCarriesTheSessionAndItsResultReachesTheScreen() throws Exception {
		launchSignedIn("13800000001", "123456");
		assertEquals(Boolean.TRUE, run());
		// Keeps the last recorded /vip_info.php request, reading the shared request list while
		// holding the server's monitor.
		StubServer.Request request = null;
		synchronized (server) {
			for (StubServer.Request r : server.requests)
				if (r.path.equals("/vip_info.php"))
					request = r;
		}
		// The host the request was addressed to, checked alongside the device id and the signed-in
		// user id.
		assertEquals("setting.service.example", request.host);
		assertEquals(AppConfig.uuid, request.params.get("udid"));
		assertEquals("10001", request.params.get("userid"));
	}

	@Test
	public void unreachableServerGivesAFailedResultInsteadOfAnError() throws Exception {
		launchSignedIn("13800000001", "123456");
		// Stopped after sign-in but before the task runs, so only the task's own request finds no
		// server.
		server.stop();
		assertEquals(Boolean.FALSE, run());
	}

	/** Runs VipInfoTask as VipActivity does and waits for its callback. */
	private Object run() throws InterruptedException {
		// A one-element array lets the anonymous callback store the value, since a captured local
		// must be final.
		final Object[] result = new Object[1];
		new VipInfoTask(new TaskCallback() {
			@Override
			public void onTaskResult(int taskId, Map<String, Object> data) {
				result[0] = data.get("suc");
			}
		}).execute(new Void[] {});
		// Polls at most 100 times at 50 ms, about five seconds; idling the main looper each round
		// lets a callback posted there run.
		for (int i = 0; i < 100 && result[0] == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		// Still null after the loop means the callback never fired within the time allowed.
		assertFalse("no result", result[0] == null);
		return result[0];
	}
}
