package android.support.v4.app;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

/** Notification extras helpers. */
public final class h0 {

	/** The non-null extras by index, or null when there are none. */
	public static SparseArray<Bundle> a(List<Bundle> extrasList) {
		SparseArray<Bundle> extrasMap = null;
		for (int i = 0; i < extrasList.size(); i++) {
			Bundle extras = extrasList.get(i);
			if (extras != null) {
				if (extrasMap == null) {
					extrasMap = new SparseArray<Bundle>();
				}
				extrasMap.put(i, extras);
			}
		}
		return extrasMap;
	}
}
