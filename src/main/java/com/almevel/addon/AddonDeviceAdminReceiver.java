/*
 * Device-admin receiver whose lifecycle and password callbacks do nothing. Its only behaviour is
 * onDisableRequested, which returns a string looked up by resource name through AddonUtils for the
 * system to show before admin rights are removed.
 */
package com.almevel.addon;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import addon.remote.AddonUtils;

public class AddonDeviceAdminReceiver extends DeviceAdminReceiver {

	@Override
	public final void onDisabled(Context context, Intent intent)

	{
	}

	@Override
	public final void onPasswordFailed(Context context, Intent intent)

	{
	}

	@Override
	public final void onPasswordSucceeded(Context context, Intent intent)

	{
	}

	@Override
	public final void onEnabled(Context context, Intent intent)

	{
	}

	@Override
	public final CharSequence onDisableRequested(Context context, Intent intent)

	{
		return AddonUtils.getStringResource(context, "addon_device_admin_disabling");
	}

	@Override
	public final void onPasswordChanged(Context context, Intent intent)

	{
	}

}
