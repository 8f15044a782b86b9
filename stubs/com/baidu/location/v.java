package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's client (its obfuscated name v; the SDK is not served anywhere). A device
 * service: start() reports one fix, read from the setting "location.latitude" / "location.longitude" (JVM system
 * properties), to the registered listeners on the main thread; without that setting there is no fix.
 */
public class v {
	private final java.util.List<d> listeners = new java.util.ArrayList<d>();
	private LocationClientOption option;
	private boolean started;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public v(Context context) {
	}

	/** Registers a fix listener. */
	public void b(d listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Sets the request options. */
	public void a(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating. */
	public void b() {
		started = true;
		String lat = System.getProperty("location.latitude");
		String lng = System.getProperty("location.longitude");
		if (lat == null || lng == null)
			return;
		final BDLocation fix;
		try {
			fix = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng));
		} catch (NumberFormatException e) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (d listener : new java.util.ArrayList<d>(listeners))
					listener.a(fix);
			}
		});
	}

	/** Stops locating. */
	public void c() {
		started = false;
	}
}
