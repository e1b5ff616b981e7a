/*
 * Bound service that creates one RemoteServiceStub per service instance, passing itself in,
 * returns that same binder to every client, and logs a debug line when created.
 */
package com.almevel.addon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import addon.remote.AddonLogger;
import addon.remote.RemoteServiceStub;

public class RemoteService extends Service {
	public final RemoteServiceStub binder = new RemoteServiceStub(this);

	@Override
	public final void onCreate() {
		super.onCreate();
		
		AddonLogger.logDebug("RemoeService.java", "onCreate", "Service  RemoteService onCreate OK ");
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		return binder;
	}
}
