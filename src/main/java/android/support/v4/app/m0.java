package android.support.v4.app;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** The side channel of the notification manager: a Handler on a thread of its own. */
public final class m0 {
	public final Context a;
	public final Handler b;

	public m0(Context context) {
		this.a = context;
		HandlerThread thread = new HandlerThread("NotificationManagerCompat");
		thread.start();
		this.b = new Handler(thread.getLooper());
	}
}
