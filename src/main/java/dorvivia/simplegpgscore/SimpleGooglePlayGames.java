/*
 * Wraps Google Play Games Services on top of GameHelper: sign-in, achievements, leaderboards,
 * player statistics and saved games ("snapshots"). Most calls start a request through
 * getApiClient() and report the outcome to one registered Listener. Fire-and-forget calls give no
 * callback, and the show*DefaultUI methods only return an Intent for the caller to launch. Player
 * statistics are cached in a field that the getters read. Saved-game reads and writes run on an
 * AsyncTask because they block on await(), and open conflicts are resolved by keeping the newer
 * snapshot. setup() must run before sign-in events can reach the Listener.
 */
package dorvivia.simplegpgscore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;

import java.io.IOException;

/**
 * Acts as its own GameHelperListener, so sign-in outcomes from the base helper are turned into
 * Listener.onAuthenticationResult calls.
 */
public class SimpleGooglePlayGames extends GameHelper
    implements GameHelper.GameHelperListener
{
    /**
     * Holds the stats from the last successful loadPlayerStats. It stays null until then, and a
     * later failed load keeps the older value.
     */
    private PlayerStats playerStats = null;

    /**
     * Re-exported so callers can pass a timeSpan to the leaderboard score loaders without
     * importing LeaderboardVariant.
     */
    public static final int TIME_SPAN_DAILY = LeaderboardVariant.TIME_SPAN_DAILY;
    public static final int TIME_SPAN_WEEKLY = LeaderboardVariant.TIME_SPAN_WEEKLY;
    public static final int TIME_SPAN_ALL = LeaderboardVariant.TIME_SPAN_ALL_TIME;

    /**
     * Values for the collection argument of the leaderboard score loaders: everyone, or only the
     * player's social circle.
     */
    public static final int COLLECTION_PUBLIC = LeaderboardVariant.COLLECTION_PUBLIC;
    public static final int COLLECTION_SOCIAL = LeaderboardVariant.COLLECTION_SOCIAL;

    /**
     * The single receiver of every asynchronous result. Each callback checks it for null when the
     * result arrives, so results that arrive while no listener is set are dropped.
     */
    private Listener listener = null;

    public SimpleGooglePlayGames (Activity act, boolean saveGamesEnabled)
    {
        // The client mask is computed by a static helper because nothing can run before the super
        // constructor call.
        super(act, solveClients(saveGamesEnabled));
    }

    /**
     * Builds the client bit mask for GameHelper: CLIENT_GAMES alone, or with CLIENT_SNAPSHOT when
     * saved games are wanted.
     */
    private static int solveClients (boolean saveGamesEnabled)
    {
        int clients = CLIENT_GAMES;

        if (saveGamesEnabled)
            clients = clients | CLIENT_SNAPSHOT;

        return clients;
    }

    public void setup ()
    {
        // Passing this registers the class as the helper's listener, which is how onSignInFailed
        // and onSignInSucceeded get called.
        super.setup(this);
        setConnectOnStart(false);
    }

    /**
     * The host activity must forward its own onActivityResult here so the base helper can finish
     * sign-in flows it started.
     */
    @Override public void onActivityResult (int requestCode, int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Handles the result of the Intent from showCloudDefaultUI. requestCode and responseCode are
     * not checked. A null intent does nothing. Picking an existing save loads it, and the data
     * arrives later through onCloudFetched.
     */
    public void onCloudShowDefaultUIActivityResult (int requestCode, int responseCode, Intent intent)
    {
       if (intent != null)
       {
           if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
           {
               SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
               // hasExtra was true, so the metadata is read without a null check. Only its unique
               // name is used, as the snapshot name to open.
               String name = snapshotMetadata.getUniqueName();
               loadCloudSave(name);
           }
           else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW"))
           {
               // A new save was requested; nothing is done here.
           }
       }
    }

    /**
     * Replaces any previous listener. Set it before starting loads, since the listener is read
     * when each result comes back, not when the request starts.
     */
    public void setListener (Listener l)
    {
        listener = l;
    }

    //////////////////
    /// Lifecycle
    //////////////////

    @Override
    public void onSignInFailed()
    {
        // Sign-in results are dropped if no listener is set.
        if (listener != null)
            listener.onAuthenticationResult(false);
    }

    @Override
    public void onSignInSucceeded()
    {
        if (listener != null)
            listener.onAuthenticationResult(true);
    }

    ///////////////////
    /// Achievements
    ///////////////////

    public void unlockAchievement (String achievementId)
    {
        // No result callback is attached, so success or failure of the unlock is never reported.
        Games.Achievements.unlock(getApiClient(), achievementId);
    }

    public void incrementAchievement (String achievementId, int incrementAmount)
    {
        // Also fire-and-forget. The amount is passed to the service unchanged.
        Games.Achievements.increment(getApiClient(), achievementId, incrementAmount);
    }

    public void revealAchievement (String achievementId)
    {
        Games.Achievements.reveal(getApiClient(), achievementId);
    }

    /**
     * Only builds the Intent. The caller has to start it as an activity to show the UI.
     */
    public Intent showAchievementDefaultUI ()
    {
        return Games.Achievements.getAchievementsIntent(getApiClient());
    }

    public void loadAchievements ()
    {
        // false is the forceReload flag, so the service may answer from cached data.
        Games.Achievements.load(getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
        {
            @Override
            public void onResult(@NonNull Achievements.LoadAchievementsResult loadAchievementsResult)
            {
                // On failure the buffer stays null and the listener gets (false, null). On success
                // the AchievementBuffer is handed to the listener, which then owns releasing it.
                AchievementBuffer buffer = null;

                if (loadAchievementsResult.getStatus().isSuccess())
                    buffer = loadAchievementsResult.getAchievements();

                if (listener != null)
                    listener.onAchievementLoaded(loadAchievementsResult.getStatus().isSuccess(), buffer);
            }
        });
    }

    ////////////////////
    /// Leaderboards
    ////////////////////

    public void loadLeaderboardMetadata ()
    {
        // Loads metadata for every leaderboard of the game. Both overloads share
        // processLeaderboardMetadata, so they report through the same onLeaderboardLoaded
        // callback.
        Games.Leaderboards.loadLeaderboardMetadata(getApiClient(), false)
                .setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>()
                {
                    @Override
                    public void onResult(@NonNull Leaderboards.LeaderboardMetadataResult leaderboardMetadataResult)
                    {
                        processLeaderboardMetadata(leaderboardMetadataResult);
                    }
                });
    }

    public void loadLeaderboardMetadata (String leaderboardId)
    {
        // Same as the overload above but for one leaderboard id. The buffer then holds only that
        // leaderboard.
        Games.Leaderboards.loadLeaderboardMetadata(getApiClient(), leaderboardId, false)
                .setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>()
                {
                    @Override
                    public void onResult(@NonNull Leaderboards.LeaderboardMetadataResult leaderboardMetadataResult)
                    {
                        processLeaderboardMetadata(leaderboardMetadataResult);
                    }
                });
    }

    /**
     * Shared result handler. It gives (false, null) on failure and passes the LeaderboardBuffer on
     * to the listener on success.
     */
    private void processLeaderboardMetadata (Leaderboards.LeaderboardMetadataResult leaderboardMetadataResult)
    {
        LeaderboardBuffer buffer = null;

        if (leaderboardMetadataResult.getStatus().isSuccess())
            buffer = leaderboardMetadataResult.getLeaderboards();

        if (listener != null)
            listener.onLeaderboardLoaded(leaderboardMetadataResult.getStatus().isSuccess(), buffer);
    }

    /**
     * leaderboardName is passed as the leaderboard id. timeSpan takes a TIME_SPAN_* value and
     * collection a COLLECTION_* value. The page of scores is centred on the signed-in player.
     */
    public void loadLeaderboardPlayerCenteredScores (String leaderboardName, int timeSpan, int collection, int maxResults)
    {
        Games.Leaderboards.loadPlayerCenteredScores(getApiClient(), leaderboardName, timeSpan, collection, maxResults)
            .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
            {
                @Override
                public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult)
                {
                    processLeaderboardScores(loadScoresResult);
                }
            });
    }

    public void loadLeaderboardTopScores (String leaderboardName, int timeSpan, int collection, int maxResults)
    {
        // Like the player-centred loader, but the page starts from the best-ranked score. Both
        // report through onLeaderboardScoreLoaded.
        Games.Leaderboards.loadTopScores(getApiClient(), leaderboardName, timeSpan, collection, maxResults)
                .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
                {
                    @Override
                    public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult)
                    {
                        processLeaderboardScores(loadScoresResult);
                    }
                });
    }

    private void processLeaderboardScores (Leaderboards.LoadScoresResult loadScoresResult)
    {
        // Both values stay null unless the status is a success, so a failure always reaches the
        // listener as (false, null, null).
        Leaderboard leaderboard = null;
        LeaderboardScoreBuffer scoreBuffer = null;

        if (loadScoresResult.getStatus().isSuccess())
        {
            leaderboard = loadScoresResult.getLeaderboard();
            scoreBuffer = loadScoresResult.getScores();
        }

        if (listener != null)
            listener.onLeaderboardScoreLoaded(loadScoresResult.getStatus().isSuccess(), leaderboard, scoreBuffer);
    }

    public void submitLeaderboardScore (String leaderboardName, long score)
    {
        // Fire-and-forget. Whether the score was accepted is never reported.
        Games.Leaderboards.submitScore(getApiClient(), leaderboardName, score);
    }

    public Intent showLeaderboardDefaultUI (String leaderboardName)
    {
        // Intent for a single leaderboard's UI. The no-argument overload below opens the list of
        // all leaderboards instead.
        return Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardName);
    }

    public Intent showLeaderboardDefaultUI ()
    {
        return Games.Leaderboards.getAllLeaderboardsIntent(getApiClient());
    }

    ///////////////////////
    /// Player Stats
    ///////////////////////

    public void loadPlayerStats ()
    {
        // false again allows a cached answer. The outcome only signals success; values are then
        // read through the getters.
        PendingResult<Stats.LoadPlayerStatsResult> playerStatsResultPendingResult =
                Games.Stats.loadPlayerStats(getApiClient(), false);

        playerStatsResultPendingResult.setResultCallback(new ResultCallback<Stats.LoadPlayerStatsResult>()
        {
            @Override
            public void onResult(@NonNull Stats.LoadPlayerStatsResult loadPlayerStatsResult)
            {
                Status status = loadPlayerStatsResult.getStatus();

                // On failure playerStats is not cleared, so the getters keep returning the
                // previous values, or zeros if nothing was ever loaded.
                if (status.isSuccess())
                    playerStats = loadPlayerStatsResult.getPlayerStats();

                if (listener != null)
                    listener.onPlayerStatsFetched(status.isSuccess());
            }
        });
    }

    /**
     * Returns 0 when no stats are loaded, which looks the same as a real probability of 0. Callers
     * should wait for onPlayerStatsFetched(true). The getters below follow the same pattern.
     */
    public float getSpendProbability ()
    {
        float ret = 0F;

        if (playerStats != null)
            ret = playerStats.getSpendProbability();

        return ret;
    }

    public float getHighSpenderProbability ()
    {
        float ret = 0F;

        if (playerStats != null)
            ret = playerStats.getHighSpenderProbability();

        return ret;
    }

    /**
     * 0 is also a valid day count, so a 0 here can mean either no stats or played today.
     */
    public int getDaysSinceLastPlayed ()
    {
        int ret = 0;

        if (playerStats != null)
            ret = playerStats.getDaysSinceLastPlayed();

        return ret;
    }

    public int getNumberOfSessions ()
    {
        int ret = 0;

        if (playerStats != null)
            ret = playerStats.getNumberOfSessions();

        return ret;
    }

    public int getNumberOfPurchases ()
    {
        int ret = 0;

        if (playerStats != null)
            ret = playerStats.getNumberOfPurchases();

        return ret;
    }

    public float getAverageSessionLength ()
    {
        float ret = 0;

        if (playerStats != null)
            ret = playerStats.getAverageSessionLength();

        return ret;
    }

    public float getChurnProbability ()
    {
        float ret = 0F;

        if (playerStats != null)
            ret = playerStats.getChurnProbability();

        return ret;
    }

    public float getSessionPercentile ()
    {
        float ret = 0F;

        if (playerStats != null)
            ret = playerStats.getSessionPercentile();

        return ret;
    }

    public float getSpendPercentile ()
    {
        float ret = 0F;

        if (playerStats != null)
            ret = playerStats.getSpendPercentile();

        return ret;
    }

    public float getTotalSpendNext28Days ()
    {
        float ret = 0F;

        if (playerStats != null)
            ret = playerStats.getTotalSpendNext28Days();

        return ret;
    }

    //////////////////////
    /// CloudSave
    //////////////////////

    public Intent showCloudDefaultUI (String title, boolean allowAddButton,
                                      boolean allowDelete, int maxSaves)
    {
        // The Intent's result should be routed to onCloudShowDefaultUIActivityResult, which loads
        // the chosen save. maxSaves limits how many snapshots the UI shows.
        return Games.Snapshots.getSelectSnapshotIntent(getApiClient(),
                title, allowAddButton, allowDelete, maxSaves);
    }

    /**
     * Opens the named save with create-if-missing set, writes data and commits in the background.
     * onCloudSaved fires only when the open gives a snapshot (a conflict is resolved first). An
     * open with no snapshot or an unresolved conflict produces no callback.
     */
    public void saveOnCloud (final byte[] data,
                             final String name,
                             @Nullable final Bitmap coverImage,
                             @Nullable final String description)
    {
        // await() blocks, so the open, conflict resolution and commit are done off the main
        // thread.
        AsyncTask<Void, Void, Integer> task =
                new AsyncTask<Void, Void, Integer>()
                {
                    @Override
                    protected Integer doInBackground (Void... params)
                    {
                        // true is createIfNotFound, so an unknown name creates a new empty save
                        // instead of failing.
                        Snapshots.OpenSnapshotResult openResult = Games.Snapshots.open(
                                            getApiClient(), name, true).await();

                        if (openResult.getSnapshot() != null)
                        {
                            // Up to five conflict resolutions are tried before giving up with
                            // null.
                            Snapshot snapshot = processSnapshotOpenResult(openResult, 5);

                            if (snapshot != null)
                            {
                                PendingResult<Snapshots.CommitSnapshotResult> commitSnapshot =
                                        writeSnapshot(snapshot, data, coverImage, description);

                                // The commit is not awaited; its outcome reaches the listener
                                // through this callback.
                                commitSnapshot.setResultCallback(new ResultCallback<Snapshots.CommitSnapshotResult>()
                                {
                                    @Override
                                    public void onResult(Snapshots.CommitSnapshotResult commitSnapshotResult)
                                    {
                                        if (listener != null)
                                            listener.onCloudSaved(commitSnapshotResult.getStatus().isSuccess());
                                    }
                                });
                            }
                        }

                        // The open status code is returned, but onPostExecute ignores it.
                        return openResult.getStatus().getStatusCode();
                    }

                    @Override protected void onPostExecute(Integer status)
                    {
                    }
                };

        task.execute();
    }

    private PendingResult<Snapshots.CommitSnapshotResult> writeSnapshot (Snapshot snapshot,
                                                                         byte[] data,
                                                                         @Nullable Bitmap coverImage,
                                                                         @Nullable String desc)
    {
        // Contents are written before the metadata change is built. commitAndClose then closes the
        // snapshot, so it must not be touched afterwards.
        snapshot.getSnapshotContents().writeBytes(data);

        SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();

        // Description and cover image are only put on the change when given. Null arguments leave
        // those builder fields unset.
        if (desc != null)
            builder = builder.setDescription(desc);

        if (coverImage != null)
            builder = builder.setCoverImage(coverImage);

        SnapshotMetadataChange metadata = builder.build();

        return Games.Snapshots.commitAndClose(getApiClient(), snapshot, metadata);
    }

    public void loadCloudSave (final String saveName)
    {
        // The result is an Object[] because AsyncTask has one result type: [0] holds the Boolean
        // success and [1] the byte[] data, or null.
        AsyncTask<Void, Void, Object[]> task =
                new AsyncTask<Void, Void, Object[]>()
                {
                    @Override
                    protected Object[] doInBackground (Void... params)
                    {
                        // The create flag is also true here, so loading a name that does not exist
                        // yields a new empty save rather than a failure.
                        Snapshots.OpenSnapshotResult openResult = Games.Snapshots.open(
                                getApiClient(), saveName, true).await();

                        byte[] data = null;
                        // Starts true when the open gave a snapshot (a conflict too), and is cleared
                        // when no snapshot is obtained or the read throws. data stays null whenever
                        // success is false.
                        Boolean success = openResult.getSnapshot() != null;

                        if (openResult.getSnapshot() != null)
                        {
                            Snapshot snapshot = processSnapshotOpenResult(openResult, 5);

                            if (snapshot != null)
                            {
                                try
                                {
                                    data = snapshot.getSnapshotContents().readFully();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    success = false;
                                }
                                // Reading does not change the save, so the snapshot is closed
                                // without committing. This runs even when readFully threw.
                                Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                            }
                            else
                            {
                                success = false;
                            }
                        }

                        Object[] ret = new Object[2];
                        ret[0] = success;
                        ret[1] = data;

                        return ret;
                    }

                    // Runs on the main thread, so onCloudFetched is delivered there.
                    @Override protected void onPostExecute(Object[] result)
                    {
                        if (listener != null)
                            listener.onCloudFetched((Boolean)result[0], (byte[])result[1]);
                    }
                };

        task.execute();
    }

    /**
     * Returns a usable snapshot or null, following conflict resolutions recursively. The counter
     * is decremented first. Starting at 5: 5→4 resolve and recurse, 4→3, 3→2, 2→1, then 1→0
     * resolves once more but does not recurse. That is at most five resolveConflict calls before
     * null is returned. Statuses other than the three handled also give null.
     */
    private Snapshot processSnapshotOpenResult (Snapshots.OpenSnapshotResult openResult,
                                                int retryCount)
    {
        Snapshot snapshot = null;

        retryCount--;
        int status = openResult.getStatus().getStatusCode();

        if (status == GamesStatusCodes.STATUS_OK)
        {
            snapshot = openResult.getSnapshot();
        }
        else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE)
        {
            // A snapshot with unavailable contents is still returned like STATUS_OK, so later
            // reads of it may throw.
            snapshot = openResult.getSnapshot();
        }
        else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT)
        {
            // Resolve the conflict by keeping the most recently modified snapshot
            Snapshot result = openResult.getSnapshot();
            Snapshot conflictSnapshot = openResult.getConflictingSnapshot();

            // Keeps whichever snapshot is newer. On equal timestamps the one from openResult wins.
            // Example: 1000 < 2000 picks the conflicting snapshot.
            if (result.getMetadata().getLastModifiedTimestamp() <
                    conflictSnapshot.getMetadata().getLastModifiedTimestamp())
                result = conflictSnapshot;

            String conflictId = openResult.getConflictId();

            // Resolving can itself report a new conflict, so the result is fed back through this
            // method while retries remain.
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                    getApiClient(), conflictId, result).await();

            if (retryCount > 0)
                snapshot = processSnapshotOpenResult(resolveResult, retryCount);
        }

        return snapshot;
    }

    ///////////////////
    /// Listener
    ///////////////////

    public interface Listener
    {
        /**
         * Called from onSignInFailed and onSignInSucceeded.
         */
        void onAuthenticationResult (boolean success);
        /**
         * The buffer is null whenever success is false. The same rule holds for the leaderboard
         * and score callbacks below.
         */
        void onAchievementLoaded (boolean success, @Nullable AchievementBuffer buffer);
        void onLeaderboardLoaded (boolean success, @Nullable LeaderboardBuffer buffer);
        void onLeaderboardScoreLoaded (boolean success, @Nullable Leaderboard leaderboard,
                                       @Nullable LeaderboardScoreBuffer scores);
        /**
         * data is null whenever success is false. It can be non-null and empty for a newly created
         * save.
         */
        void onCloudFetched (boolean success, @Nullable byte[] data);
        void onCloudSaved (boolean success);
        /**
         * After success is true, the player-stats getters return the newly fetched values.
         */
        void onPlayerStatsFetched (boolean success);
    }
}
