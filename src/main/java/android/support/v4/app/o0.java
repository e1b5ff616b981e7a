package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;

/** The notification manager of a context. */
public final class o0 {
	public static final Object e = new Object();
	public static m0 f;

	public final NotificationManager a;

	public o0(Context context) {
		this.a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
