package android.support.v4.app;

import android.app.Notification;

/** Notification action helpers of API 28. */
public final class g0 {

	/** Sets the semantic action of the action: none. */
	public static void d(Notification.Action.Builder builder) {
		builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
	}
}
