/*
 * Robolectric tests of the UnityMainActivity launcher: each test builds the activity through its
 * lifecycle and checks what reaches Unity, the ad adapter, the BxServer adapter and Play Games.
 * setUp clears the recorded Unity messages, resets the static instance field of three adapters by
 * reflection and starts a local AppConfigServer for country FR. tearDown stops that server, so
 * each test starts from scratch. Results that arrive later are waited for by awaitMessage, which
 * idles the main looper and polls the recorded messages. The other tests cover alert dialog
 * answers, the pinned orientation, app and locale facts, toasts and network checks.
 */
package dorvivia.unityservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;

import com.galvenor.AdEvent;
import com.galvenor.ads.AdProviders;
import com.galvenor.unity.UnityAdapter;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.unity3d.player.UnityPlayer;

import appconfig.AppConfigServer;
import dorvivia.bxserverunity.BxServerUnityAdapter;
import dorvivia.simplegpgscore.SimpleGooglePlayGames;
import dorvivia.simplegpgsunityadapter.UnitySimpleGooglePlayGames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {

    /**
     * Started fresh in each setUp and kept so tearDown can stop it; the port is fixed, so a server
     * left running would stop the next one from binding.
     */
    private AppConfigServer server;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.sentMessages.clear();
        // The three libraries keep static instances; the launcher sets up only what is not set up yet.
        for (Class<?> type : new Class<?>[] {UnityAdapter.class, BxServerUnityAdapter.class, UnitySimpleGooglePlayGames.class}) {
            // The field is static, so set(null, null) clears it without an object; setAccessible
            // lets reflection write it even if it is not public.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FR is the country that the first test later reads back from the BxServer adapter.
        server = AppConfigServer.start(AppConfigServer.DEFAULT_PORT, "FR", AppConfigServer.DEFAULT_DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs main-looper work and waits for background work until Unity gets a line starting with prefix. */
    private static void awaitMessage(String prefix) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each give about five seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs callbacks posted to the main looper, such as stub SDK answers, which may
            // be what sends the awaited line.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.sentMessages) {
                for (String line : UnityPlayer.sentMessages) {
                    if (line.startsWith(prefix)) {
                        // Removing the matched line means a later wait for the same prefix needs a
                        // new message, as the two OnAuthenticationResult waits need. Returning at
                        // once keeps the for-each iterator from moving on after the removal.
                        UnityPlayer.sentMessages.remove(line);
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        // The failure lists the lines that did arrive, which shows where the flow stopped.
        fail("Unity got no " + prefix + ": " + UnityPlayer.sentMessages);
    }

    @Test
    public void startSetsUpAdsRemoteConfigAndPlayGamesAndForwardsTheLifecycle() throws Exception {
        // setup() runs create, start, postCreate, resume and visible in turn.
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        UnityMainActivity activity = controller.get();

        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(UnityAdapter.isInitialized());
        // The prefix stops at "result=1," so the line matches whatever fields follow.
        awaitMessage("UnitySendMessage BxServer OnRequestFinished result=1,");
        // This is the country the local server added because the request asked getcountry.
        assertEquals("FR", BxServerUnityAdapter.getInstance().getCountry());
        // The served priorities replaced the ads configuration.
        assertArrayEquals(new int[] {AdProviders.applovin.ordinal(), AdProviders.admob.ordinal(), AdProviders.facebook.ordinal()},
                UnityAdapter.getAdPriority(AdEvent.ON_INGAME.ordinal()));

        assertTrue(UnitySimpleGooglePlayGames.isInitialized());
        UnitySimpleGooglePlayGames games = UnitySimpleGooglePlayGames.getInstance();
        games.login();
        awaitMessage("UnitySendMessage BxLib OnAuthenticationResult result=true");
        // Saves the single byte 7 to start-slot; the same byte comes back as data=[7] at the end
        // of this test.
        games.saveOnCloud(new byte[] {7}, "start-slot", "cloud saves are on");
        awaitMessage("UnitySendMessage BxLib OnCloudSaved result=true");

        // Stopping signs Play Games out; starting again signs the player back in.
        controller.pause().stop();
        // Restarting must sign in again. The first authentication line was removed by
        // awaitMessage, so only a new one can match here.
        controller.start().resume();
        awaitMessage("UnitySendMessage BxLib OnAuthenticationResult result=true");

        // Activity results reach Play Games: the save picked on the saves screen is loaded.
        games.showCloudDefaultUI("Saves", false, false, 1);
        // The saves screen was started for a result; its intent is kept so the faked answer below
        // is tied to that request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The adapter's inner helper is read by reflection to reach the API client needed to open
        // the slot saved earlier.
        Field helper = UnitySimpleGooglePlayGames.class.getDeclaredField("gpgs");
        helper.setAccessible(true);
        // Opening start-slot without creating it gives the snapshot written above, and its
        // metadata is what a pick on the saves screen returns.
        Snapshot picked = Games.Snapshots.open(((SimpleGooglePlayGames) helper.get(games)).getApiClient(), "start-slot", false)
                .await().getSnapshot();
        // The launcher must pass this activity result on to Play Games, which loads the picked
        // slot and reports its bytes to Unity.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", picked.getMetadata()));
        awaitMessage("UnitySendMessage BxLib OnCloudFetched result=true,data=[7]");
    }

    /** The launcher with ads_automatic_init off. */
    public static class AdsOffActivity extends UnityMainActivity {
        /**
         * Turns off the launcher's ad switch while keeping the same start path.
         */
        @Override public boolean shouldInitializeAds() { return false; }
    }

    @Test
    public void withAdsAutomaticInitOffTheFetchedConfigStartsNoAds() throws Exception {
        Robolectric.buildActivity(AdsOffActivity.class).setup();
        // Waiting for the config answer first shows that ads stay off even after the fetched
        // config was applied.
        awaitMessage("UnitySendMessage BxServer OnRequestFinished result=1,");
        assertFalse(UnityAdapter.isInitialized());
    }

    @Test
    public void alertDialogsReportTheirAnswerAndDismissal() {
        UnityMainActivity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();

        activity.showAlertDialog("Saved", "Your race is saved", "OK");
        // Before any answer the result reads 0 and the dialog does not count as dismissed.
        assertEquals(0, activity.getAlertDialogResult());
        assertFalse(activity.isAlertDialogDismissed());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getAlertDialogResult());
        assertTrue(activity.isAlertDialogDismissed());

        activity.showAlertDialog("Quit", "Leave the race?", "Stay", "Leave");
        assertFalse(activity.isAlertDialogDismissed());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button, here "Leave", gives 2, while the positive one gave 1.
        assertEquals(2, activity.getAlertDialogResult());
        assertTrue(activity.isAlertDialogDismissed());

        activity.showAlertDialog("Quit", "Leave the race?", "Stay", "Leave");
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel, with no button pressed, still counts as dismissed. The result reads 2, the
        // same as the negative answer just before, so this check does not tell a cancel apart from
        // that answer.
        assertEquals(2, activity.getAlertDialogResult());
        assertTrue(activity.isAlertDialogDismissed());
    }

    @Test
    public void orientationStaysPinnedToTheOneItStartedIn() {
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        // Robolectric starts in portrait by default, so this is the orientation the activity
        // started in.
        assertEquals(Configuration.ORIENTATION_PORTRAIT, controller.get().getResources().getConfiguration().orientation);

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Simulates turning the device; the launcher must still request portrait, the orientation
        // it started in.
        controller.configurationChange(landscape);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    @Test
    public void appAndDeviceFactsToastAndNetworkChecks() {
        UnityMainActivity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();

        assertEquals(614013402, activity.getVersionCode());
        assertEquals("1.34.02", activity.getVersionName());
        assertEquals("com.evlanor.mototrafficrace", activity.getBundleIdentifier());
        // Country and language must follow the default locale of the JVM running the test.
        assertEquals(Locale.getDefault().getCountry(), activity.getDefaultCountry());
        assertEquals(Locale.getDefault().getLanguage(), activity.getDefaultLanguage());

        activity.showToastMessage("Best lap!", 1);
        // Idling lets a toast posted to the main looper appear before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Best lap!", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(activity.isNetworkAvailable());
        // Each check is compared with the active network's own type, so the test holds whatever
        // network type Robolectric reports by default.
        assertEquals(connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE, activity.isMobileNetworkConnected());
        assertEquals(connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI, activity.isWiFiNetworkConnected());
        // With no active network, all three checks must read false instead of failing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(activity.isNetworkAvailable());
        assertFalse(activity.isWiFiNetworkConnected());
        assertFalse(activity.isMobileNetworkConnected());
    }
}
