package com.almevel.addon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;

import com.almevel.util.ApkPackageNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    static final String DESCRIPTOR = "com.almevel.addon.IRemoteService";
    static final int CALLER_UID = 10123;

    IBinder binder;

    @Before
    public void bind() {
        Intent intent = new Intent().setClassName("com.almevel.addon", RemoteService.class.getName());
        binder = Robolectric.buildService(RemoteService.class, intent).create().get().onBind(intent);
    }

    /** Installs the agent package, signed with the given certificate, as the caller. */
    static void callerSignedWith(String certificate) {
        PackageInfo agent = new PackageInfo();
        agent.packageName = "com.almevel.agent";
        agent.signatures = new Signature[] {new Signature(certificate)};
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(agent);
        shadowOf(pm).setNameForUid(CALLER_UID, agent.packageName);
        ShadowBinder.setCallingUid(CALLER_UID);
    }

    static String trustedCertificate() {
        return (String) ApkPackageNames.knownSignatures.keySet().iterator().next();
    }

    @Test
    public void pingAnswersOneToTrustedCaller() throws Exception {
        callerSignedWith(trustedCertificate());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        assertEquals(true, binder.transact(7, data, reply, 0));
        reply.readException();
        assertEquals(1, reply.readInt());
    }
}
