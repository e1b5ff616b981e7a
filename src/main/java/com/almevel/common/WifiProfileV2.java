package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.n_2;

import wifi.WifiSecurity;

/**
 * Adds two certificate strings after all base fields. A V2 parcel must be read with this class so
 * that these trailing values are consumed.
 */
public class WifiProfileV2 extends WifiProfile {

    public WifiProfileV2(Parcel in) {
        super(in);

        // Any exception here is swallowed, and the profile keeps whatever the base constructor
        // set.
        try {

            // Optional certificate data following the base profile
            String caCertificate = in.readString();
            // A null or empty string means no certificate, and the field is left as it was.
            if (caCertificate != null && !caCertificate.isEmpty()) {
                ((WifiSecurity) this.security.d).caCertificateData = caCertificate;
                ((WifiSecurity) this.security.d).caCertificateData.length();
            }
            String clientCertificate = in.readString();
            if (clientCertificate != null && !clientCertificate.isEmpty()) {
                ((WifiSecurity) this.security.d).clientCertificateData = clientCertificate;
                ((WifiSecurity) this.security.d).clientCertificateData.length();
            }
        }
        catch (Exception e) { e.getMessage(); }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Base fields come first, then the certificates in the order the constructor reads them.
        super.writeToParcel(dest, flags);

        dest.writeString(((WifiSecurity) security.d).caCertificateData);
        dest.writeString(((WifiSecurity) security.d).clientCertificateData);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new n_2(14);
}
