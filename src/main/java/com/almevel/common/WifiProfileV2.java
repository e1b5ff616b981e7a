/*
 * Extends the WifiProfile parcel layout with two trailing strings, CA certificate data then client
 * certificate data. They are written after everything the base class writes and read after the
 * base constructor has finished. A null or empty string leaves the matching field untouched, and
 * any exception while reading the tail is caught and ignored.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;

import wifi.WifiSecurity;

public class WifiProfileV2 extends WifiProfile {

    public WifiProfileV2(Parcel in) {
        super(in);

        try {

            // Optional certificate data following the base profile
            String caCertificate = in.readString();
            if (caCertificate != null && !caCertificate.isEmpty()) {
                this.security.fourth.caCertificateData = caCertificate;
                this.security.fourth.caCertificateData.length();
            }
            String clientCertificate = in.readString();
            if (clientCertificate != null && !clientCertificate.isEmpty()) {
                this.security.fourth.clientCertificateData = clientCertificate;
                this.security.fourth.clientCertificateData.length();
            }
        }
        catch (Exception e) { e.getMessage(); }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The base layout must come first, because the Parcel constructor calls super(in) before
        // reading the two trailing strings.
        super.writeToParcel(dest, flags);

        dest.writeString(security.fourth.caCertificateData);
        dest.writeString(security.fourth.clientCertificateData);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new ParcelCreator(14);
}
