package com.weihua.contants;

import android.content.Context;

import com.elvoria.control.init.ApplicationBase;

/** Stand-in for the weihua SDK's constants (the SDK is not served anywhere): the application context. */
public final class Constants {
	private Constants() {
	}

	public static Context getApplication() {
		return ApplicationBase.appContext;
	}
}
