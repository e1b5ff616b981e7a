package com.almevel.common;

import android.arch.lifecycle.p_2;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.O;
import android.support.v4.media.n_2;
import android.support.v4.widget.h_2;

import app.wifi.EncryptionType;
import app.wifi.NetworkEntry;
import app.wifi.SecurityType;
import app.wifi.WifiConfig;
import wifi.WifiSecurity;

/**
 * The constructor and writeToParcel must keep the same order: ssid, hiddenSsid, priority, three
 * security values, eight WifiSecurity strings, NetworkEntry (string, int, string), then five
 * WifiConfig strings. WifiProfileV2 appends after all of these.
 */
public class WifiProfile implements Parcelable {
    public String ssid;
    public boolean hiddenSsid;
    public int priority;
    public h_2 security;
    public p_2 extras;
	
	public WifiProfile () {}
	
    public WifiProfile(Parcel in) {
        this.ssid = in.readString();
        this.hiddenSsid = in.readByte() != 0;
        this.priority = in.readInt();

        // valueOf throws for a null or unknown name. The parcel must carry the exact name()
        // strings that writeToParcel writes.
        this.security = new h_2(
                SecurityType.valueOf(in.readString()),
                EncryptionType.valueOf(in.readString()),
                in.readString(),

                new WifiSecurity(
                        O.g(in.readString()),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString()

            ));

        this.extras = new p_2(

                new NetworkEntry(
                        in.readString(),
                        in.readInt(),
                        in.readString()),

                new WifiConfig(
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString()));


        logSummary();
    }

    // Builds a description of the profile; the text is not used further.
    public final void logSummary() {

        String msg = "ssid[" + ssid + "]";

        msg += " hiddenSsid[" + hiddenSsid + "]";

        msg += " security authentication[" + ((SecurityType) security.a).name() + "]";
        msg += " security method[" + O.f(((WifiSecurity) security.d).method) + "]";
        msg += " security phase2authentication[" + ((WifiSecurity) security.d).phase2Authentication + "]";
        msg += " security identity[" + ((WifiSecurity) security.d).identity + "]";
        msg += " security password[" + ((WifiSecurity) security.d).password + "]";

        msg += " security caCertificate[" + ((WifiSecurity) security.d).caCertificate + "]";
        // Certificate data may be null, for example when WifiProfileV2 read an empty or missing
        // certificate.
        if (((WifiSecurity) security.d).caCertificateData != null) {
            msg += " security caCertificate size[" + ((WifiSecurity) security.d).caCertificateData.length() + "]";
        }
        if (((WifiSecurity) security.d).clientCertificateData != null) {
            ((WifiSecurity) security.d).clientCertificateData.length();
        }
    }


    /**
     * security and extras must be set before writing. The no-argument constructor leaves both
     * null.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(ssid);
        dest.writeByte((byte) (this.hiddenSsid ? 1 : 0));
        dest.writeInt(priority);

        dest.writeString(((SecurityType) security.a).name());
        dest.writeString(((EncryptionType) security.b).name());
        dest.writeString((String) security.c);

        // Written in this order: method, then seven strings. The constructor passes them to
        // WifiSecurity in the same positions.
        dest.writeString(O.f(((WifiSecurity) security.d).method));
        dest.writeString(((WifiSecurity) security.d).phase2Authentication);
        dest.writeString(((WifiSecurity) security.d).caCertificate);
        dest.writeString(((WifiSecurity) security.d).anonymousIdentity);
        dest.writeString(((WifiSecurity) security.d).identity);
        dest.writeString(((WifiSecurity) security.d).domain);
        dest.writeString(((WifiSecurity) security.d).subjectMatch);
        dest.writeString(((WifiSecurity) security.d).password);

        // The order string, int, string matches the readString/readInt/readString order for
        // NetworkEntry.
        dest.writeString(((NetworkEntry) extras.a).ssid);
        dest.writeInt(((NetworkEntry) extras.a).networkId);
        dest.writeString(((NetworkEntry) extras.a).key);

        dest.writeString(((WifiConfig) extras.b).name);
        dest.writeString(((WifiConfig) extras.b).password);
        dest.writeString(((WifiConfig) extras.b).identity);
        dest.writeString(((WifiConfig) extras.b).caCertificate);
        dest.writeString(((WifiConfig) extras.b).clientCertificate);

        logSummary();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new n_2(13);
}
