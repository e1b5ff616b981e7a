/*
 * Parcelable outcome holding a success flag and a message; the no-arg constructor gives a failure
 * with an empty message. writeToParcel and the Parcel constructor share one layout, a byte (any
 * nonzero value reads as true) followed by the message string, so changing one means changing the
 * other.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {
    public final boolean success;
    public final String message;

    public Result() {
    	success = false;
    	message = "";
    }

	@Override
	public final int describeContents() {
		return 0;
	}

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.success ? 1 : 0));
        dest.writeString(this.message);
    }

    public Result(Parcel in) {
        this.success = in.readByte() != 0;
        this.message = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new ParcelCreator(12);
}
