/*
 * Drives McWisemoHostService under Robolectric against HostManagementBinder. setUp writes a
 * host.xml named old-name under external storage. host() makes the binder the answer to binding
 * the CONNECT action in package com.wisemo.host.v10. start() sends the hostname and action extras
 * and idles the main looper so the bind and the service's calls run. Each test checks host.xml or
 * the binder's counters, then that the service stopped itself and unbound. host() must be called
 * before start() so the binding is registered when the service binds.
 */
package com.almevel.wisemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.resources.DrawableIds;
import app.resources.StringIds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.HostManagementBinder;

@RunWith(RobolectricTestRunner.class)
public class McWisemoHostServiceTest {
    /**
     * naming_mode starts as the computer-name mode so the rename test can see it switched to
     * naming_mode_enter_or_leave_blank.
     */
    static final String HOST_XML = "<host><naming hostname=\"old-name\" naming_mode=\"naming_mode_computer_name\"/></host>";
    static final String CONNECT = "com.wisemo.intent.action.CONNECT_HOST_MANAGEMENT";

    Application context;
    File hostXml;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The service looks for host.xml in WSMHost under external storage; mkdirs creates that
        // folder before the write.
        hostXml = new File(Environment.getExternalStorageDirectory(), "WSMHost/host.xml");
        hostXml.getParentFile().mkdirs();
        Files.write(hostXml.toPath(), HOST_XML.getBytes(StandardCharsets.UTF_8));
    }

    /** Registers the host for the bind intent, as Android would resolve it. */
    HostManagementBinder host() {
        HostManagementBinder host = new HostManagementBinder(hostXml.getPath());
        Intent bind = new Intent(CONNECT).setPackage("com.wisemo.host.v10");
        // Robolectric hands this binder only to a bind intent equal to this one in action and
        // package, so the service must set both exactly like this.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.wisemo.host.v10", "com.wisemo.host.HostManagementService"), host);
        return host;
    }

    /** Starts the service as the agent does, and lets the bind complete. */
    McWisemoHostService start(String hostname, int action) {
        Intent intent = new Intent(context, McWisemoHostService.class).putExtra("hostname", hostname).putExtra("action", action);
        ServiceController<McWisemoHostService> controller = Robolectric.buildService(McWisemoHostService.class, intent).create().startCommand(0, 1);
        // Binding completes through the main looper, so idling runs onServiceConnected and the
        // work the service does before stopping.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    void assertStoppedAndUnbound(McWisemoHostService service) {
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.bound);
        // This must be the very connection passed to bindService, so finding it among unbound
        // connections proves unbindService was called, not just that the flag was cleared.
        assertTrue(shadowOf(context).getUnboundServiceConnections().contains(service.hostServiceConnection));
    }

    @Test
    public void createdServiceIsInTheForeground() {
        // No start command is sent: the foreground notification must come from onCreate alone.
        McWisemoHostService service = Robolectric.buildService(McWisemoHostService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(DrawableIds.ic_notification, notification.getSmallIcon().getResId());
        assertEquals(context.getString(StringIds.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("McWisemoHostService", notification.getChannelId());
    }

    @Test
    public void renameWritesHostXmlAndTheHostTakesTheNewName() throws Exception {
        HostManagementBinder host = host();
        // Action 1 renames. A hostName of new-name on the binder shows the service made the host
        // reread host.xml (transaction k parses the file again), not just edited the file.
        McWisemoHostService service = start("new-name", 1);

        String xml = new String(Files.readAllBytes(hostXml.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("hostname=\"new-name\""));
        assertTrue(xml, xml.contains("naming_mode=\"naming_mode_enter_or_leave_blank\""));
        assertEquals("new-name", host.hostName);
        assertStoppedAndUnbound(service);
    }

    @Test
    public void renameToTheSameNameOrWithoutHostXmlWritesNothing() throws Exception {
        host();
        assertStoppedAndUnbound(start("old-name", 1));
        // Byte-for-byte equality shows the file was not rewritten when the requested name equals
        // the current one.
        assertArrayEquals(HOST_XML.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(hostXml.toPath()));

        hostXml.delete();
        // With host.xml gone, the rename still ends in stop and unbind and must not create the
        // file.
        assertStoppedAndUnbound(start("new-name", 1));
        assertFalse(hostXml.exists());
    }

    @Test
    public void actionsTwoAndThreeReachTheHost() {
        HostManagementBinder host = host();
        assertStoppedAndUnbound(start(null, 2));
        // Both starts share one binder, so the counters show action 2 sends transaction a once and
        // action 3 sends e once.
        assertEquals(1, host.aCalls);
        assertStoppedAndUnbound(start(null, 3));
        assertEquals(1, host.eCalls);
    }

    @Test
    public void withNoHostTheServiceStops() {
        // Makes bindService fail for this action, so no connection is made and only the stop and
        // the cleared bound flag are checked.
        shadowOf(context).declareActionUnbindable(CONNECT);
        McWisemoHostService service = start("new-name", 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.bound);
    }
}
