package dorvivia.simplegpgsunityadapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import dorvivia.simplegpgscore.SimpleGooglePlayGames;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * Class: UnitySimpleGooglePlayGames<br>
 * Listener callbacks will be send to Unity in the supplied GameObject name. The following methods
 * are used by Unity: OnAuthenticationResult, OnPlayerStatsFetched, OnCloudFetched, OnCloudSaved,
 * OnAchievementLoaded, OnLeaderboardLoaded, OnLeaderboardScoreLoaded
 */
public class UnitySimpleGooglePlayGames implements SimpleGooglePlayGames.Listener{
    //region SINGLETON
    private static UnitySimpleGooglePlayGames instance = null;
    //endregion

    //region Static  PARAMETERS
    private static final int RC_ACHIEVEMENT = 6001; //REQUEST CODE FOR ACHIEVEMENT
    private static final int RC_LEADERBOARD = 6002; //REQUEST CODE FOR LEADERBOARD
    /**
     * Only this code gets extra handling in onActivityResult; the other two are simply forwarded.
     */
    private static final int RC_CLOUD = 6003; //REQUEST CODE FOR CLOUD SAVES
    //endregion

    private String unityObjName = null;
    private Activity activity = null;
    private SimpleGooglePlayGames gpgs = null;

    /**
     * Returns null until init has been called at least once.
     */
    public static UnitySimpleGooglePlayGames getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        // True only after init has created the instance and run setup. A bare constructor call
        // leaves gpgs null.
        return instance != null && instance.gpgs != null;
    }

    /**
     * Each call replaces the singleton and builds a new SDK wrapper. getInstance afterwards
     * returns only the newest instance.
     */
    public static UnitySimpleGooglePlayGames init(Activity _activity, String _unityObjName, boolean savedGamesEnabled) {
        instance = new UnitySimpleGooglePlayGames(_activity, _unityObjName);
        // Setup runs after construction so the listener handed to the SDK is the fully built
        // instance.
        instance.setup(_activity, savedGamesEnabled);
        return instance;
    }
    public UnitySimpleGooglePlayGames(Activity _activity, String _unityObjName) {
        activity = _activity;
        unityObjName = _unityObjName;
    }

    /**
     * Callbacks read this name when they are sent, so changing it redirects all later messages.
     */
    public void setUnityObjName(String unityObjName) {
        this.unityObjName = unityObjName;
    }

    /**
     * METHOD: setup<br>
     * Initializes the GooglePlayGames SDK
     * @param activity IN - Reference to the Android Activity
     * @param savedGamesEnabled IN - Indicates whether saved games are enabled
     */
    public void setup(Activity activity, boolean savedGamesEnabled) {
        // The listener is registered before setup starts, so any callback the SDK raises from
        // setup onward reaches Unity.
        gpgs = new SimpleGooglePlayGames(activity, savedGamesEnabled);
        gpgs.setListener(this);
        gpgs.setup();
    }

    /**
     * METHOD: isAvailable<br>
     * Indicates whether the GooglePlayGames SDK has been set up
     */
    public boolean isAvailable() {
        return gpgs != null;
    }

    /**
     * METHOD: onStart<br>
     * Method to be called when the Unity activity starts
     */
    public void onStart() {
        // This uses the activity given to the constructor, not the one passed to setup.
        gpgs.onStart(activity);
    }

    /**
     * METHOD: onStop<br>
     * Method to be called when the Unity activity stops
     */
    public void onStop() {
        gpgs.onStop();
    }

    /**
     * METHOD: onActivityResult<br>
     * Handles callbacks from Activities / Intents once they're finished running
     * @param requestCode IN - Code from the Intent ( 6001 Achivements, 6002 Leaderboards, 6003 Cloud saves )
     * @param resultCode IN - Code from the Returning Activity / Intent
     * @param intent IN - Returned data ( or null )
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //forward the callback
        gpgs.onActivityResult(requestCode, resultCode, intent);

        //special case of request code for callback by cloud save UI
        if(requestCode == RC_CLOUD) {
            // Cloud UI results are handled twice: first by the general SDK handler above, then by
            // the cloud-specific one. Only RC_CLOUD gets this second step.
            gpgs.onCloudShowDefaultUIActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * METHOD: login<br>
     * Method to trigger login
     */
    public void login() {
        // When the player is already signed in, nothing is sent to Unity. Without an SDK, Unity
        // gets "result=false" at once instead.
        if(gpgs != null) {
            //if not signedIn yet, start sign in process
            if(!gpgs.isSignedIn()) {
                gpgs.beginUserInitiatedSignIn();
            }
        }
        else {
            onAuthenticationResult(false);
        }
    }

    /**
     * Send a callback to Unity with the corresponding name and params
     * @param name IN - The name of the callback that Unity has implemented
     * @param params IN - A string containing the parameters for this callback
     */
    private void sendCallback2Unity(String name, String params)
    {
        // Every message is a comma-joined list of key=value pairs, with nested lists wrapped in
        // brackets. Values are inserted exactly as returned, and the name is read at send time.
        UnityPlayer.UnitySendMessage(unityObjName, name, params);
    }

    /**
     * METHOD: logout<br>
     * Triggers a signout from GPGS
     */
    public void logout() {
        // Without an SDK, a logout still produces an authentication callback with "result=false",
        // the same one a failed login gives.
        if(gpgs != null){
            gpgs.signOut();
        }
        else {
            onAuthenticationResult(false);
        }
    }

    //region Achievement
    //METHOD: unlockAchievement : Sends a request to the GPGS sdk to unlock a specified achievement
    public void unlockAchievement(String achievementId) {
        gpgs.unlockAchievement(achievementId);
    }

    //METHOD: incrementAchievement : Sends an increment to an specified achivement
    public void incrementAchievement(String achievementId, int increment) {
        //Do something only if the increment is different than zero
        if(increment != 0) {
            // Negative increments are passed through unchanged; only an increment of exactly zero
            // is dropped.
            gpgs.incrementAchievement(achievementId, increment);
        }
    }

    //METHOD: revealAchievement : Triggers a reveal to a hidden achievement
    public void revealAchievement(String achievementId) {
        gpgs.revealAchievement(achievementId);
    }

    //METHOD: showAchievements : Displays the GPGSSDK Google's Achievement page
    public void showAchievements() {
        // The request code lets onActivityResult recognise this screen. Its result is only
        // forwarded to the SDK, with no extra handling.
        activity.startActivityForResult(gpgs.showAchievementDefaultUI(), RC_ACHIEVEMENT);
    }

    //METHOD: loadAchievements : Force the GPGS SDK to load a list of achievements
    public void loadAchievements() {
        gpgs.loadAchievements();
    }
    //endregion

    //region Leaderboard
    //METHOD: submitLeaderboardScore : submits a new score to an specific leaderboard
    public void submitLeaderboardScore(String leaderboardId, int score){
        gpgs.submitLeaderboardScore(leaderboardId,score);
    }

    //METHOD: showSingleLeaderboard : Displays GPGS default page for a single leaderboard
    public void showSingleLeaderboard(String leaderboardId){
        activity.startActivityForResult(gpgs.showLeaderboardDefaultUI(leaderboardId), RC_LEADERBOARD);
    }

    //METHOD: showLeaderboard : Displays GPGS default leaderboards page
    public void showLeaderboard(){
        activity.startActivityForResult(gpgs.showLeaderboardDefaultUI(), RC_LEADERBOARD);
    }

    //METHOD: loadCenterScores : Force the GPGS SDK to load the scores centered into the user's score on the corresponding leaderboard
    public void loadCenterScores(String leaderboardId, int span, int collection, int count) {
        gpgs.loadLeaderboardPlayerCenteredScores(leaderboardId, span, collection, count);
    }

    //METHOD: loadTopScores : Force the GPGS SDK to load the top scores on the corresponding leaderboard
    public void loadTopScores(String leaderboardId, int span, int collection, int count) {
        gpgs.loadLeaderboardTopScores(leaderboardId, span, collection, count);
    }

    //METHOD: loadLeaderboardMetadata : Triggers the load of metadata ( all leaderboards list )
    public void loadLeaderboardMetadata(String id) {
        gpgs.loadLeaderboardMetadata(id);
    }

    public void loadLeaderboardMetadata() {
        gpgs.loadLeaderboardMetadata();
    }
    //endregion

    //region Cloud
    //METHOD: showCloudDefaultUI : Displays GPGS Default Cloud UI
    public void showCloudDefaultUI(String title, boolean allowAddButton, boolean allowDelete, int maxNumSlots) {
        // Using RC_CLOUD routes the selection result through onCloudShowDefaultUIActivityResult as
        // well as the general handler.
        activity.startActivityForResult(gpgs.showCloudDefaultUI(title, allowAddButton, allowDelete, maxNumSlots), RC_CLOUD);
    }

    //METHOD: saveOnCloud : Triggers a Cloud Save with the current data
    public void saveOnCloud(byte[] data, String snapshotName, String description) {
        //use null for coveredImage
        gpgs.saveOnCloud(data, snapshotName, null, description);
    }

    //METHOD: loadCloudSave : Trigger the Cloud Load of a snapshot by name
    public void loadCloudSave(String snapshotName) {
        gpgs.loadCloudSave(snapshotName);
    }
    //endregion

    //region Stats
    //METHOD: loadStats : Trigger the load Player Stats
    public void loadStats() {
        gpgs.loadPlayerStats();
    }
    //endregion

    //region SimpleGooglePlayGames.Listener IMPLEMENTATION

    @Override
    public void onAuthenticationResult(boolean success) {
        // Example: a successful sign-in sends "result=true".
        String params = String.format("result=%s",Boolean.toString(success));
        sendCallback2Unity("OnAuthenticationResult", params);
    }

    @Override
    public void onPlayerStatsFetched(boolean success) {
        ArrayList<String> params = new ArrayList<String>();
        // result always comes first. The statistics are appended only on success, so a failure
        // sends just "result=false".
        params.add(String.format("result=%s",Boolean.toString(success)));
        if(success){
            //Pack into string array and send next message
            params.add(String.format("spendProbability=%s",Float.toString(gpgs.getSpendProbability())));
            params.add(String.format("highSpenderProbability=%s",Float.toString(gpgs.getHighSpenderProbability())));
            // Key names, including this spelling, are part of the message sent to Unity. Changing
            // one changes what Unity receives.
            params.add(String.format("averageSessionLenght=%s",Float.toString(gpgs.getAverageSessionLength())));
            params.add(String.format("churnProbability=%s",Float.toString(gpgs.getChurnProbability())));
            params.add(String.format("spendPercentile=%s",Float.toString(gpgs.getSpendPercentile())));
            params.add(String.format("totalSpendNext28Days=%s",Float.toString(gpgs.getTotalSpendNext28Days())));
            params.add(String.format("daysSinceLastPlayed=%s",Integer.toString(gpgs.getDaysSinceLastPlayed())));
            params.add(String.format("numberOfPurchases=%s",Integer.toString(gpgs.getNumberOfPurchases())));
            params.add(String.format("numberOfSessions=%s",Integer.toString(gpgs.getNumberOfSessions())));
            params.add(String.format("sessionPercentile=%s",Float.toString(gpgs.getSessionPercentile())));
        }
        //Merge ALL Params and send them
        String row_params = TextUtils.join(",", params.toArray(new String[params.size()]));
        sendCallback2Unity("OnPlayerStatsFetched", row_params);
    }

    @Override
    public void onCloudFetched(boolean success, @Nullable byte[] data) {
        ArrayList<String> params = new ArrayList<String>();
        params.add(String.format("result=%s",Boolean.toString(success)));
        //Send the bytes as a single comma separated list; missing data is sent as an empty list
        String[] bytes = new String[data != null ? data.length : 0];
        for(int i = 0; i < bytes.length; i++)
        {
            // Bytes are signed, so each element is -128 to 127. For example, success with data {1,
            // -2} sends "result=true,data=[1,-2]", and null data sends "result=true,data=[]".
            bytes[i] = Byte.toString(data[i]);
        }
        params.add(String.format("data=[%s]",TextUtils.join(",", bytes)));
        //Merge ALL Params and send them
        String row_params = TextUtils.join(",", params.toArray(new String[params.size()]));
        sendCallback2Unity("OnCloudFetched", row_params);
    }

    @Override
    public void onCloudSaved(boolean success) {
        String params = String.format("result=%s",Boolean.toString(success));
        sendCallback2Unity("OnCloudSaved", params);
    }

    @Override
    public void onAchievementLoaded(boolean success, @Nullable AchievementBuffer achievementBuffer) {
        ArrayList<String> final_params = new ArrayList<String>();
        final_params.add(String.format("result=%s",Boolean.toString(success)));
        if(success){
            //If we got something usefull we send
            if(achievementBuffer != null){
                // A null buffer leaves achievement_list out of the message entirely, while an
                // empty buffer still sends "achievement_list=[]".
                ArrayList<String> achievements = new ArrayList<String>();
                for (Achievement achievement : achievementBuffer){
                    ArrayList<String> params = new ArrayList<String>();
                    params.add(String.format("id=%s",achievement.getAchievementId()));
                    params.add(String.format("name=%s",achievement.getName()));
                    params.add(String.format("description=%s",achievement.getDescription()));
                    params.add(String.format("state=%s",Integer.toString(achievement.getState())));
                    params.add(String.format("type=%s",Integer.toString(achievement.getType())));
                    String row_params = TextUtils.join(",", params.toArray(new String[params.size()]));
                    // An entry looks like
                    // achievement=[id=...,name=...,description=...,state=N,type=N]. state and type
                    // are the SDK's integer constants sent as numbers.
                    achievements.add(String.format("achievement=[%s]",row_params));
                }
                String row_achievements = TextUtils.join(",", achievements.toArray(new String[achievements.size()]));
                final_params.add(String.format("achievement_list=[%s]", row_achievements));
            }
        }
        String row_params = TextUtils.join(",", final_params.toArray(new String[final_params.size()]));
        sendCallback2Unity("OnAchievementLoaded",  row_params);
    }

    @Override
    public void onLeaderboardLoaded(boolean success, @Nullable LeaderboardBuffer leaderboardBuffer) {
        ArrayList<String> final_params = new ArrayList<String>();
        final_params.add(String.format("result=%s",Boolean.toString(success)));
        if (success){
            // As with achievements, a null buffer omits leaderboard_list, and an empty buffer
            // sends "leaderboard_list=[]".
            if (leaderboardBuffer!=null){
                ArrayList<String> leaderboards = new ArrayList<String>();
                for (Leaderboard leaderboard : leaderboardBuffer) {
                    ArrayList<String> params = new ArrayList<String>();
                    params.add(String.format("id=%s",leaderboard.getLeaderboardId()));
                    params.add(String.format("display_name=%s",leaderboard.getDisplayName()));
                    params.add(String.format("score_order=%s",Integer.toString(leaderboard.getScoreOrder())));
                    String row_params = TextUtils.join(",", params.toArray(new String[params.size()]));
                    leaderboards.add(String.format("leaderboard=[%s]",row_params));
                }
                String row_leaderboard = TextUtils.join(",", leaderboards.toArray(new String[leaderboards.size()]));
                final_params.add(String.format("leaderboard_list=[%s]", row_leaderboard));
            }
        }
        String row_params = TextUtils.join(",", final_params.toArray(new String[final_params.size()]));
        sendCallback2Unity("OnLeaderboardLoaded",  row_params);
    }

    @Override
    public void onLeaderboardScoreLoaded(boolean success, @Nullable Leaderboard leaderboard, @Nullable LeaderboardScoreBuffer leaderboardScoreBuffer) {
        ArrayList<String> final_params = new ArrayList<String>();
        final_params.add(String.format("result=%s",Boolean.toString(success)));
        if (success){
            //Add leaderboard data
            if (leaderboard!=null){
                ArrayList<String> params = new ArrayList<String>();
                params.add(String.format("id=%s",leaderboard.getLeaderboardId()));
                params.add(String.format("display_name=%s",leaderboard.getDisplayName()));
                params.add(String.format("score_order=%s", Integer.toString(leaderboard.getScoreOrder())));
                String row_params = TextUtils.join(",", params.toArray(new String[params.size()]));
                final_params.add(String.format("leaderboard=[%s]",row_params));
            }
            //Add scores data
            if (leaderboardScoreBuffer!= null){
                ArrayList<String> scores = new ArrayList<String>();
                for(LeaderboardScore score : leaderboardScoreBuffer){
                    ArrayList<String> params = new ArrayList<String>();
                    params.add(String.format("raw_score=%s",Long.toString(score.getRawScore())));
                    params.add(String.format("raw_rank=%s",Long.toString(score.getRank())));
                    ArrayList<String> player = new ArrayList<String>();
                    player.add(String.format("name=%s",score.getScoreHolderDisplayName()));
                    player.add(String.format("hires_image=%s",score.getScoreHolderHiResImageUri() != null ? score.getScoreHolderHiResImageUri().toString() : ""));
                    player.add(String.format("lowres_image=%s",score.getScoreHolderIconImageUri() != null ? score.getScoreHolderIconImageUri().toString() : ""));
                    String row_player = TextUtils.join(",", player.toArray(new String[player.size()]));
                    params.add(String.format("player=[%s]",row_player));
                    String row_params = TextUtils.join(",", params.toArray(new String[params.size()]));
                    // An entry looks like
                    // score=[raw_score=1500,raw_rank=3,player=[name=...,hires_image=...,lowres_image=...]].
                    scores.add(String.format("score=[%s]",row_params));
                }
                String row_scores = TextUtils.join(",", scores.toArray(new String[scores.size()]));
                final_params.add(String.format("scores=[%s]", row_scores));
            }
        }
        String row_params = TextUtils.join(",", final_params.toArray(new String[final_params.size()]));
        sendCallback2Unity("OnLeaderboardScoreLoaded",  row_params);
    }
    //endregion
}
