/*
 * Builds Result, WifiProfile or WifiProfileV2 objects and arrays from a parcel, choosing the class
 * by the type given at construction.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;

/** The creator behind the CREATORs: 12 Result, 13 WifiProfile, 14 WifiProfileV2. */
public final class ParcelCreator implements Parcelable.Creator {
	public final int type;

	public ParcelCreator(int type) {
		this.type = type;
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		switch (type) {
		case 12:
			return new Result(in);
		case 13:
			return new WifiProfile(in);
		// Any type other than 12 or 13, not only 14, reads a WifiProfileV2.
		default:
			return new WifiProfileV2(in);
		}
	}

	@Override
	public final Object[] newArray(int size) {
		switch (type) {
		case 12:
			return new Result[size];
		case 13:
			return new WifiProfile[size];
		default:
			return new WifiProfileV2[size];
		}
	}
}
