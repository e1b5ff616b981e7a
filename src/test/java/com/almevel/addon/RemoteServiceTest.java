/*
 * Drives RemoteService through the binder its onBind returns, writing the interface token and
 * arguments as the agent does, then checks each reply and its effects in Robolectric's shadows.
 * Each test binds a fresh service whose caller is a package signed with the first of
 * ApkPackageNames.knownSignatures, and reset puts back the static state that tests change. Work
 * done through pm runs in the background and appears as lines in the PM_STATE file, which
 * awaitPmState polls.
 */
package com.almevel.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.StatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import addon.remote.AddonLogger;
import addon.remote.AddonUtils;
import addon.remote.ApkInstallTask;
import app.resources.StringIds;
import com.almevel.util.ApkPackageNames;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.PreferredApnProvider;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    static final String DESCRIPTOR = "com.almevel.addon.IRemoteService";
    /**
     * The uid that callerSignedWith maps to a package name and sets as the binder's calling uid.
     */
    static final int CALLER_UID = 10123;
    /**
     * Read from the environment when the class loads; if PM_STATE is unset, new File(null) throws
     * NullPointerException and no test runs.
     */
    static final File PM_STATE = new File(System.getenv("PM_STATE"));

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    Application context;
    IBinder binder;
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void bind() {
        context = RuntimeEnvironment.getApplication();
        // Removes lines left by an earlier test, so that awaitPmState can only match what this
        // test causes.
        PM_STATE.delete();
        // The agent package gets the first known signature, so its calls are served; the first
        // test relies on this.
        callerSignedWith("com.almevel.agent", (String) ApkPackageNames.knownSignatures.keySet().iterator().next());
        Intent intent = new Intent().setClassName(context, RemoteService.class.getName());
        // Taken straight from onBind, so transact runs the service's handler on the calling
        // thread.
        binder = Robolectric.buildService(RemoteService.class, intent).create().get().onBind(intent);
    }

    @After
    public void reset() {
        // Static state outlives a test in the same JVM: call 14 switches debug logging and sets
        // logDir, call 9 changes the default time zone, and some tests lower SDK_INT.
        AddonLogger.debugEnabled = false;
        AddonLogger.logDir = null;
        TimeZone.setDefault(zone);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
    }

    /** Installs a package signed with the certificate and makes it the binder's caller. */
    void callerSignedWith(String packageName, String certificate) {
        PackageInfo caller = new PackageInfo();
        caller.packageName = packageName;
        caller.signatures = new Signature[] {new Signature(certificate)};
        // The package manager shadow now knows the package and its signature, and setNameForUid
        // lets the uid be resolved to that package.
        shadowOf(context.getPackageManager()).installPackage(caller);
        shadowOf(context.getPackageManager()).setNameForUid(CALLER_UID, packageName);
        // Calling this again for another package remaps the same uid, which is how the first test
        // swaps the caller.
        ShadowBinder.setCallingUid(CALLER_UID);
    }

    /** Calls the binder as the agent does; the reply is read from after its exception header. */
    Parcel call(int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // Integer goes out as an int, Long as a long, and anything else is cast to String; the
        // order and types must match what the service reads for the code.
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof Long) {
                data.writeLong((Long) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        // A refused caller makes transact return false, which fails here; the first test calls
        // transact directly instead.
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        return reply;
    }

    int callInt(int code, Object... args) throws Exception {
        return call(code, args).readInt();
    }

    /** pm runs in the background: waits for its state file to hold the line. */
    static void awaitPmState(String line) throws Exception {
        // 200 tries 50 ms apart give up after about 10 seconds; the argument must equal a whole
        // line of the file.
        for (int i = 0; i < 200; i++) {
            if (PM_STATE.exists() && Files.readAllLines(PM_STATE.toPath()).contains(line)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("pm state has no line " + line);
    }

    @Test
    public void callerCheckServesTrustedCallersAndRefusesOthers() throws Exception {
        assertEquals(1, callInt(7));

        // The same uid is now resolved to a package with another signature.
        callerSignedWith("com.other", "0102030405");
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(1);
        // Call 14 with 1 is sent by hand because call asserts success; here the refusal shows as a
        // false result.
        assertFalse(binder.transact(14, data, Parcel.obtain(), 0));
        // The refusal toast appears only once the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        // The refused call 14 must not have switched debug logging on.
        assertFalse(AddonLogger.debugEnabled);
        assertEquals(context.getString(StringIds.addon_connection_not_authorised), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsAreWrittenExportedAndDeleted() throws Exception {
        // Call 14 with 1 turns logging on; after that, logInfo writes to tmp/java_addon_1.txt in
        // the app's data directory.
        call(14, 1);
        File log = new File(context.getApplicationInfo().dataDir + "/tmp/java_addon_1.txt");
        AddonLogger.logInfo("test", "first line");
        // The expected line shows the level, then Addon.java:: with the tag passed to logInfo,
        // then the message.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("INFO Addon.java::test first line"));

        File export = temp.newFolder();
        // Call 2 copies the logs into the given folder; only the first file was written, so only
        // that file is exported.
        call(2, export.getPath());
        assertTrue(new File(export, "java_addon_1.txt").exists());
        assertFalse(new File(export, "java_addon_2.txt").exists());

        call(1);
        assertFalse(log.exists());
    }

    @Test
    public void logRotationKeepsTheNewestLinesInTheFirstFile() throws Exception {
        call(14, 1);
        File log1 = new File(AddonLogger.logDir, "java_addon_1.txt");
        File log2 = new File(AddonLogger.logDir, "java_addon_2.txt");
        // The first file already holds 10000 lines and the second one line fewer, so the next line
        // forces a rotation.
        Files.write(log1.toPath(), Collections.nCopies(10000, "oldest"));
        Files.write(log2.toPath(), Collections.nCopies(9999, "newer"));

        AddonLogger.logInfo("test", "newest");

        // After rotation the first file holds the second file's 9999 lines followed by the new
        // one, 10000 in all; the oldest lines are gone and the second file is removed.
        List<String> lines = Files.readAllLines(log1.toPath());
        assertEquals(10000, lines.size());
        assertEquals("newer", lines.get(0));
        assertTrue(lines.get(9999).endsWith("newest"));
        assertFalse(log2.exists());
    }

    @Test
    public void infoCallsAnswerVersionAndSignedManufacturer() throws Exception {
        assertEquals(context.getString(StringIds.app_name), call(3).readString());
        // Call 4 answers an empty string while the app is neither an active admin nor signed like
        // the android package.
        assertEquals("", call(4).readString());

        ComponentName admin = new ComponentName(context, AddonDeviceAdminReceiver.class);
        shadowOf(context.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // Being an active device admin does not change the answer on its own.
        assertEquals("", call(4).readString());

        PackageInfo platform = new PackageInfo();
        platform.packageName = "android";
        platform.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(context.getPackageManager()).installPackage(platform);
        // Once the app carries the android package's signatures, call 4 answers the manufacturer
        // in parentheses after a space.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = platform.signatures;
        assertEquals(" (" + Build.MANUFACTURER + ")", call(4).readString());
    }

    @Test
    public void installCommitsASessionAndAMissingFileAnswersZero() throws Exception {
        File apk = temp.newFile("app.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // Call 5 answers 1 for an existing file and opens one PackageInstaller session, even
        // though the three bytes are not a real package.
        assertEquals(1, callInt(5, apk.getPath()));
        assertEquals(1, context.getPackageManager().getPackageInstaller().getAllSessions().size());

        assertEquals(0, callInt(5, new File(temp.getRoot(), "missing.apk").getPath()));
        // A missing file answers 0 and opens no second session.
        assertEquals(1, context.getPackageManager().getPackageInstaller().getAllSessions().size());

        // Before N, pm installs: an archive that it can't read answers 0
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        assertEquals(0, callInt(5, apk.getPath()));
    }

    @Test
    public void apkInstallTaskInstallsThroughPm() throws Exception {
        // The name has spaces and an apostrophe, so the path must reach pm whole.
        File apk = new File(temp.getRoot(), "it's the add-on.apk");
        // resources.ap_ under target in the working directory serves as a package that pm can
        // read, so that file must be present.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        new ApkInstallTask(context, apk.getPath()).doInBackground();
        awaitPmState("com.almevel.addon installed");
    }

    @Test
    public void uninstallAsksThePackageInstaller() throws Exception {
        // At the default API level, call 16 asks the PackageInstaller to uninstall and answers 1.
        assertEquals(1, callInt(16, "com.example.app"));
        assertNotNull(shadowOf(context.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver("com.example.app"));

        // Before M, pm uninstalls: only a package that it has answers 1
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        // Seeds pm's state so that it knows only com.example.app.
        Files.write(PM_STATE.toPath(), Collections.singletonList("com.example.app enabled"));
        assertEquals(0, callInt(16, "com.example.other"));
        assertEquals(1, callInt(16, "com.example.app"));
    }

    @Test
    public void deviceAdminIsAskedForAndAnswered() throws Exception {
        ComponentName admin = new ComponentName(context, AddonDeviceAdminReceiver.class);
        assertEquals(0, callInt(6));

        assertEquals(0, callInt(11));
        assertEquals(AddonDeviceAdminActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // Call 12 answers 1 when the user accepts and 0 when the user cancels.
        assertEquals(1, requestAdminAndAnswer(Activity.RESULT_OK));
        assertEquals(0, requestAdminAndAnswer(Activity.RESULT_CANCELED));

        shadowOf(context.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        assertEquals(1, callInt(6));
        // The receiver's disable warning is the string resource named
        // addon_device_admin_disabling, looked up by name.
        assertEquals(context.getString(context.getResources().getIdentifier("addon_device_admin_disabling", "string", context.getPackageName())),
                new AddonDeviceAdminReceiver().onDisableRequested(context, new Intent()));
    }

    /** Call 12 waits for AddonDeviceAdminActivity, which asks Android to add the admin; the user answers. */
    int requestAdminAndAnswer(int userAnswer) throws Exception {
        // The answer stays -1 if call 12 throws, because the exception is rethrown only on the
        // agent thread, or if it has not answered within the join's 5 seconds.
        AtomicInteger answer = new AtomicInteger(-1);
        // Call 12 blocks until the activity reports back, so it runs on its own thread while this
        // thread acts as the user.
        Thread agent = new Thread(() -> {
            try {
                answer.set(callInt(12));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        agent.start();
        // Waits until the agent thread is in a timed wait and the activity has been started, so
        // the answer below reaches a call that is already waiting for it.
        while (agent.getState() != Thread.State.TIMED_WAITING || shadowOf(context).peekNextStartedActivity() == null) {
            Thread.sleep(10);
        }
        Intent started = shadowOf(context).getNextStartedActivity();
        // Creating the activity makes it ask for ACTION_ADD_DEVICE_ADMIN through
        // startActivityForResult.
        ActivityController<AddonDeviceAdminActivity> controller = Robolectric.buildActivity(AddonDeviceAdminActivity.class, started).create();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        shadowOf(controller.get()).receiveResult(request.intent, userAnswer, null);
        agent.join(5000);
        return answer.get();
    }

    @Test
    public void rebootsAndSetsTimeZoneAndDate() throws Exception {
        assertEquals(1, callInt(8));
        assertEquals(1, shadowOf(context.getSystemService(PowerManager.class)).getTimesRebooted());

        // Call 9 sets the default time zone and writes AUTO_TIME_ZONE as 0; the default of 1
        // passed to getInt shows that the setting was actually written.
        assertEquals(1, callInt(9, "Pacific/Auckland"));
        assertEquals("Pacific/Auckland", TimeZone.getDefault().getID());
        assertEquals(0, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1));

        // Call 10 answers 1 for a day/month/year hours:minutes:seconds string with either flag
        // value, and the call with flag 0 leaves AUTO_TIME at 0.
        assertEquals(1, callInt(10, 1, "24/12/2026 18:30:00"));
        assertEquals(1, callInt(10, 0, "24/12/2026 18:30:00"));
        assertEquals(0, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1));
        assertEquals(0, callInt(10, 0, "2026-12-24 18:30"));
    }

    @Test
    public void mobileDataAndUnknownSourcesAreSwitched() throws Exception {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        assertEquals(1, callInt(13, 1));
        assertTrue(telephony.isDataEnabled());
        assertEquals(1, callInt(13, 0));
        assertFalse(telephony.isDataEnabled());

        assertEquals(1, callInt(15, 1));
        assertEquals(1, Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0));
    }

    @Test
    public void commandsWriteSettingsOrRunInTheShell() throws Exception {
        // Call 17 takes a command, a working folder and a timeout, and answers two strings; a
        // settings put global command with a name and a value is written to Settings.Global.
        assertEquals(Arrays.asList("0", "0"), call(17, "settings put global addon_test 5", "", 10L).createStringArrayList());
        assertEquals("5", Settings.Global.getString(context.getContentResolver(), "addon_test"));

        File folder = temp.newFolder();
        // Other commands run in a shell in the given folder, so f is created inside it.
        assertEquals(Arrays.asList("1", "0"), call(17, "echo hi > f", folder.getPath(), 10L).createStringArrayList());
        assertEquals("hi\n", new String(Files.readAllBytes(new File(folder, "f").toPath()), StandardCharsets.UTF_8));

        // Any other form of settings goes to the shell, which has no settings command here
        assertEquals(Arrays.asList("0", "127"), call(17, "settings put global", folder.getPath(), 10L).createStringArrayList());
        // The second string is the exit status: 127 above, when the shell finds no settings
        // command, and 1 here from exit 1.
        assertEquals(Arrays.asList("0", "1"), call(17, "exit 1", "", 10L).createStringArrayList());
        // More output than a pipe holds, and a command that outlasts its timeout
        assertEquals(Arrays.asList("1", "0"), call(17, "head -c 1000000 /dev/zero", "", 10L).createStringArrayList());
        long start = System.currentTimeMillis();
        assertEquals("0", call(17, "sleep 30", "", 1L).createStringArrayList().get(0));
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void preferredApnColumnIsAnswered() throws Exception {
        // Registers a stub provider for the telephony authority, and the row is inserted at
        // AddonUtils.preferApnUri.
        Robolectric.setupContentProvider(PreferredApnProvider.class, "telephony");
        ContentValues apn = new ContentValues();
        apn.put("apn", "internet.operator");
        context.getContentResolver().insert(AddonUtils.preferApnUri, apn);

        // Call 18 answers the named column of that row, and an empty string for a column the row
        // lacks.
        assertEquals("internet.operator", call(18, "apn").readString());
        assertEquals("", call(18, "mmsc").readString());
    }

    @Test
    public void defaultLauncherIsSetAndOthersRestored() throws Exception {
        // Three home activities, one of them the settings app, each matching MAIN with the HOME
        // and DEFAULT categories.
        for (String launcher : new String[] {"com.launcher.chosen", "com.launcher.other", "com.android.settings"}) {
            ComponentName home = new ComponentName(launcher, launcher + ".Home");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);
        }

        assertEquals(1, callInt(19, "com.launcher.chosen"));
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals("com.launcher.chosen",
                context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
        awaitPmState("com.launcher.other disabled");
        // Only the other launcher is disabled: neither the chosen one nor com.android.settings
        // gets a line.
        assertEquals(1, Files.readAllLines(PM_STATE.toPath()).size());

        assertEquals(1, callInt(20));
        awaitPmState("com.launcher.other enabled");
    }

    @Test
    public void statusBarExpansionIsDisabledAndAllowed() throws Exception {
        StatusBarManager statusBar = (StatusBarManager) context.getSystemService("statusbar");
        // Call 21 with 0 disables expansion of the status bar, and with 1 clears the disable
        // flags.
        assertEquals(1, callInt(21, 0));
        assertEquals(StatusBarManager.DISABLE_EXPAND, ((ShadowStatusBarManager) Shadow.extract(statusBar)).getDisableFlags());
        assertEquals(1, callInt(21, 1));
        assertEquals(StatusBarManager.DISABLE_NONE, ((ShadowStatusBarManager) Shadow.extract(statusBar)).getDisableFlags());
    }

    @Test
    public void packagesAreEnabledAndDisabledThroughPm() throws Exception {
        // Call 23 disables a package through pm and call 22 enables it again; each result shows up
        // in the state file.
        assertEquals(1, callInt(23, "com.example.app"));
        awaitPmState("com.example.app disabled");
        assertEquals(1, callInt(22, "com.example.app"));
        awaitPmState("com.example.app enabled");
    }
}
