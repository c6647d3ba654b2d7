/*
 * Tests UnitySimpleGooglePlayGames, which forwards Google Play Games results to a Unity object
 * named BxLib as text messages. setUp builds a UnityPlayerActivity and the singleton through init,
 * and the @After step clears the static instance so each test gets a new one. await() waits for
 * one message for a method and consumes it, so assertNothingMoreSent can show that no extra
 * message was sent. The tests sign in and out, and work with achievements, leaderboards, cloud
 * saves and their conflicts, and player stats. They also check that calls made before sign-in, or
 * on an instance built with the constructor instead of init, report failure.
 */
package dorvivia.simplegpgsunityadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import dorvivia.simplegpgscore.SimpleGooglePlayGames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class UnitySimpleGooglePlayGamesTest {

    private Activity activity;
    private UnitySimpleGooglePlayGames gpgs;

    @Before
    public void setUp() {
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        gpgs = UnitySimpleGooglePlayGames.init(activity, "BxLib", true);
    }

    @After
    public void resetSingleton() throws Exception {
        field(UnitySimpleGooglePlayGames.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs main-looper work and waits for background tasks until Unity gets a call of method. */
    private String await(String method) throws InterruptedException {
        String prefix = "UnitySendMessage BxLib " + method + " ";
        // At most 500 rounds of main-looper work and 10 ms sleeps before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Locked while scanning, since background tasks may add to the list; the matched
            // message is removed so the next await for the same method waits for a new one.
            synchronized (UnityPlayer.sentMessages) {
                for (Iterator<String> it = UnityPlayer.sentMessages.iterator(); it.hasNext(); ) {
                    String line = it.next();
                    if (line.startsWith(prefix)) {
                        it.remove();
                        return line.substring(prefix.length());
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("Unity got no " + method + ": " + UnityPlayer.sentMessages);
        return null;
    }

    private void assertNothingMoreSent() {
        shadowOf(Looper.getMainLooper()).idle();
        // Every expected message was consumed by await(), so anything left is an extra call.
        assertTrue(UnityPlayer.sentMessages.toString(), UnityPlayer.sentMessages.isEmpty());
    }

    private void login() throws InterruptedException {
        gpgs.login();
        assertEquals("result=true", await("OnAuthenticationResult"));
    }

    private GoogleApiClient client() throws Exception {
        // Reads the private gpgs field to reach the core object's GoogleApiClient, so tests can
        // call the Games SDK directly, as another device would.
        return ((SimpleGooglePlayGames) field(UnitySimpleGooglePlayGames.class, "gpgs").get(gpgs)).getApiClient();
    }

    private IntentForResult started(int requestCode) {
        // Takes the next activity started for a result and checks its request code.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void logsInAndOutAndSignsInAgainOnStartOnlyAfterASignIn() throws Exception {
        gpgs.onStart(); // never signed in: starting does not sign in
        assertNothingMoreSent();
        login();
        gpgs.login(); // already signed in: nothing more
        gpgs.onStop();
        gpgs.onStart();
        // After a sign-in, stopping and starting signs in again and reports it.
        assertEquals("result=true", await("OnAuthenticationResult"));

        gpgs.logout();
        gpgs.onStop();
        // After logout, start does not sign in, so the load fails and nothing else arrives.
        gpgs.onStart();
        gpgs.loadAchievements();
        assertEquals("result=false", await("OnAchievementLoaded"));
        assertNothingMoreSent();
        login();

        // signed out inside a Play Games screen
        gpgs.onActivityResult(6001, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        gpgs.loadAchievements();
        assertEquals("result=false", await("OnAchievementLoaded"));
        login();
    }

    @Test
    public void unlocksIncrementsRevealsShowsAndLoadsAchievements() throws Exception {
        login();
        gpgs.unlockAchievement("ach_unlocked");
        // An increment of 0 adds no entry: ach_zero is absent from the list below.
        gpgs.incrementAchievement("ach_zero", 0);
        gpgs.incrementAchievement("ach_steps", 3);
        gpgs.revealAchievement("ach_revealed");
        gpgs.loadAchievements();
        assertEquals("result=true,achievement_list=["
                + "achievement=[id=ach_unlocked,name=ach_unlocked,description=,state=0,type=0],"
                + "achievement=[id=ach_steps,name=ach_steps,description=,state=2,type=1],"
                + "achievement=[id=ach_revealed,name=ach_revealed,description=,state=1,type=0]]",
                await("OnAchievementLoaded"));

        gpgs.showAchievements();
        // showAchievements opens the achievements view with request code 6001.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started(6001).intent.getAction());
    }

    @Test
    public void submitsShowsAndLoadsLeaderboards() throws Exception {
        login();
        gpgs.submitLeaderboardScore("lb_race", 1500);
        // The lower second score is not kept: only 1500 is listed, with rank 1.
        gpgs.submitLeaderboardScore("lb_race", 900);
        String scores = "result=true,leaderboard=[id=lb_race,display_name=lb_race,score_order=1],"
                + "scores=[score=[raw_score=1500,raw_rank=1,player=[name=Player,hires_image=,lowres_image=]]]";
        gpgs.loadTopScores("lb_race", SimpleGooglePlayGames.TIME_SPAN_ALL, SimpleGooglePlayGames.COLLECTION_PUBLIC, 10);
        assertEquals(scores, await("OnLeaderboardScoreLoaded"));
        gpgs.loadCenterScores("lb_race", SimpleGooglePlayGames.TIME_SPAN_DAILY, SimpleGooglePlayGames.COLLECTION_SOCIAL, 5);
        assertEquals(scores, await("OnLeaderboardScoreLoaded"));
        // A leaderboard with no scores gives an empty list and no leaderboard entry.
        gpgs.loadTopScores("lb_unplayed", SimpleGooglePlayGames.TIME_SPAN_WEEKLY, SimpleGooglePlayGames.COLLECTION_PUBLIC, 10);
        assertEquals("result=true,scores=[]", await("OnLeaderboardScoreLoaded"));
        // a score holder with no images: the SDK gives null URIs, the row still reaches Unity
        LeaderboardScore noImages = new LeaderboardScore() {
            public long getRawScore() { return 700; }
            public long getRank() { return 2; }
            public String getScoreHolderDisplayName() { return "Rival"; }
            public Uri getScoreHolderHiResImageUri() { return null; }
            public Uri getScoreHolderIconImageUri() { return null; }
        };
        // The callback is called directly, with a lambda serving as the score iterable; null image
        // URIs become empty image fields.
        gpgs.onLeaderboardScoreLoaded(true, null, () -> Collections.singletonList(noImages).iterator());
        assertEquals("result=true,scores=[score=[raw_score=700,raw_rank=2,player=[name=Rival,hires_image=,lowres_image=]]]",
                await("OnLeaderboardScoreLoaded"));

        String board = "leaderboard=[id=lb_race,display_name=lb_race,score_order=1]";
        gpgs.loadLeaderboardMetadata();
        assertEquals("result=true,leaderboard_list=[" + board + "]", await("OnLeaderboardLoaded"));
        // Loading metadata for lb_race alone gives the same one-entry list.
        gpgs.loadLeaderboardMetadata("lb_race");
        assertEquals("result=true,leaderboard_list=[" + board + "]", await("OnLeaderboardLoaded"));

        gpgs.showSingleLeaderboard("lb_race");
        // Both leaderboard views use request code 6002; only the single one carries the
        // leaderboard id extra.
        assertEquals("lb_race", started(6002).intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        gpgs.showLeaderboard();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(6002).intent.getAction());
    }

    @Test
    public void savesLoadsAndPicksCloudSaves() throws Exception {
        login();
        gpgs.saveOnCloud(new byte[] {1, -2, 3}, "slot_a", "first run");
        assertEquals("result=true", await("OnCloudSaved"));
        gpgs.loadCloudSave("slot_a");
        // Bytes come back as signed values, so -2 stays -2.
        assertEquals("result=true,data=[1,-2,3]", await("OnCloudFetched"));
        gpgs.loadCloudSave("slot_missing"); // opened with create-if-missing: an empty save
        assertEquals("result=true,data=[]", await("OnCloudFetched"));

        gpgs.showCloudDefaultUI("Saves", true, false, 3);
        // The saved-games screen opens with request code 6003 and the given title.
        assertEquals("Saves", started(6003).intent.getStringExtra("com.google.android.gms.games.TITLE"));
        // the saved-games screen answers with the save the player picked
        Snapshot picked = Games.Snapshots.open(client(), "slot_a", false).await().getSnapshot();
        gpgs.onActivityResult(6003, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", picked.getMetadata()));
        assertEquals("result=true,data=[1,-2,3]", await("OnCloudFetched"));
        // Choosing a new save or cancelling sends nothing to Unity, as checked below.
        gpgs.onActivityResult(6003, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true));
        gpgs.onActivityResult(6003, Activity.RESULT_CANCELED, null);
        assertNothingMoreSent();
    }

    /** Another device opens slot_c, and commits after this one has saved again: a conflict waits. */
    private void makeConflict(byte mine, byte theirs) throws Exception {
        // Opening before this device saves lets the commit below come second and conflict.
        Snapshot other = Games.Snapshots.open(client(), "slot_c", true).await().getSnapshot();
        gpgs.saveOnCloud(new byte[] {mine}, "slot_c", null);
        assertEquals("result=true", await("OnCloudSaved"));
        other.getSnapshotContents().writeBytes(new byte[] {theirs});
        Games.Snapshots.commitAndClose(client(), other, new SnapshotMetadataChange.Builder().build()).await();
    }

    @Test
    public void aConflictingSaveIsResolvedKeepingTheNewerVersion() throws Exception {
        login();
        makeConflict((byte) 1, (byte) 2);
        gpgs.loadCloudSave("slot_c");
        // Loading resolves the conflict with the later commit's data, 2.
        assertEquals("result=true,data=[2]", await("OnCloudFetched"));

        makeConflict((byte) 3, (byte) 4);
        // Saving over a waiting conflict stores the new data, 5.
        gpgs.saveOnCloud(new byte[] {5}, "slot_c", null);
        assertEquals("result=true", await("OnCloudSaved"));
        gpgs.loadCloudSave("slot_c");
        assertEquals("result=true,data=[5]", await("OnCloudFetched"));
    }

    @Test
    public void loadsPlayerStats() throws Exception {
        login();
        gpgs.loadStats();
        String stats = await("OnPlayerStatsFetched");
        assertTrue(stats, stats.matches("result=true,spendProbability=-1.0,highSpenderProbability=-1.0,"
                + "averageSessionLenght=[-.0-9E]+,churnProbability=-1.0,spendPercentile=-1.0,totalSpendNext28Days=-1.0,"
                + "daysSinceLastPlayed=-?[0-9]+,numberOfPurchases=0,numberOfSessions=[0-9]+,sessionPercentile=-1.0"));
        // The session count is taken from this first result so the next check can expect one more.
        int sessions = Integer.parseInt(stats.replaceAll(".*numberOfSessions=([0-9]+).*", "$1"));

        gpgs.logout();
        login();
        gpgs.loadStats();
        // A logout and a new login count as one more session, played today.
        assertTrue(await("OnPlayerStatsFetched")
                .contains(",daysSinceLastPlayed=0,numberOfPurchases=0,numberOfSessions=" + (sessions + 1) + ","));
    }

    @Test
    public void loadsBeforeSignInFail() throws Exception {
        gpgs.loadAchievements();
        assertEquals("result=false", await("OnAchievementLoaded"));
        gpgs.loadTopScores("lb_race", SimpleGooglePlayGames.TIME_SPAN_ALL, SimpleGooglePlayGames.COLLECTION_PUBLIC, 10);
        assertEquals("result=false", await("OnLeaderboardScoreLoaded"));
        gpgs.loadLeaderboardMetadata();
        assertEquals("result=false", await("OnLeaderboardLoaded"));
        gpgs.loadCloudSave("slot_a");
        // Even a failed cloud fetch carries an empty data field.
        assertEquals("result=false,data=[]", await("OnCloudFetched"));
        gpgs.loadStats();
        assertEquals("result=false", await("OnPlayerStatsFetched"));

        UnitySimpleGooglePlayGames notSetUp = new UnitySimpleGooglePlayGames(activity, "BxLib");
        // Built with the constructor instead of init, so login and logout both report failure.
        notSetUp.login();
        assertEquals("result=false", await("OnAuthenticationResult"));
        notSetUp.logout();
        assertEquals("result=false", await("OnAuthenticationResult"));
    }
}
