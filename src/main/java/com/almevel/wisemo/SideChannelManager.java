/*
 * Starts a HandlerThread of its own at construction, so work posted to handler runs off the
 * caller's thread.
 */
package com.almevel.wisemo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** The side channel of the notification manager: a Handler on a thread of its own. */
public final class SideChannelManager {
	public final Context context;
	public final Handler handler;

	public SideChannelManager(Context context) {
		this.context = context;
		HandlerThread thread = new HandlerThread("NotificationManagerCompat");
		thread.start();
		// getLooper waits until the started thread has prepared its looper, which is why start has
		// to come first.
		this.handler = new Handler(thread.getLooper());
	}
}
