/*
 * Keeps a foreground service running that binds to a separate host-management service installed
 * under the package com.wisemo.host.v10. onCreate builds a single notification, posts it under id
 * 1, promotes the service to the foreground with it, then prepares the data path and the
 * connection object. Each start request records the host name and action from its intent and tries
 * a fresh bind, stopping the service if the bind is refused. The bound flag links onStartCommand
 * to onDestroy so that only an accepted binding is released at shutdown.
 */
package com.almevel.wisemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.almevel.util.Storage;

import java.util.ArrayList;

import app.resources.DrawableIds;
import app.resources.StringIds;

import app.hostconnection.HostServiceConnection;

import hostmanagement.HostManagement;

/**
 * Android always runs onCreate before the first onStartCommand, so the connection field is set
 * before any bind is attempted.
 */
public class McWisemoHostService extends Service
{
    /**
     * Built once in onCreate and used both for the notify call and for startForeground under the
     * same id.
     */
    public Notification foregroundNotification;
    /**
     * Set at the end of onCreate to the external storage directory followed by
     * "/WSMHost/host.xml".
     */
    public String hostDataPath;
    /**
     * Stays null until onCreate, then the same instance is passed to every bindService and
     * unbindService call.
     */
    public HostServiceConnection hostServiceConnection = null;
    public HostManagement hostManager = null;
    /**
     * Overwritten by each start intent. A null intent leaves the previous value in place.
     */
    public String hostName = null;
    public int action = 0;
    /**
     * Holds the id of the latest start request, so stopSelf(startId) has no effect while a newer
     * request is pending.
     */
    public int startId = 0;
    /**
     * True only while the last bindService call was accepted. onDestroy reads it to decide whether
     * to unbind.
     */
    public boolean bound = false;

    /**
     * Builds the foreground notification field by field, picking calls by API level, posts it,
     * enters the foreground and prepares the host connection.
     */
    @Override
    public final void onCreate()
    {
        super.onCreate();

        // The intent names no component and is only the tap target wrapped by the pending intent.
        // From Android 12 an explicit mutability flag such as FLAG_IMMUTABLE is required.
        final Intent intent = new Intent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);

        Context context = getApplicationContext();
        // Notification channels exist only from API 26. The id here must match the one passed to
        // the builder below, or the notification has no valid channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "McWisemoHostService";
            CharSequence name = context.getString(StringIds.app_name);
            String description = context.getString(StringIds.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);

            NotificationManager notificationManager = context
                    .getSystemService(NotificationManager.class);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        ArrayList<Notification.Action> mActionsToCopy = new ArrayList<>();
        ArrayList<Notification.Action> mInvisibleActions = new ArrayList<>();

        // A bare Notification supplies the default values copied into the builder. Its flags are
        // zero, so the ongoing, only-alert-once, auto-cancel and full-screen priority options
        // below all come out false.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;

        ArrayList<String> people = new ArrayList<String>();

        notification.icon = DrawableIds.ic_notification;
        CharSequence contentTitle = getString(StringIds.app_name);
        // Cuts an over-long title to its first 5120 characters. A 6000-character name becomes 5120
        // characters, and a shorter one is kept unchanged.
        if (contentTitle != null && contentTitle.length() > 5120)
        {
            contentTitle = contentTitle.subSequence(0, 5120);
        }

        ArrayList<Bundle> mActionExtrasList = new ArrayList<>();
        Bundle mExtras = new Bundle();

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder = new Notification.Builder(
                    this, "McWisemoHostService");
        }
        else
        {
            builder = new Notification.Builder(this);
        }
        builder.setWhen(notification.when).setSmallIcon(notification.icon,
                notification.iconLevel).setContent(notification.contentView)
               .setTicker(notification.tickerText, null).setVibrate(
                notification.vibrate).setLights(notification.ledARGB,
                notification.ledOnMS, notification.ledOffMS).setOngoing(
                (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
               .setOnlyAlertOnce(
                       (notification.flags & Notification.FLAG_ONLY_ALERT_ONCE)
                               != 0).setAutoCancel(
                (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
               .setDefaults(notification.defaults).setContentTitle(contentTitle)
               .setContentText(null).setContentInfo(null).setContentIntent(
                pendingIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(
                null,
                (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
               .setLargeIcon((Bitmap) null).setNumber(0).setProgress(
                0, 0, false);
        // Below Lollipop, sound is set with a stream type. From API 21 it is set with audio
        // attributes in the Lollipop block further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setSound(notification.sound, notification.audioStreamType);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            builder.setSubText(null).setUsesChronometer(false).setPriority(
                    Notification.PRIORITY_DEFAULT);
            for (Notification.Action mAction : mActionsToCopy)
            {
                // From KitKat Watch each action is built through Action.Builder with its flags
                // stored in the action's own extras. On older Jelly Bean devices the extras go
                // into mActionExtrasList instead, to be attached after the build.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                {
                    Notification.Action.Builder actionBuilder =
                            new Notification.Action.Builder(
                                    0, null, null);
                    Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean(
                            "android.support.allowGeneratedReplies",
                            false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        actionBuilder.setAllowGeneratedReplies(false);
                    }
                    actionExtras.putInt("android.support.action.semanticAction",
                            0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    {
                        actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
                    }
                    actionExtras.putBoolean(
                            "android.support.action.showsUserInterface",
                            false);
                    actionBuilder.addExtras(actionExtras);

                    builder.addAction(actionBuilder.build());
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    builder.addAction(0, null, null);
                    Bundle actionExtras = new Bundle((Bundle) null);
                    actionExtras.putBoolean(
                            "android.support.allowGeneratedReplies",
                            false);
                    mActionExtrasList.add(actionExtras);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            builder.setShowWhen(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {// 21<
                // Before Lollipop, people are passed as a string array under "android.people".
                // From API 21 they are added with addPerson instead.
                if (!people.isEmpty())
                {
                    mExtras.putStringArray("android.people",
                            people.toArray(new String[people.size()]));
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            builder.setLocalOnly(false).setGroup(null).setGroupSummary(
                    false).setSortKey(null);
        }

        Bundle mWearExtras = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {// 21>
            builder.setCategory(null).setColor(
                    0).setVisibility(Notification.VISIBILITY_PRIVATE)
                   .setPublicVersion(null).setSound(notification.sound,
                                                    notification.audioAttributes);

            for (String person : people)
            {
                builder.addPerson(person);
            }

            // Invisible actions are packed into a bundle keyed "0", "1" and so on by list index,
            // stored as "invisible_actions" inside "android.car.EXTENSIONS".
            if (mInvisibleActions.size() > 0)
            {
                mWearExtras = new Bundle();

                // mWearExtras was created on the line above, so this lookup finds nothing and a
                // new bundle is always used.
                Bundle existingWearBundle = mWearExtras.getBundle(
                        "android.car.EXTENSIONS");
                if (existingWearBundle == null)
                {
                    existingWearBundle = new Bundle();
                }

                Bundle actionsBundle = new Bundle();
                for (int i = 0; i < mInvisibleActions.size(); i++)
                {
                    Bundle actionBundle = new Bundle();
                    actionBundle.putInt("icon", 0);
                    actionBundle.putCharSequence("title", null);
                    actionBundle.putParcelable("actionIntent", null);
                    Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean(
                            "android.support.allowGeneratedReplies",
                            false);
                    actionBundle.putBundle("extras", actionExtras);
                    actionBundle.putParcelableArray("remoteInputs", null);
                    actionBundle.putBoolean("showsUserInterface", false);
                    actionBundle.putInt("semanticAction", 0);
                    actionsBundle.putBundle(Integer.toString(i), actionBundle);
                }

                existingWearBundle.putBundle("invisible_actions", actionsBundle);
                mWearExtras.putBundle("android.car.EXTENSIONS", existingWearBundle);

                // The same extensions bundle goes into both mWearExtras (used from API 24) and
                // mExtras (used on API 20 to 23).
                mExtras.putBundle("android.car.EXTENSIONS", existingWearBundle);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // mWearExtras stays null unless invisible actions were packed.
            builder.setExtras(mWearExtras).setRemoteInputHistory((CharSequence[]) null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder.setBadgeIconType(Notification.BADGE_ICON_NONE).setShortcutId(
                    null).setTimeoutAfter(0).setGroupAlertBehavior(
                    Notification.GROUP_ALERT_ALL);

            // The channel id is a non-empty constant, so this branch always runs on API 26 and
            // later. It clears sound, defaults, lights and vibration on the builder, leaving alert
            // behaviour to the channel.
            if (!TextUtils.isEmpty("McWisemoHostService"))
            {
                builder.setSound(null).setDefaults(0).setLights(0, 0,
                                                                0).setVibrate(
                        null);
            }
        }

        // The final build depends on the API level. Levels 24 and up build directly, 20 to 23
        // attach mExtras first, 19 also attaches the per-action extras map, 16 to 18 merge extras
        // after building, and older levels use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {// O
            foregroundNotification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            foregroundNotification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {// L
            builder.setExtras(mExtras);
            foregroundNotification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {// KITKAT_WATCH
            builder.setExtras(mExtras);
            foregroundNotification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {// KITKAT
            // ActionExtrasMap.build may return null, and only a non-null result is stored.
            SparseArray<Bundle> actionExtrasMap = ActionExtrasMap.build(mActionExtrasList);
            if (actionExtrasMap != null)
            {
                mExtras.putSparseParcelableArray("android.support.actionExtras",
                        actionExtrasMap);
            }
            builder.setExtras(mExtras);
            foregroundNotification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {// JellyBean
            foregroundNotification = builder.build();

            Bundle BExtras = foregroundNotification.extras;
            Bundle BExtrasCopy = new Bundle(mExtras);
            // The merge keeps values the build already produced. For example, if both bundles hold
            // "android.people", the built value wins and the mExtras copy is dropped.
            for (String key : mExtras.keySet())
            {
                if (BExtras.containsKey(key))
                {
                    BExtrasCopy.remove(key);
                }
            }
            BExtras.putAll(BExtrasCopy);
            SparseArray<Bundle> actionExtrasMap = ActionExtrasMap.build(mActionExtrasList);
            if (actionExtrasMap != null)
            {
                foregroundNotification.extras
                         .putSparseParcelableArray("android.support.actionExtras",
                                 actionExtrasMap);
            }
        }
        else
        {
            foregroundNotification = builder.getNotification();
        }

        NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(context);

        // The same id is used for notify, cancel and startForeground, so all three refer to one
        // notification.
        int notificationId = 1;
        Bundle BExtras = foregroundNotification.extras;
        // getBoolean returns false for a missing key, so without an explicit flag the notification
        // is posted directly.
        boolean useSideChannel = (BExtras != null) && BExtras.getBoolean(
                "android.support.useSideChannel");
        if (useSideChannel)
        {
            // The task is queued as message 0 on the side channel manager's handler while the lock
            // is held.
            NotifyTask task = new NotifyTask(context.getPackageName(), foregroundNotification);
            synchronized (NotificationManagerCompat.sideChannelLock)
            {
                // The side channel manager is created at most once, under its lock, so concurrent
                // creations share a single instance.
                if (NotificationManagerCompat.sideChannelManager == null)
                {
                    NotificationManagerCompat.sideChannelManager = new SideChannelManager(context.getApplicationContext());
                }
                NotificationManagerCompat.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
            }
            // With the side channel in use, any notification this app already shows under the same
            // id is removed from the local manager.
            notificationManagerCompat.notificationManager.cancel(null, notificationId);
        }
        else
        {
            notificationManagerCompat.notificationManager.notify(null, notificationId, foregroundNotification);
        }

        // Requires the fully built notification, so it must come after the build ladder above.
        startForeground(notificationId, foregroundNotification);

        hostDataPath = Storage.getExternalStorageDirectory() + "/WSMHost/host.xml";
        // The connection is handed this service and is created last, after the foreground start.
        hostServiceConnection = new HostServiceConnection(this);
    }

    /**
     * Releases the binding if one was accepted. Unbinding a connection that is not registered
     * throws IllegalArgumentException, hence the bound check.
     */
    @Override
    public final void onDestroy()
    {
        if (bound)
        {
            unbindService(hostServiceConnection);
            // Reset so that a repeated destroy path does not unbind twice.
            bound = false;
        }
        super.onDestroy();
    }

    /**
     * Records the start request's parameters and starts a new bind to the remote host-management
     * service each time.
     */
    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId)
    {
        // With a null intent, as on a sticky restart, the host name and action keep their previous
        // values. A missing "action" extra gives 0 and a missing "hostname" gives null.
        if (intent != null)
        {
            hostName = intent.getStringExtra("hostname");
            action = intent.getIntExtra("action", 0);
        }
        this.startId = startId;

        // bind to Service
        Intent intentHost = new Intent();
        // Setting the package makes the intent explicit. Since Lollipop, binding with an implicit
        // service intent throws.
        intentHost.setPackage("com.wisemo.host.v10");
        intentHost.setAction("com.wisemo.intent.action.CONNECT_HOST_MANAGEMENT");
        // BIND_AUTO_CREATE lets the system create the remote service if needed. The result is
        // false when no matching service exists or the bind is refused.
        bound = bindService(intentHost, hostServiceConnection,
                Context.BIND_AUTO_CREATE);

        // On refusal the service stops itself for this start id. The connection is still unbound,
        // since Android expects that call even when bindService returns false.
        if (!bound)
        {
            stopSelf(this.startId);
            unbindService(hostServiceConnection);
        }

        // Passes on the default Service start result.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning null means clients cannot bind to this service. It is driven only through start
     * requests.
     */
    @Override
    public final IBinder onBind(Intent intent)
    {
        return null;
    }

}
