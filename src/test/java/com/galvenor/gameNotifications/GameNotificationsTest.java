/*
 * Checks game notification scheduling end to end under Robolectric. Each test starts a
 * UnityPlayerActivity, hands it to GameNotificationsManager, adds entries and starts the service.
 * It then either fires the scheduled alarm through StartBxService and BxService or asks
 * GetNextGameNotification directly. Time is simulated by rewriting the stored service start time
 * in the default shared preferences. The persisted list under game_notifications_list is compared
 * as a '#'-joined string whose first field is the entry count.
 */
package com.galvenor.gameNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evlanor.mototrafficrace.UnityPlayerActivity;
import com.galvenor.BxService;
import com.galvenor.StartBxService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationsTest {

    private Activity activity;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        notifications = activity.getSystemService(NotificationManager.class);
        // Gives the manager this test's activity before any of the notification calls below.
        GameNotificationsManager.InitGameNotifications(activity);
    }

    /** Fires the scheduled alarm, runs the service its receiver starts, returns notification 1. */
    private Notification fireAlarm() {
        // Clearing first means a non-null notification 1 can only come from this firing, and null
        // means this firing posted nothing.
        notifications.cancelAll();
        PendingIntent operation = shadowOf(activity.getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm().operation;
        assertTrue(shadowOf(operation).isBroadcastIntent());
        Intent fired = shadowOf(operation).getSavedIntent();
        assertEquals(StartBxService.class.getName(), fired.getComponent().getClassName());
        // Calls the receiver directly with the saved intent rather than broadcasting it, then
        // picks up the service start the receiver requested.
        new StartBxService().onReceive(RuntimeEnvironment.getApplication(), fired);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BxService.class.getName(), started.getComponent().getClassName());
        // Creates the service with the started intent and runs onStartCommand with flags 0 and
        // start id 1. The next assert requires the service to stop itself after its check.
        BxService service = Robolectric.buildService(BxService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf(notifications).getNotification(1);
    }

    /** Moves the service's start back, as if that many seconds had passed since it was set. */
    private void passSeconds(long seconds) {
        // Sets the start to now minus the given seconds; this does not add up across calls, so
        // passSeconds(99) then passSeconds(200) leaves 200 seconds elapsed, not 299. commit writes
        // synchronously, so the manager's next read sees the new value.
        prefs.edit().putLong("game_notifications_service_init_time",
                System.currentTimeMillis() - seconds * 1000).commit();
    }

    private String stored() {
        return prefs.getString("game_notifications_list", null);
    }

    @Test
    public void alarmPostsTheDueNotificationUntilItsRepeatsAreSpent() {
        // Arguments here: title, text, a 259200-second (72-hour) delay, 0, a count of 2, an empty
        // icon name and id 7.
        GameNotificationsManager.AddNotification("Moto Traffic Race", "Come play!", 259200, 0, 2, "", 7);
        GameNotificationsManager.InitGameNotificationsService();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats hourly and first goes off about an hour from now, with 5 seconds of
        // drift allowed.
        assertEquals(3600 * 1000L, alarm.getIntervalMs());
        assertEquals(System.currentTimeMillis() + 3600 * 1000L, alarm.getTriggerAtMs(), 5000);

        // No time has passed yet, so the 72-hour entry is not due and nothing is posted.
        assertNull(fireAlarm());

        passSeconds(259200);
        Notification posted = fireAlarm();
        assertEquals("Moto Traffic Race", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come play!", posted.extras.getString(Notification.EXTRA_TEXT));
        // An empty icon name still yields the notification_icon drawable.
        assertEquals(activity.getResources().getIdentifier("notification_icon", "drawable",
                activity.getPackageName()), posted.getSmallIcon().getResId());
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals("dorvivia.unityservices.UnityMainActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // After the first post, the stored count field drops from 2 to 1.
        assertEquals("1#Moto Traffic Race#Come play!#259200#0#1##7#", stored());

        // With the delay still passed, each firing posts again. After these two the list is empty
        // ("0#"), so a count of 2 gave three posts in all.
        assertNotNull(fireAlarm());
        assertNotNull(fireAlarm());
        assertEquals("0#", stored());
        assertNull(fireAlarm());
    }

    @Test
    public void clearedNotificationsAreNotScheduled() {
        GameNotificationsManager.AddNotification("T", "M", 10, 0, 2, "", 1);
        // Clearing before the service starts leaves an empty list, even once the 100 elapsed
        // seconds exceed the 10-second delay.
        GameNotificationsManager.ClearNotifications();
        GameNotificationsManager.InitGameNotificationsService();
        passSeconds(100);

        assertEquals("0#", stored());
        assertNull(fireAlarm());
    }

    @Test
    public void minimumTimeHighestDuePriorityAndTheStoredList() {
        // With a 100-second minimum, A's 10-second delay is stored as 100, while B (150) and C
        // (5000) keep theirs.
        prefs.edit().putInt("game_notifications_min_time", 100).commit();
        GameNotificationsManager.AddNotification("A", "a", 10, 0, 0, "", 4);
        GameNotificationsManager.AddNotification("B", "b", 150, 3, 1, "notification_icon", 5);
        GameNotificationsManager.AddNotification("C", "c", 5000, 9, 0, "", 6);
        GameNotificationsManager.InitGameNotificationsService();

        assertEquals("3#A#a#100#0#0##4#B#b#150#3#1#notification_icon#5#C#c#5000#9#0##6#", stored());
        // lastid reads 7, one above the highest id passed (6).
        assertEquals(7, prefs.getInt("game_notifications_lastid", 0));

        // At 99 seconds, A's raised delay of 100 is not reached, so nothing is due.
        passSeconds(99);
        assertNull(GameNotificationsManager.GetNextGameNotification(activity));
        passSeconds(200);
        // At 200 seconds A and B are due but C is not. B, with 3 against A's 0 in its fourth
        // field, is returned first, twice for its count of 1, then A once for its count of 0.
        assertEquals("B", GameNotificationsManager.GetNextGameNotification(activity).get_gameNotificationTitle());
        assertEquals("B", GameNotificationsManager.GetNextGameNotification(activity).get_gameNotificationTitle());
        assertEquals("A", GameNotificationsManager.GetNextGameNotification(activity).get_gameNotificationTitle());
        // Spent entries are removed as they are returned, leaving only C, which is not due for
        // 5000 seconds.
        assertEquals("1#C#c#5000#9#0##6#", stored());
        assertNull(GameNotificationsManager.GetNextGameNotification(activity));
    }
}
