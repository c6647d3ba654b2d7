/*
 * Robolectric tests for XFActivity's lifecycle and its Google Play Games calls. The lifecycle test
 * drives create, resume, pause and destroy, and reads the effects from default shared preferences,
 * the UnityAdapter singleton's private flags, and the shadow alarm manager, notification manager
 * and stopped-service queue. The other tests check two things: views asked for before sign-in open
 * once sign-in completes on the main looper, and scores and achievements sent before sign-in are
 * not stored while later ones reach the Games store. Each test starts from build().
 */
package com.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galvenor.BxService;
import com.galvenor.StartBxService;
import com.galvenor.unity.UnityAdapter;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class XFActivityTest {

    /** A fresh XFActivity; UnityAdapter's instance from earlier tests is dropped so it sets up again. */
    private static ActivityController<XFActivity> build() throws Exception {
        Field instance = UnityAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field is set with a null target; clearing it makes the next activity create a
        // new adapter, so isInitialized and the flags read below describe this test's activity.
        instance.set(null, null);
        return Robolectric.buildActivity(XFActivity.class);
    }

    /**
     * Reads the private field named flag from the current UnityAdapter instance; the value comes
     * back boxed, so callers compare it with assertEquals against a boxed Boolean.
     */
    private static Object adapter(String flag) throws Exception {
        Field instance = UnityAdapter.class.getDeclaredField("instance");
        Field f = UnityAdapter.class.getDeclaredField(flag);
        instance.setAccessible(true);
        f.setAccessible(true);
        return f.get(instance.get(null));
    }

    private static String pref(XFActivity a, String key) {
        // String.valueOf turns whatever type the preference holds into text, and a missing key
        // into "null", so a stored 1 compares equal to "1".
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(a).getAll().get(key));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleRecordsAppStateRunsAdsAndSchedulesThenClearsTheNotification() throws Exception {
        ActivityController<XFActivity> c = build().create();
        XFActivity a = c.get();
        // app_state reads 1 after create and resume, 2 after pause and 0 after destroy.
        assertEquals("1", pref(a, "app_state"));
        assertTrue(UnityAdapter.isInitialized());
        c.start().resume();
        assertEquals("1", pref(a, "app_state"));
        assertEquals(false, adapter("paused"));

        c.pause();
        assertEquals("2", pref(a, "app_state"));
        assertEquals(true, adapter("paused"));
        String saved = "1#Moto Traffic Race#Come play Moto Traffic Race now!#259200#0#2##";
        // The saved list is this entry plus a trailing field: 0 here, and 1 after the resume below
        // has cleared a shown notification.
        assertEquals(saved + "0#", pref(a, "game_notifications_list"));
        assertEquals(StartBxService.class.getName(), shadowOf(shadowOf(a.getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // Resuming clears: the shown notification goes, BxService stops, the list starts empty again.
        NotificationManager notifications = a.getSystemService(NotificationManager.class);
        // Posts notification id 1 so the next resume can be seen removing it.
        notifications.notify(1, new Notification());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStoppedService() != null) ;
        // The loop above drained older stopped-service records, so the one read after this resume
        // comes from the resume itself.
        c.resume();
        assertEquals("1", pref(a, "app_state"));
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(BxService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        c.pause();
        assertEquals(saved + "1#", pref(a, "game_notifications_list"));

        c.stop().destroy();
        assertEquals("0", pref(a, "app_state"));
        assertEquals(true, adapter("destroyed"));
    }

    @Test
    public void viewsAskedBeforeSignInSignInThenOpen() throws Exception {
        // Request code 22222 is the single leaderboard, 33333 all leaderboards and 11111
        // achievements; a fresh activity each round keeps one round's pending request out of the
        // next.
        for (int code : new int[] {22222, 33333, 11111}) {
            XFActivity a = build().setup().get();
            if (code == 22222)
                a.googleServicesShowLeaderboard("xf_board");
            else if (code == 33333)
                a.googleServicesShowLeaderboards();
            else
                a.googleServicesShowAchievements();
            // Not signed in yet, so nothing opens; idling lets sign-in finish and replays the
            // queued view with its request code.
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            idle();
            assertTrue(a.isGoogleServicesSignedIn());
            IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(code, started.requestCode);
            assertEquals(code == 22222 ? "xf_board" : null,
                    started.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
            // Signed in, the next view opens at once and the request is not replayed.
            a.googleServicesShowLeaderboard("xf_other");
            assertEquals("xf_other", shadowOf(a).getNextStartedActivityForResult().intent
                    .getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
            idle();
            // A second idle opens nothing more, so the queued request ran only once.
            assertNull(shadowOf(a).getNextStartedActivityForResult());
        }
    }

    @Test
    public void scoresAndAchievementsReachTheStoreOnlyWhenSignedIn() throws Exception {
        XFActivity a = build().setup().get();
        // These calls come before sign-in and, as the empty check below shows, are not kept for
        // later.
        a.googleServicesSubmitScore("xf_score", 70);
        a.googleServicesUnlockAchievement("xf_unlock");
        a.googleServicesUnlockIncrementalAchievement("xf_steps", 3);
        a.googleServicesSignIn();
        // Sign-in completes only when the main looper runs, and it opens no activity for result.
        assertFalse(a.isGoogleServicesSignedIn());
        idle();
        assertTrue(a.isGoogleServicesSignedIn());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals("", scores(a) + achievements(a));

        a.googleServicesSubmitScore("xf_score", 70);
        a.googleServicesUnlockAchievement("xf_unlock");
        a.googleServicesUnlockIncrementalAchievement("xf_steps", 3);
        assertEquals("70", scores(a));
        // The incremental achievement given 3 steps is still reported hidden, while the standard
        // one is unlocked.
        assertEquals("xf_unlock " + Achievement.STATE_UNLOCKED + " " + Achievement.TYPE_STANDARD + ";xf_steps "
                + Achievement.STATE_HIDDEN + " " + Achievement.TYPE_INCREMENTAL + ";", achievements(a));
    }

    /**
     * Blocks on await() for the top 5 all-time public scores of xf_score and joins their raw
     * scores, so a single score of 70 gives "70".
     */
    private static String scores(XFActivity a) {
        String s = "";
        for (LeaderboardScore row : Games.Leaderboards.loadTopScores(a.getApiClient(), "xf_score",
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 5).await().getScores())
            s += row.getRawScore();
        return s;
    }

    /**
     * Loads with a forced reload and keeps only ids starting with xf_, each written as id, state
     * and type followed by a semicolon.
     */
    private static String achievements(XFActivity a) {
        String s = "";
        for (Achievement x : Games.Achievements.load(a.getApiClient(), true).await().getAchievements())
            if (x.getAchievementId().startsWith("xf_"))
                s += x.getAchievementId() + " " + x.getState() + " " + x.getType() + ";";
        return s;
    }
}
