/*
 * Asks the user to make AddonDeviceAdminReceiver an active device administrator and leaves the
 * outcome in the static resultCode for other code to read. The value is 1 when the system dialog
 * returns RESULT_OK, and 2 when it returns anything else or the activity stops before a result
 * arrives. When the receiver is already active, the activity finishes at once and resultCode keeps
 * its earlier value.
 */
package com.almevel.addon;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import addon.remote.AddonUtils;

public class AddonDeviceAdminActivity extends Activity {
	public boolean resultReceived = false;
	public ComponentName adminComponent = null;
	/**
	 * Static, so the outcome outlives this instance; it starts at 0 and is never reset here.
	 */
	public static int resultCode;

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		resultReceived = true;
		if (resultCode == Activity.RESULT_OK) {
			AddonDeviceAdminActivity.resultCode = 1;
		} else {
			AddonDeviceAdminActivity.resultCode = 2;
		}
		finish();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adminComponent = new ComponentName(getApplicationContext(), AddonDeviceAdminReceiver.class);
		
		final DevicePolicyManager mDPM = (DevicePolicyManager) this.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (!mDPM.isAdminActive(new ComponentName(this.getApplicationContext(), AddonDeviceAdminReceiver.class))) {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, AddonUtils.getStringResource(getApplicationContext(), "addon_device_admin_add_explanation"));

			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The request code is not checked on return, so any result delivered to this activity
			// counts as the answer.
			startActivityForResult(intent, 1);
		} else {
			finish();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// onStop can run while the system dialog is in front, which sets 2 here; a later
		// onActivityResult then overwrites it with the real outcome.
		if (!resultReceived) {
			AddonDeviceAdminActivity.resultCode = 2;
		}
	}
}
