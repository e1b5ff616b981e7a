package addon.remote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Helper methods for string resources, package installation, shell commands,
 * the guest user setting and file copies.
 */
public final class AddonUtils {
	/**
	 * URI of the preferred APN in the telephony provider.
	 */
	public final static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Returns the string resource of this application with the given name,
	 * or null if the application resources cannot be found.
	 */
	public static String getStringResource(Context ctx, String attribute_res_id) {
		PackageManager pkgManager = ctx.getPackageManager();
		String resString = null;
		try {

			ctx.getPackageName();
			Resources res = pkgManager.getResourcesForApplication(ctx
					.getPackageName());
			// getIdentifier returns 0 for an unknown name. getString then throws
			// Resources.NotFoundException, which this catch does not handle.
			int resID = res.getIdentifier(attribute_res_id, "string", ctx
					.getPackageName());
			resString = res.getString(resID);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resString;
	}

	/**
	 * Install a new app from an APK file input stream.
	 *
	 * @throws IOException
	 */
	@SuppressLint("NewApi")
	public static Boolean installPackage(Context context, FileInputStream in) throws IOException {
		PackageInstaller pInstaller = context.getPackageManager()
				.getPackageInstaller();
		PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL);

		int sessionId = pInstaller.createSession(sessionParams);
		PackageInstaller.Session session = pInstaller.openSession(sessionId);

		// The whole APK goes into one entry named "COSU", starting at offset 0. A length of -1
		// means the size is not known in advance.
		try {
			OutputStream out = session.openWrite("COSU", 0, -1);
			byte[] buffer = new byte[65536];
			int c;
			while ((c = in.read(buffer)) != -1) {
				out.write(buffer, 0, c);
			}
			// fsync makes sure the written bytes reach storage before the session is committed.
			session.fsync(out);
			// The caller's stream is closed here, so the caller must not reuse it.
			in.close();
			out.close();
		} catch (IOException e) {
			// A session that could not be written is given up, never committed.
			session.abandon();
			throw e;
		}

		Intent intent = new Intent("ACTION_INSTALL_COMPLETE");

		// Using sessionId as the request code keeps each session's PendingIntent distinct. TRUE
		// only means the session was committed, because the install finishes later.
		session.commit(PendingIntent.getBroadcast(context, sessionId, intent,
				0).getIntentSender());
		session.close();
		return Boolean.TRUE;
	}


	/**
	 * Runs a shell command and returns [result ("1" on success, else "0"), exit code].
	 */
	public static ArrayList runCommand(final String command, final String workingDir, final long timeOutSec) {
		// The command's input and output are not used: the shell points them at /dev/null first,
		// so that no output can fill a pipe and block the command.
		String[] cmd = {"sh", "-c", "exec </dev/null >/dev/null 2>&1\n" + command};
		int rc = 0;
		int result = 0;
		boolean error = true;
		ArrayList resultList = new ArrayList();

		AddonLogger.logInfo("launchCommand", " param ["+command+","+workingDir+","+timeOutSec+"]");
		try {
			Process process;
			// A null or empty workingDir runs the command in the current process's directory.
			if (workingDir != null && workingDir.length() != 0) {
				File working_directory = new File(workingDir);
				Runtime runtime = Runtime.getRuntime();
				process = runtime.exec(cmd, null, working_directory);
			} else {
				Runtime runtime = Runtime.getRuntime();
				process = runtime.exec(cmd);
			}
			// The process's streams are not used: closing them releases their file descriptors.
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
			// With -1 the call does not wait: it reports success and rc stays 0. Any other value
			// waits at most timeOutSec seconds, and only exit code 0 is a success.
			if (timeOutSec != -1) {
				long deadline = System.currentTimeMillis() + timeOutSec * 1000;
				while (true) {
					try {
						rc = process.exitValue();
						break;
					} catch (IllegalThreadStateException stillRunning) {
						if (System.currentTimeMillis() >= deadline) {
							// Still running at the timeout: the command is stopped and the result is "0".
							process.destroy();
							throw stillRunning;
						}
						Thread.sleep(100);
					}
				}
				if (rc == 0) {
					error = false;
				}
			} else {
				error = false;
			}


        } catch (Exception e) {
			// A failed exec, a timeout or an interrupted wait gives result "0".
			error = true;
		}
		if (!error) {
			result = 1;
		}
		resultList.add(String.valueOf(result));
		resultList.add(String.valueOf(rc));
		AddonLogger.logInfo("Addon::launchCommand","  resultList [ " + resultList.get(0) + "," + resultList.get(1) + "]");
		return resultList;
	}
	
	/**
	 * Writes the guest user mode through Settings.Global (API 17 and later).
	 * @param mode_
	 *
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void setGuestUser(Context ctx, int mode_) {
		// Below API 17 nothing is written and nothing is logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Settings.Global.putInt(ctx.getContentResolver(), "guest_user_enabled", mode_);
				AddonLogger.logInfo("setGuestUser", "Settings.Global.putInt PASSED");
			} catch (Exception e) {
				e.getMessage();
				AddonLogger.logInfo("setGuestUser", "Settings.Global.putInt ERROR");
				e.printStackTrace();
			}
		}
	}

	/** Copies a file. IO errors are dropped, as the logger drops them. */
	public static void copyFile(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int c;
			while ((c = in.read(buffer)) != -1) {
				out.write(buffer, 0, c);
			}
		} catch (IOException e) {
		}
	}

}
