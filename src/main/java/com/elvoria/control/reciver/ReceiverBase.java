package com.elvoria.control.reciver;

import android.content.BroadcastReceiver;

/** Base of the app's broadcast receivers registered in code. */
public abstract class ReceiverBase extends BroadcastReceiver {
	public ReceiverBase() {
	}
}
