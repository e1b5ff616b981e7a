/*
 * Checks utility helpers under Robolectric: reading the package name out of an APK archive,
 * formatting one fixed timestamp in each DateTime date and time mode, and timing DateTime's tick
 * count against the paused main looper's clock. setUp pins locale and zone so the expected strings
 * hold on any machine, and tearDown restores them.
 */
package com.almevel.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    // 1970-01-02, a Friday, at 13:05:09 GMT
    static final int TIMESTAMP = 86400 + 13 * 3600 + 5 * 60 + 9;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Captured when JUnit builds the instance for each test, before setUp changes the defaults, so
     * tearDown restores the machine's own values.
     */
    Locale locale = Locale.getDefault();
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void archivePackageNameOfAnApkOrEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The resources archive built under target must yield com.almevel.addon; a file that is
        // not an APK yields an empty string, not null or an exception.
        assertEquals("com.almevel.addon", ApkPackageNames.getArchivePackageName(context, new File("target/resources.ap_").getAbsolutePath()));
        File text = temp.newFile("notes.apk");
        Files.write(text.toPath(), "not an apk".getBytes());
        assertEquals("", ApkPackageNames.getArchivePackageName(context, text.getPath()));
    }

    @Test
    public void dateFormatsInEachMode() {
        assertEquals("02/01/1970", DateTime.GetDateFormat(0, TIMESTAMP, "dd/MM/yyyy"));
        assertEquals("Fri", DateTime.GetDateFormat(0, TIMESTAMP, "ddd"));
        assertEquals("Friday", DateTime.GetDateFormat(0, TIMESTAMP, "dddd"));
        // Modes 1 and 2 give the US short and long date styles, here with an empty pattern.
        assertEquals("1/2/70", DateTime.GetDateFormat(1, TIMESTAMP, ""));
        assertEquals("January 2, 1970", DateTime.GetDateFormat(2, TIMESTAMP, ""));
    }

    @Test
    public void timeFormatsInEachMode() {
        assertEquals("PM", DateTime.GetTimeFormat(0, TIMESTAMP, "tt"));
        assertEquals("13:05:09", DateTime.GetTimeFormat(0, TIMESTAMP, "HH:mm:ss"));
        // Newer JDK locale data puts a narrow no-break space (U+202F) before AM/PM, so it is
        // replaced with a plain space to match on any JDK.
        assertEquals("1:05:09 PM", DateTime.GetTimeFormat(0, TIMESTAMP, "").replace('\u202f', ' '));
        assertEquals("1:05 PM", DateTime.GetTimeFormat(2, TIMESTAMP, null).replace('\u202f', ' '));
        assertEquals("1:05:09 PM", DateTime.GetTimeFormat(1, TIMESTAMP, null).replace('\u202f', ' '));
    }

    @Test
    public void tickCountCountsFromBoot() {
        long start = DateTime.GetTickCount();
        // The paused looper advances Robolectric's system clock by exactly 5 s, so a 5000
        // difference shows the tick count is in milliseconds on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5000, DateTime.GetTickCount() - start);
    }
}
