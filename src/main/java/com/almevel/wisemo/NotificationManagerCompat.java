/*
 * Looks up the system NotificationManager once per instance, beside a lock and a
 * SideChannelManager that are static and so shared by every instance in the process.
 */
package com.almevel.wisemo;

import android.app.NotificationManager;
import android.content.Context;

/** The notification manager of a context, and the side channel that can post for it. */
public final class NotificationManagerCompat {
	public static final Object sideChannelLock = new Object();
	public static SideChannelManager sideChannelManager;

	public final NotificationManager notificationManager;

	public NotificationManagerCompat(Context context) {
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
