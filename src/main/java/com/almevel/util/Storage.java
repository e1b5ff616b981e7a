/*
 * Finds storage locations on the device: the primary external directory with fallbacks, secondary
 * or removable volumes, a Download folder, an app root folder, and folders granted through
 * persisted document-tree permissions. Secondary volumes come from app cache directories climbed
 * to their volume root and, on Lollipop and later, from hidden StorageManager methods called by
 * reflection. When the primary directory is missing or unwritable, getFirstStorage scans
 * mount-point candidates parsed from /system/etc/vold.fstab and /proc/mounts and keeps the first
 * writable one. The public path lookups return an empty string rather than null when nothing is
 * found.
 */
package com.almevel.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Storage {	
	private static final String TAG = "Storage";
	
	// Lecture fichier de configuration
	public static native String MyGetPrivateProfileString(String section, String entry, String def, String fileName);
		
	// Ecriture fichier de configuration
	public static native int MyWritePrivateProfileString(String section, String entry, String value, String fileName);

	public static String getExternalSdCardStorageDirectory(Context context) {
		List<String> list;

		// With false, primary storage is left out whenever the app has more than one cache
		// directory, and also when its single one is on emulated storage.
		list = Storage.getExternalStoragePaths(context, false);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			list.addAll(Storage.listAvaliableStorageForLollipop(context));
		}

		String sdPath = "";
		// Keeps the first non-empty entry, so cache-directory volumes win over the reflection
		// list; with nothing found the result is "".
		for (String tmp : list) 
		{
			if (sdPath.isEmpty()) 
			{
				sdPath = tmp;
			}
		}
		
		return sdPath;
	}

	public static String getM4DRootFolder()
	{
		String m4dRoot = getExternalStorageDirectory() + "/Media4Display";
		return m4dRoot;
	}
	
	public static String getExternalStorageDirectory() {
		String result = "";
		
		result = Environment.getExternalStorageDirectory().getAbsolutePath();
		File test = new File(result);
		// Falls back to the first writable mount candidate; the result is "" when none qualifies.
		if(!test.exists() || !test.canWrite()){
			result = Storage.getFirstStorage();
			if (result == null || result.isEmpty()) {
				result = "";
			}
		}
	
		return result;
	}
	
	/**
	 * Each entry of the cache-directory array lies on one volume, the first being primary storage.
	 * Example with the flag false and two mounted entries, the second on a removable card: index 0
	 * is skipped and only the card root found by getRootOfInnerSdCardFolder is returned.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static List getExternalStoragePaths(Context ctx,
			boolean include_primary_external_storage) {
		List result = new ArrayList();
		File primaryExternalStorage = Environment.getExternalStorageDirectory();

		File[] dirs;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			dirs = ctx.getExternalCacheDirs();
		else
			dirs = new File[] {ctx.getExternalCacheDir()};

		if (dirs != null && dirs.length != 0)
		{
			// A single directory that is absent, not mounted, or (when primary is excluded) on
			// emulated storage ends the search with an empty list.
			if (dirs.length == 1) 
			{
				if (dirs[0] == null) 
				{
					return result;
				}
				
				if (!"mounted".equals(Environment.getExternalStorageState(dirs[0]))) 
				{
					return result;
				}

				if (!include_primary_external_storage	&& Environment.isExternalStorageEmulated()) 
				{
					return result;
				}
			}

			if (include_primary_external_storage || (dirs.length == 1)) 
			{
				if (primaryExternalStorage != null) 
				{
					result.add(primaryExternalStorage.getAbsolutePath());
				} 
				else 
				{
					result.add(getRootOfInnerSdCardFolder(dirs[0]));
				}
				
			}

			// Index 0 is handled above, so the loop visits only secondary volumes and keeps the
			// mounted ones.
			for (int i = 1; i < dirs.length; i++) 
			{
				if (dirs[i] == null)
					continue;
				
				String state = Environment.getExternalStorageState(dirs[i]);

				if ("mounted".equals(state)) 
				{
					result.add(getRootOfInnerSdCardFolder(dirs[i]));
					
				}
			}
		}
		

		return result;
	}
	
	public static String getExternalStoragePublicDirectoryDownload()
	{
		String result="";
		
			result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			// Le repertoire n'est toujours pas accessible
			File test = new File(result);
			if(!test.exists() || !test.canWrite())
			{
				String defaultPath = Storage.getFirstStorage();
				if (defaultPath != null && !defaultPath.isEmpty()) {
					result = defaultPath + "/Download";
				} else {
					result = "";
				}
			}

			// Force path creation. If it already exists nothing is done.
		if (result != null && !result.isEmpty()) {
			File downloadDir = new File(result);
			// The mkdirs result is not checked, so the path is returned whether or not creation
			// succeeded.
			downloadDir.mkdirs();
		}

		return result;
	}
	
	/**
	 * Builds a comma-separated list of local paths for the persisted document-tree grants. For
	 * each grant whose tree exists, the URI path after the first colon is appended to the SD card
	 * root and a trailing slash is dropped. With root /storage/card and URI path
	 * /tree/card:Music/, the entry is /storage/card/Music. A SecurityException or
	 * IndexOutOfBoundsException for one grant is logged and the next grant tried; any other
	 * exception ends the scan with what was built.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getExternalStorageUriPermissons(Context context) {
		String path = "";
		String pathRacine = "";
		String result = "";

		try {
			List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();

			for (UriPermission uri : permissions) {

				path = uri.getUri().getPath();

				try {
					DocumentFile storage = DocumentFile.fromTreeUri(context, uri.getUri());

					// Get Basic Info
					boolean available = storage.exists();

					// Check Access And Use It
					pathRacine = Storage.getExternalSdCardStorageDirectory(context);
					if (!pathRacine.isEmpty() && storage.exists()) {
						// With no colon, indexOf returns -1 and the whole path is kept.
						int offset = path.indexOf(":");
						path = path.substring(offset + 1);
						path = pathRacine + File.separator + path;
						path = path.replaceAll("/$", "");

						// Accumulate Path
						if (result.isEmpty()) {
							result = path;
						} else {
							result = result + ", " + path;
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Takes the first writable entry in HashSet iteration order, which is unspecified, so with
	 * several writable mounts the choice is not fixed; returns "" when none is writable.
	 */
	private static String getFirstStorage() {
		HashSet<String> storageSet = getStorageSet();

		if (storageSet != null) {
			String result = "";
			for (String store : storageSet) {
				if (new File(store).canWrite()) {
					result = store;
					break;
				}
			}
			new File(result).canWrite();
			return result;
		} else {
			return "";
		}
	}
	
	/**
	 * Climbs parent folders while they report the same total space, stopping at the topmost folder
	 * on the same volume. From /storage/card/Android/data/pkg/cache it stops at /storage/card when
	 * /storage reports a different size.
	 */
	private static String getRootOfInnerSdCardFolder(File folder) {
		if (folder == null)
			return null;
		long totalSpace = folder.getTotalSpace();
		while (true) {
			File parentFile = folder.getParentFile();
			if ((parentFile == null) || (parentFile.getTotalSpace() != totalSpace))
				break;
			folder = parentFile;
		}
		return folder.getAbsolutePath();
	}
	
	private static HashSet getStorageSet() {
		HashSet usbSet = Storage.getStorageSet(new File("/system/etc/vold.fstab"), true);

        /* Second method */
		HashSet usbSet2 = Storage.getStorageSet(new File("/proc/mounts"), false);

        /* Combining both */
		usbSet.addAll(usbSet2);

		if (usbSet.isEmpty()) {
			usbSet = new HashSet();
			String systemExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			usbSet.add(systemExternalPath);
		}

		return usbSet;

	}
	
	/**
	 * Calls the hidden getVolumeList, getPath, isRemovable and getVolumeState through reflection
	 * and keeps existing directories whose state is "mounted" and that are removable. A failure in
	 * the state check for one volume is logged and the next volume tried; a failure elsewhere ends
	 * the loop and returns what was gathered so far.
	 */
	private static ArrayList listAvaliableStorageForLollipop(Context context) {
		ArrayList arrayList = new ArrayList();
		StorageManager storagemanager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
		try {
			java.lang.reflect.Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
			getVolumeList.setAccessible(true);
			Object[] storageVolumeList = (Object[]) getVolumeList.invoke(storagemanager);
			if (storageVolumeList != null) {
				for (Object obj : storageVolumeList) {
					String mountPoint = (String) obj.getClass().getMethod("getPath").invoke(obj);
					File check = new File(mountPoint);
					if (check.exists() && check.isDirectory()) {
						java.lang.reflect.Method isRemovable = obj.getClass().getMethod("isRemovable");
						try {
							java.lang.reflect.Method getState = StorageManager.class.getMethod("getVolumeState", String.class);
							if (((String) getState.invoke(storagemanager, mountPoint)).equals(
                                    "mounted") &&
							 (((Boolean) isRemovable.invoke(obj)).booleanValue())) {
								arrayList.add(mountPoint);
							    
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		arrayList.trimToSize();
		return arrayList;
	}
	
	/**
	 * Returns null for null, empty or '#' comment lines, so the caller skips them; otherwise
	 * returns a set with at most one mount point. Example: "/dev/block/vold/179:1 /mnt/sdcard vfat
	 * rw 0 0" yields "/mnt/sdcard", while a line with another file system type yields an empty
	 * set.
	 */
	private static HashSet parseMountsFile(final String line) {
		if (line == null)
			return null;
		if (line.length() == 0)
			return null;
		if (line.startsWith("#"))
			return null;
		HashSet out = new HashSet();
        /* Picks the mount point of a vold block device mounted as vfat under /mnt */
		final String DEV_BLOCK_VOLD = "/dev/block/vold";
		final String patternString = DEV_BLOCK_VOLD + ".*?(/mnt/.+?)\\ vfat\\ .*";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(line);
		boolean foundsd = matcher.find();
		if (foundsd)
			out.add(matcher.group(1));
		return out;
	}
	
	private static HashSet parseVoldFile(final String line) {
		HashSet out = new HashSet();
		if (line == null)
			return null;
		try {
			if (line.length() == 0)
				return null;
			if (line.startsWith("#"))
				return null;
			// Tried in order, each only when the earlier ones found nothing. First comes a /mnt
			// path followed by spaces and either auto or digits and more spaces, then any /mnt
			// path followed by spaces, then the first token starting with "/" that precedes a
			// space. Example: "dev_mount sdcard /mnt/sdcard auto /devices/x" yields "/mnt/sdcard"
			// from the first pattern.
			final String mountPointPattern = "(/mnt/[^ ]+?)((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+)))";
			final String spaces = "[ ]+";
			final String mntFound = "(/mnt/.+?)" + spaces;
			final String other = "/.+?(?=\\ )";
			Pattern p1;
			Pattern p2;
			Pattern p3;
			p1 = Pattern.compile(mountPointPattern);
			p2 = Pattern.compile(mntFound);
			p3 = Pattern.compile(other);
			Matcher m1 = p1.matcher(line);
			Matcher m2 = p2.matcher(line);
			Matcher m3 = p3.matcher(line);
			boolean foundMountPoint = m1.find();
			if (foundMountPoint)
				out.add(m1.group(1));
			boolean foundmnt = m2.find();
			if (!foundMountPoint && foundmnt)
				out.add(m2.group(1));
			boolean foundOther = m3.find();
			if (!foundMountPoint && !foundmnt && foundOther)
				out.add(m3.group());
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}
	
	private static HashSet getStorageSet(File file, boolean is_vold) {
		HashSet out = new HashSet();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line;
			while ((line = reader.readLine()) != null) {
				HashSet set2;
				if (is_vold) {
					set2 = parseVoldFile(line);
				} else {
					set2 = parseMountsFile(line);
				}
				if (set2 == null)
					continue;
				out.addAll(set2);
			}
		} catch (Exception e) {
			// A missing or unreadable file is logged, and the result then holds only the primary
			// path added below.
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Added even when reading failed, so the returned set always holds at least the primary
		// external path.
		out.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		return out;
	}
}
