/*
 * Pairs a package name with the Notification to post for it; both are fixed at construction.
 */
package com.almevel.wisemo;

import android.app.Notification;

/** A task that posts a notification of a package. */
public final class NotifyTask {
	public final String packageName;
	public final Notification notification;

	public NotifyTask(String packageName, Notification notification) {
		this.packageName = packageName;
		this.notification = notification;
	}
}
