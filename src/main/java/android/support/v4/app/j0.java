package android.support.v4.app;

import android.app.Notification;

/** A task that posts a notification of a package. */
public final class j0 {
	public final String a;
	public final Notification b;

	public j0(String packageName, Notification notification) {
		this.a = packageName;
		this.b = notification;
	}
}
