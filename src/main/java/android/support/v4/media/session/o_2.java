package android.support.v4.media.session;

import android.app.Notification;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File, notification and storage helpers. */
public final class o_2 {

	/** Copies a file. IO errors are dropped, as the logger drops them. */
	public static void e(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int c;
			while ((c = in.read(buffer)) != -1) {
				out.write(buffer, 0, c);
			}
		} catch (IOException e) {
		}
	}

	/** The extras of a notification. */
	public static Bundle l(Notification notification) {
		return notification.extras;
	}

	/** The state of the storage that holds the path, e.g. "mounted". */
	public static String m(File path) {
		return Environment.getExternalStorageState(path);
	}
}
