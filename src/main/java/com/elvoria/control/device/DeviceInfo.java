package com.elvoria.control.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elvoria.control.init.AppConfig;
import com.elvoria.control.init.ApplicationBase;

/** Ids of this device and install, as the requests send them. */
public final class DeviceInfo {
	private DeviceInfo() {
	}

	/** The per-install id; the same value HttpClient sends as udid. */
	public static String getUdid() {
		return AppConfig.uuid == null ? "" : AppConfig.uuid;
	}

	/** The phone's IMEI, or "" when the system does not give it. */
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) ApplicationBase.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's IMSI, or "" when the system does not give it. */
	public static String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) ApplicationBase.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
