/*
 * Runs a task chosen by its kind when posted to a looper; kind 10 casts argument to a Context to
 * show the not-authorised toast, and any other kind does nothing.
 */
package addon.remote;

import android.content.Context;
import android.widget.Toast;

import app.resources.StringIds;

/** A task of (kind, argument) posted to the main thread. 10: the caller is not authorised. */
public final class MainThreadTask implements Runnable {
	public final int kind;
	public final Object argument;

	public MainThreadTask(int kind, Object argument) {
		this.kind = kind;
		this.argument = argument;
	}

	@Override
	public final void run() {
		if (kind == 10) {
			Toast.makeText((Context) argument, StringIds.addon_connection_not_authorised, Toast.LENGTH_LONG).show();
		}
	}
}
