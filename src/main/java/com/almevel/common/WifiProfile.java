/*
 * Carries a Wi-Fi network profile across a Parcel: SSID, hidden flag, priority, a four-part
 * security description and a pair of extra network and config records. The Parcel constructor and
 * writeToParcel use one fixed sequence. It is a string, a byte and an int, then 3 strings for the
 * security types and key, 8 strings for the WifiSecurity part, a string, an int and a string for
 * NetworkEntry, and 5 strings for WifiConfig, 19 strings in all. Both call logSummary once the
 * fields are read or written.
 */
package com.almevel.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.wifi.EncryptionType;
import app.wifi.NetworkEntry;
import app.wifi.SecurityType;
import app.wifi.WifiConfig;
import wifi.EapMethod;
import wifi.WifiSecurity;

public class WifiProfile implements Parcelable {
    public String ssid;
    public boolean hiddenSsid;
    public int priority;
    public Quadruple<SecurityType, EncryptionType, String, WifiSecurity> security;
    public Pair<NetworkEntry, WifiConfig> extras;
	
	public WifiProfile () {}
	
    /**
     * Reads must follow writeToParcel field for field; a parcel written in any other order shifts
     * every later value.
     */
    public WifiProfile(Parcel in) {
        this.ssid = in.readString();
        this.hiddenSsid = in.readByte() != 0;
        this.priority = in.readInt();

        // The security types travel as the names written by name() and are turned back with
        // valueOf, so each written name must be one that valueOf accepts.
        this.security = new Quadruple<>(
                SecurityType.valueOf(in.readString()),
                EncryptionType.valueOf(in.readString()),
                in.readString(),

                new WifiSecurity(
                        EapMethod.valueOf(in.readString()),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString(),
                        in.readString()

            ));

        // Reads a string, an int and a string in the order writeToParcel emits extras.first.ssid,
        // networkId and key.
        this.extras = new Pair<>(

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

        // Reads security.first and security.fourth, so security must be set before this runs; a
        // profile built with the no-arg constructor needs its fields filled first.
        String msg = "ssid[" + ssid + "]";

        msg += " hiddenSsid[" + hiddenSsid + "]";

        msg += " security authentication[" + security.first.name() + "]";
        msg += " security method[" + EapMethod.name(security.fourth.method) + "]";
        msg += " security phase2authentication[" + security.fourth.phase2Authentication + "]";
        msg += " security identity[" + security.fourth.identity + "]";
        msg += " security password[" + security.fourth.password + "]";

        msg += " security caCertificate[" + security.fourth.caCertificate + "]";
        if (security.fourth.caCertificateData != null) {
            msg += " security caCertificate size[" + security.fourth.caCertificateData.length() + "]";
        }
        if (security.fourth.clientCertificateData != null) {
            security.fourth.clientCertificateData.length();
        }
    }


    /**
     * Writes security and extras without null checks, so both must be set; the order here is the
     * one the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(ssid);
        dest.writeByte((byte) (this.hiddenSsid ? 1 : 0));
        dest.writeInt(priority);

        dest.writeString(security.first.name());
        dest.writeString(security.second.name());
        dest.writeString(security.third);

        // Eight strings for the WifiSecurity part: the method name, then seven fields in exactly
        // this order.
        dest.writeString(EapMethod.name(security.fourth.method));
        dest.writeString(security.fourth.phase2Authentication);
        dest.writeString(security.fourth.caCertificate);
        dest.writeString(security.fourth.anonymousIdentity);
        dest.writeString(security.fourth.identity);
        dest.writeString(security.fourth.domain);
        dest.writeString(security.fourth.subjectMatch);
        dest.writeString(security.fourth.password);

        dest.writeString(extras.first.ssid);
        dest.writeInt(extras.first.networkId);
        dest.writeString(extras.first.key);

        dest.writeString(extras.second.name);
        dest.writeString(extras.second.password);
        dest.writeString(extras.second.identity);
        dest.writeString(extras.second.caCertificate);
        dest.writeString(extras.second.clientCertificate);

        logSummary();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new ParcelCreator(13);
}
