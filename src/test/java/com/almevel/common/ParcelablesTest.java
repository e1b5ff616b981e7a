/*
 * Checks that Result, WifiProfile and WifiProfileV2 survive being written to a parcel and read
 * back through their CREATORs. Some parcels are built from objects and some by hand, which pins
 * down each wire layout. The comparisons go field by field, including every WifiSecurity field and
 * both entries of extras.
 */
package com.almevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.wifi.WifiEnterpriseConfig;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.wifi.EncryptionType;
import app.wifi.NetworkEntry;
import app.wifi.SecurityType;
import app.wifi.WifiConfig;
import wifi.WifiSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

    /** Writes the object to a parcel and reads it back through the creator. */
    static Object roundTrip(Parcelable object, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /**
     * Sets every field, using the TTLS method, so a field that writing or reading drops shows up
     * as a mismatch.
     */
    static WifiProfile profile() {
        WifiProfile profile = new WifiProfile();
        profile.ssid = "office";
        profile.hiddenSsid = true;
        profile.priority = 7;
        profile.security = new Quadruple<>(SecurityType.EAP, EncryptionType.AES, "psk",
                new WifiSecurity(WifiEnterpriseConfig.Eap.TTLS, "MSCHAPV2", "ca.pem", "anonymous", "alice", "example.org", "CN=radius", "secret"));
        profile.extras = new Pair<>(new NetworkEntry("office", 3, "key3"), new WifiConfig("office", "pw", "alice", "ca", "client"));
        return profile;
    }

    static void assertSameProfile(WifiProfile expected, WifiProfile actual) {
        assertEquals(expected.ssid, actual.ssid);
        assertEquals(expected.hiddenSsid, actual.hiddenSsid);
        assertEquals(expected.priority, actual.priority);
        assertEquals(expected.security.first, actual.security.first);
        assertEquals(expected.security.second, actual.security.second);
        assertEquals(expected.security.third, actual.security.third);
        WifiSecurity s1 = expected.security.fourth;
        WifiSecurity s2 = actual.security.fourth;
        assertEquals(s1.method, s2.method);
        assertEquals(s1.phase2Authentication, s2.phase2Authentication);
        assertEquals(s1.caCertificate, s2.caCertificate);
        assertEquals(s1.anonymousIdentity, s2.anonymousIdentity);
        assertEquals(s1.identity, s2.identity);
        assertEquals(s1.domain, s2.domain);
        assertEquals(s1.subjectMatch, s2.subjectMatch);
        assertEquals(s1.password, s2.password);
        assertEquals(s1.caCertificateData, s2.caCertificateData);
        assertEquals(s1.clientCertificateData, s2.clientCertificateData);
        NetworkEntry n1 = expected.extras.first;
        NetworkEntry n2 = actual.extras.first;
        // NetworkEntry and WifiConfig are compared as concatenations of their fields.
        assertEquals(n1.ssid + n1.networkId + n1.key, n2.ssid + n2.networkId + n2.key);
        WifiConfig c1 = expected.extras.second;
        WifiConfig c2 = actual.extras.second;
        assertEquals(c1.name + c1.password + c1.identity + c1.caCertificate + c1.clientCertificate,
                c2.name + c2.password + c2.identity + c2.caCertificate + c2.clientCertificate);
    }

    @Test
    public void resultComesBackThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        // A Result is written as a success byte followed by a message string.
        parcel.writeByte((byte) 1);
        parcel.writeString("installed");
        parcel.setDataPosition(0);
        // The Result is built from the hand-written parcel and then round-tripped, so both
        // createFromParcel and writeToParcel are exercised.
        Result result = (Result) roundTrip((Result) Result.CREATOR.createFromParcel(parcel), Result.CREATOR);
        assertEquals(true, result.success);
        assertEquals("installed", result.message);
        assertEquals(3, Result.CREATOR.newArray(3).length);
    }

    @Test
    public void wifiProfileComesBackThroughItsCreator() {
        WifiProfile profile = profile();
        assertSameProfile(profile, (WifiProfile) roundTrip(profile, WifiProfile.CREATOR));
    }

    @Test
    public void wifiProfileV2CarriesItsCertificatesOrLeavesThemEmpty() {
        WifiProfile profile = profile();
        Parcel parcel = Parcel.obtain();
        // A WifiProfileV2 parcel is a WifiProfile parcel followed by the CA and client certificate
        // data strings.
        profile.writeToParcel(parcel, 0);
        parcel.writeString("CA DATA");
        parcel.writeString("CLIENT DATA");
        parcel.setDataPosition(0);
        WifiProfileV2 v2 = (WifiProfileV2) WifiProfileV2.CREATOR.createFromParcel(parcel);
        // The expected profile needs the same data, because assertSameProfile compares both
        // certificate data fields.
        profile.security.fourth.caCertificateData = "CA DATA";
        profile.security.fourth.clientCertificateData = "CLIENT DATA";
        assertSameProfile(profile, v2);
        // Writing the V2 back out must append the same two strings.
        assertSameProfile(profile, (WifiProfile) roundTrip(v2, WifiProfileV2.CREATOR));

        parcel = Parcel.obtain();
        profile().writeToParcel(parcel, 0);
        // Empty strings are read back as null, not as empty strings.
        parcel.writeString("");
        parcel.writeString("");
        parcel.setDataPosition(0);
        v2 = (WifiProfileV2) WifiProfileV2.CREATOR.createFromParcel(parcel);
        assertNull(v2.security.fourth.caCertificateData);
        assertNull(v2.security.fourth.clientCertificateData);
    }

    @Test
    public void unknownEapMethodFailsAsValueOfDoes() {
        Parcel parcel = Parcel.obtain();
        // A WifiProfile parcel written by hand: the ssid, the hidden byte and the priority, then
        // the security type, encryption type and psk as strings, then the EAP method name.
        parcel.writeString("office");
        parcel.writeByte((byte) 0);
        parcel.writeInt(0);
        parcel.writeString("EAP");
        parcel.writeString("AES");
        parcel.writeString("psk");
        // FAST is not among EapMethod's names, so reading fails with IllegalArgumentException.
        parcel.writeString("FAST");
        parcel.setDataPosition(0);
        assertThrows(IllegalArgumentException.class, () -> WifiProfile.CREATOR.createFromParcel(parcel));
    }
}
