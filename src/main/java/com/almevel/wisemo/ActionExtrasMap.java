/*
 * Maps each non-null Bundle in a list to its list index, so [null, a, null, b] gives {1: a, 3: b}.
 */
package com.almevel.wisemo;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

/** The extras of notification actions by index. */
public final class ActionExtrasMap {

	/** The non-null extras by index, or null when there are none. */
	public static SparseArray<Bundle> build(List<Bundle> extrasList) {
		SparseArray<Bundle> extrasMap = null;
		for (int i = 0; i < extrasList.size(); i++) {
			Bundle extras = extrasList.get(i);
			if (extras != null) {
				// The array is made only at the first non-null entry, so an empty or all-null list
				// returns null.
				if (extrasMap == null) {
					extrasMap = new SparseArray<Bundle>();
				}
				extrasMap.put(i, extras);
			}
		}
		return extrasMap;
	}
}
