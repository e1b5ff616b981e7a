package android.arch.lifecycle;

import android.content.Context;
import android.widget.Toast;

import app.resources.StringIds;

/** A task of (kind, argument) posted to the main thread. 10: the caller is not authorised. */
public final class k_2 implements Runnable {
	public final int a;
	public final Object b;

	public k_2(int a, Object b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public final void run() {
		if (a == 10) {
			Toast.makeText((Context) b, StringIds.addon_connection_not_authorised, Toast.LENGTH_LONG).show();
		}
	}
}
