package android.support.v4.view;

import android.content.ContentResolver;
import android.provider.Settings;

/** Settings.Global writes (API 17 and later). */
public final class d_2 {

	/** Turns the automatic time zone off. */
	public static void c(ContentResolver resolver) {
		Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 0);
	}

	/** Turns the automatic time off. */
	public static void g(ContentResolver resolver) {
		Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 0);
	}

	/** Writes the guest user mode. */
	public static void d(ContentResolver resolver, int mode) {
		Settings.Global.putInt(resolver, "guest_user_enabled", mode);
	}
}
