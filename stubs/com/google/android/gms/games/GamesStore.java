/*
 * Part of the Google Play Games stand-in (see Games): the one in-memory store behind Games.API and
 * the Achievements, Leaderboards, Snapshots and Stats entry points. What is unlocked, submitted or
 * saved comes back from loads, and the stats count the connections (sign-ins) it is told of.
 * A call on a client not connected to Games.API answers STATUS_CLIENT_RECONNECT_REQUIRED (loads,
 * opens, commits) or is dropped (unlock, increment, reveal, submit). There is one local player,
 * "Player", without images. An achievement the store first hears of is hidden; its name is its id.
 * A snapshot committed over an older version than the stored one waits as a conflict, which the
 * next open reports and resolveConflict settles.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GamesStore implements Api.Service, Achievements, Leaderboards, Snapshots, Stats {

    private static final String PLAYER_NAME = "Player";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Map<String, Ach> achievements = new LinkedHashMap<String, Ach>();
    /** Per leaderboard id, every score submitted as {score, time}. */
    private final Map<String, List<long[]>> scores = new LinkedHashMap<String, List<long[]>>();
    /** Per save name, the stored version, and a commit waiting as a conflict. */
    private final Map<String, Save> saves = new HashMap<String, Save>();
    private final Map<String, Save> conflicts = new HashMap<String, Save>();
    /** Every connection as {start, end}, end -1 while connected. */
    private final List<long[]> sessions = new ArrayList<long[]>();
    private final Map<GoogleApiClient, long[]> openSessions = new HashMap<GoogleApiClient, long[]>();
    private long clock = 0;

    @Override
    public synchronized void onConnected(GoogleApiClient client) {
        long[] session = {System.currentTimeMillis(), -1};
        sessions.add(session);
        openSessions.put(client, session);
    }

    @Override
    public synchronized void onDisconnected(GoogleApiClient client) {
        long[] session = openSessions.remove(client);
        if (session != null)
            session[1] = System.currentTimeMillis();
    }

    private static Answer answer(GoogleApiClient client) {
        return new Answer(client.hasConnectedApi(Games.API) ? GamesStatusCodes.STATUS_OK
                : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
    }

    private static Intent screen(String action) {
        return new Intent("com.google.android.gms.games." + action);
    }

    /** Snapshot timestamps: the wall clock, but strictly increasing. */
    private long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    // Achievements

    @Override
    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return screen("VIEW_ACHIEVEMENTS");
    }

    /**
     * Any id is stored on first use, as hidden and with the type of the call that first names it
     * (incremental for increment, standard otherwise); Play Games knows only the achievements
     * defined for the game, each with the type and state set there.
     */
    private Ach achievement(String id, int type) {
        Ach a = achievements.get(id);
        if (a == null) {
            a = new Ach(id, type, Achievement.STATE_HIDDEN);
            achievements.put(id, a);
        }
        return a;
    }

    @Override
    public synchronized void unlock(GoogleApiClient apiClient, String id) {
        if (apiClient.hasConnectedApi(Games.API))
            achievement(id, Achievement.TYPE_STANDARD).state = Achievement.STATE_UNLOCKED;
    }

    @Override
    public synchronized void increment(GoogleApiClient apiClient, String id, int numSteps) {
        // Steps only add up here and never change the state, so an incremental achievement is not
        // unlocked on reaching its total steps as it is in Play Games.
        if (apiClient.hasConnectedApi(Games.API))
            achievement(id, Achievement.TYPE_INCREMENTAL).steps += numSteps;
    }

    @Override
    public synchronized void reveal(GoogleApiClient apiClient, String id) {
        if (apiClient.hasConnectedApi(Games.API)) {
            Ach a = achievement(id, Achievement.TYPE_STANDARD);
            if (a.state == Achievement.STATE_HIDDEN)
                a.state = Achievement.STATE_REVEALED;
        }
    }

    /**
     * Only achievements this store has heard of are listed, where Play Games lists every
     * achievement defined for the game; forceReload is ignored.
     */
    @Override
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        Answer answer = answer(apiClient);
        if (answer.status.isSuccess()) {
            answer.achievements = new ArrayList<Achievement>();
            for (Ach a : achievements.values())
                answer.achievements.add(new Ach(a.id, a.type, a.state));
        }
        return new PendingResult<LoadAchievementsResult>(answer);
    }

    // Leaderboards

    @Override
    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        return screen("VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    @Override
    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        return screen("VIEW_LEADERBOARDS");
    }

    @Override
    public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        if (!apiClient.hasConnectedApi(Games.API))
            return;
        if (!scores.containsKey(leaderboardId))
            scores.put(leaderboardId, new ArrayList<long[]>());
        scores.get(leaderboardId).add(new long[] {score, System.currentTimeMillis()});
    }

    @Override
    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient, boolean forceReload) {
        return metadata(apiClient, null);
    }

    @Override
    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient apiClient,
            String leaderboardId, boolean forceReload) {
        return metadata(apiClient, leaderboardId);
    }

    /** The leaderboards scores were submitted to, or only the one named. */
    private synchronized PendingResult<LeaderboardMetadataResult> metadata(GoogleApiClient apiClient, String onlyId) {
        Answer answer = answer(apiClient);
        if (answer.status.isSuccess()) {
            answer.leaderboards = new ArrayList<Leaderboard>();
            // Only leaderboards that have had a score submitted are listed, where Play Games lists
            // every leaderboard defined for the game.
            for (String id : scores.keySet())
                if (onlyId == null || onlyId.equals(id))
                    answer.leaderboards.add(new Board(id));
        }
        return new PendingResult<LeaderboardMetadataResult>(answer);
    }

    @Override
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient apiClient, String leaderboardId, int span,
            int leaderboardCollection, int maxResults) {
        // The collection (public or social) is ignored here, unlike Play Games, which answers each
        // collection with its own rows.
        return scores(apiClient, leaderboardId, span, maxResults);
    }

    /** The one local player is the centre of its own rows, so this answers as the top scores do. */
    @Override
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient apiClient, String leaderboardId,
            int span, int leaderboardCollection, int maxResults) {
        return scores(apiClient, leaderboardId, span, maxResults);
    }

    /**
     * The rows of a leaderboard: one a player, holding its best score (larger is better) submitted
     * within the span (the last day, the last week, or all time), ranked from 1.
     */
    private synchronized PendingResult<LoadScoresResult> scores(GoogleApiClient apiClient, String leaderboardId,
            int span, int maxResults) {
        Answer answer = answer(apiClient);
        List<long[]> submitted = scores.get(leaderboardId);
        if (answer.status.isSuccess()) {
            answer.rows = new ArrayList<LeaderboardScore>();
            if (submitted != null) {
                answer.leaderboard = new Board(leaderboardId);
                long now = System.currentTimeMillis();
                long since = span == LeaderboardVariant.TIME_SPAN_DAILY ? now - DAY
                        : span == LeaderboardVariant.TIME_SPAN_WEEKLY ? now - 7 * DAY : Long.MIN_VALUE;
                Long best = null;
                for (long[] s : submitted)
                    if (s[1] >= since && (best == null || s[0] > best))
                        best = s[0];
                // At most one row is ever answered, for the local player, where Play Games answers
                // up to maxResults rows across all players.
                if (best != null && maxResults > 0)
                    answer.rows.add(new Row(best, answer.rows.size() + 1));
            }
        }
        return new PendingResult<LoadScoresResult>(answer);
    }

    // Snapshots

    @Override
    public Intent getSelectSnapshotIntent(GoogleApiClient apiClient, String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots) {
        return screen("SELECT_SNAPSHOT").putExtra("com.google.android.gms.games.TITLE", title)
                .putExtra("com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT", allowAddButton)
                .putExtra("com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT", allowDelete)
                .putExtra("com.google.android.gms.games.MAX_SNAPSHOTS", maxSnapshots);
    }

    @Override
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName,
            boolean createIfNotFound) {
        Answer answer = answer(apiClient);
        if (answer.status.isSuccess()) {
            if (!saves.containsKey(fileName) && createIfNotFound)
                saves.put(fileName, new Save(fileName, new byte[0], null, tick(), 0));
            Save stored = saves.get(fileName);
            Save conflict = conflicts.get(fileName);
            if (stored == null) {
                answer = new Answer(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND);
            } else if (conflict != null) {
                answer = new Answer(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT);
                answer.snapshot = stored.copy();
                answer.conflicting = conflict.copy();
                answer.conflictId = fileName;
            } else {
                answer.snapshot = stored.copy();
            }
        }
        return new PendingResult<OpenSnapshotResult>(answer);
    }

    @Override
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient,
            Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        Answer answer = answer(apiClient);
        Save opened = (Save) snapshot;
        if (answer.status.isSuccess()) {
            if (opened.closed) {
                answer = new Answer(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED);
            } else {
                opened.closed = true;
                Save stored = saves.get(opened.name);
                String description = metadataChange.getDescription() != null
                        ? metadataChange.getDescription() : opened.description;
                Save commit = new Save(opened.name, opened.data, description, tick(), stored.version + 1);
                if (opened.version == stored.version)
                    saves.put(opened.name, commit);
                else
                    conflicts.put(opened.name, commit);
            }
        }
        return new PendingResult<CommitSnapshotResult>(answer);
    }

    @Override
    public synchronized void discardAndClose(GoogleApiClient apiClient, Snapshot snapshot) {
        ((Save) snapshot).closed = true;
    }

    @Override
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId,
            Snapshot snapshot) {
        Answer answer = answer(apiClient);
        if (answer.status.isSuccess()) {
            Save chosen = (Save) snapshot;
            if (conflicts.remove(conflictId) == null) {
                answer = new Answer(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING);
            } else {
                Save resolved = new Save(conflictId, chosen.data, chosen.description, chosen.modified,
                        saves.get(conflictId).version + 1);
                saves.put(conflictId, resolved);
                answer.snapshot = resolved.copy();
            }
        }
        return new PendingResult<OpenSnapshotResult>(answer);
    }

    // Stats

    @Override
    public synchronized PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient apiClient,
            boolean forceReload) {
        Answer answer = answer(apiClient);
        if (answer.status.isSuccess()) {
            long now = System.currentTimeMillis();
            long played = 0;
            long lastEnd = -1;
            int ended = 0;
            for (long[] s : sessions) {
                if (s[1] >= 0) {
                    ended++;
                    played += s[1] - s[0];
                    lastEnd = Math.max(lastEnd, s[1]);
                }
            }
            answer.stats = new Figures(ended == 0 ? PlayerStats.UNSET_VALUE : played / 60000f / ended,
                    lastEnd < 0 ? -1 : (int) ((now - lastEnd) / DAY), sessions.size());
        }
        return new PendingResult<LoadPlayerStatsResult>(answer);
    }

    /** What every call answers: its status and, on success, what it loaded. */
    private static final class Answer implements Achievements.LoadAchievementsResult,
            Leaderboards.LeaderboardMetadataResult, Leaderboards.LoadScoresResult, Snapshots.OpenSnapshotResult,
            Snapshots.CommitSnapshotResult, Stats.LoadPlayerStatsResult {

        final Status status;
        List<Achievement> achievements;
        List<Leaderboard> leaderboards;
        Leaderboard leaderboard;
        List<LeaderboardScore> rows;
        Snapshot snapshot;
        Snapshot conflicting;
        String conflictId;
        PlayerStats stats;

        Answer(int statusCode) {
            status = new Status(statusCode);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public AchievementBuffer getAchievements() {
            return achievements == null ? null : achievements::iterator;
        }

        @Override
        public LeaderboardBuffer getLeaderboards() {
            return leaderboards == null ? null : leaderboards::iterator;
        }

        @Override
        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        @Override
        public LeaderboardScoreBuffer getScores() {
            return rows == null ? null : rows::iterator;
        }

        @Override
        public Snapshot getSnapshot() {
            return snapshot;
        }

        @Override
        public Snapshot getConflictingSnapshot() {
            return conflicting;
        }

        @Override
        public String getConflictId() {
            return conflictId;
        }

        @Override
        public PlayerStats getPlayerStats() {
            return stats;
        }
    }

    private static final class Ach implements Achievement {

        final String id;
        final int type;
        int state;
        int steps = 0;

        Ach(String id, int type, int state) {
            this.id = id;
            this.type = type;
            this.state = state;
        }

        @Override
        public String getAchievementId() {
            return id;
        }

        @Override
        public String getName() {
            // The name is the id and the description below is empty, where Play Games answers the
            // name and description set for the achievement.
            return id;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    private static final class Board implements Leaderboard {

        final String id;

        Board(String id) {
            this.id = id;
        }

        @Override
        public String getLeaderboardId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return id;
        }

        @Override
        public int getScoreOrder() {
            // Every leaderboard answers larger-is-better here; in Play Games a leaderboard answers
            // the order set for it, which may be smaller-is-better.
            return SCORE_ORDER_LARGER_IS_BETTER;
        }
    }

    private static final class Row implements LeaderboardScore {

        final long score;
        final long rank;

        Row(long score, long rank) {
            this.score = score;
            this.rank = rank;
        }

        @Override
        public long getRawScore() {
            return score;
        }

        @Override
        public long getRank() {
            return rank;
        }

        @Override
        public String getScoreHolderDisplayName() {
            return PLAYER_NAME;
        }

        @Override
        public Uri getScoreHolderHiResImageUri() {
            return Uri.EMPTY;
        }

        @Override
        public Uri getScoreHolderIconImageUri() {
            return Uri.EMPTY;
        }
    }

    /** A version of a save; opened (a copy), its version is the one it was opened from. */
    private static final class Save implements Snapshot, SnapshotContents {

        final String name;
        final String description;
        final long modified;
        final int version;
        volatile byte[] data;
        volatile boolean closed = false;

        Save(String name, byte[] data, String description, long modified, int version) {
            this.name = name;
            this.data = data;
            this.description = description;
            this.modified = modified;
            this.version = version;
        }

        Save copy() {
            return new Save(name, data.clone(), description, modified, version);
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return new SnapshotMetadata(name, description, modified);
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return this;
        }

        @Override
        public byte[] readFully() throws IOException {
            if (closed)
                throw new IOException("snapshot already committed");
            return data.clone();
        }

        @Override
        public boolean writeBytes(byte[] content) {
            if (closed)
                return false;
            data = content.clone();
            return true;
        }
    }

    /** The player's stats: sessions counted here; spending and predictions are not known. */
    private static final class Figures implements PlayerStats {

        final float averageSessionLength;
        final int daysSinceLastPlayed;
        final int numberOfSessions;

        Figures(float averageSessionLength, int daysSinceLastPlayed, int numberOfSessions) {
            this.averageSessionLength = averageSessionLength;
            this.daysSinceLastPlayed = daysSinceLastPlayed;
            this.numberOfSessions = numberOfSessions;
        }

        @Override
        public float getAverageSessionLength() {
            return averageSessionLength;
        }

        @Override
        public float getChurnProbability() {
            return UNSET_VALUE;
        }

        @Override
        public int getDaysSinceLastPlayed() {
            return daysSinceLastPlayed;
        }

        @Override
        public float getHighSpenderProbability() {
            return UNSET_VALUE;
        }

        @Override
        public int getNumberOfPurchases() {
            return 0;
        }

        @Override
        public int getNumberOfSessions() {
            return numberOfSessions;
        }

        @Override
        public float getSessionPercentile() {
            return UNSET_VALUE;
        }

        @Override
        public float getSpendPercentile() {
            return UNSET_VALUE;
        }

        @Override
        public float getSpendProbability() {
            return UNSET_VALUE;
        }

        @Override
        public float getTotalSpendNext28Days() {
            return UNSET_VALUE;
        }
    }
}
