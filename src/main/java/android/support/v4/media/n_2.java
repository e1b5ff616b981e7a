package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.almevel.common.Result;
import com.almevel.common.WifiProfile;
import com.almevel.common.WifiProfileV2;

/** The creator behind the CREATORs: 12 Result, 13 WifiProfile, 14 WifiProfileV2. */
public final class n_2 implements Parcelable.Creator {
	public final int a;

	public n_2(int a) {
		this.a = a;
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		switch (a) {
		case 12:
			return new Result(in);
		case 13:
			return new WifiProfile(in);
		default:
			return new WifiProfileV2(in);
		}
	}

	@Override
	public final Object[] newArray(int size) {
		switch (a) {
		case 12:
			return new Result[size];
		case 13:
			return new WifiProfile[size];
		default:
			return new WifiProfileV2[size];
		}
	}
}
