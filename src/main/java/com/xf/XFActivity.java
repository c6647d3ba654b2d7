/*
 * Hosts the Unity player inside a Google Play games sign-in activity, passing lifecycle, focus,
 * configuration and multi-key events on to it. Each lifecycle step writes an 'app_state' integer
 * to default SharedPreferences: 1 after creation and on resume, 2 on pause, 0 on destroy. Creation
 * cancels this app's shown notifications, pause queues a game notification through BxAds, and
 * resume clears them. Leaderboard and achievement requests made while signed out are kept in
 * flags, a sign-in is started, and onSignInSucceeded then opens the requested screen.
 */
package com.xf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvenor.BxAds;
import com.galvenor.BxLanguage;
import com.galvenor.IGooglePlayServices;
import com.galvenor.unity.UnityAdapter;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.unity3d.player.UnityPlayer;
import com.xf.googleplayservices.RequestCodes;
import com.xf.googleplayservices.Utils;

public class XFActivity extends BaseGameActivity implements IGooglePlayServices {

	////////////////////////////

	private static final int PLUS_ONE_REQUEST_CODE = 0;

	private static String URL = "";
	
	/**
	 * Created in onCreate; every later lifecycle callback uses it.
	 */
	protected UnityPlayer mUnityPlayer;
	
	/////////////////////////////
	
	public boolean _googlePlayConnected = false;
	
	/**
	 * These are requests recorded while signed out: onSignInSucceeded consumes them and
	 * onSignInFailed drops them. An empty id means all leaderboards.
	 */
	public boolean _googlePlayLeaderboardRequested = false;
	public String _googlePlayLeaderboardRequestedId = "";
	public boolean _googlePlayAchievementsRequested = false;
	
	public boolean _googlePlayPlusOneVisible = false;
	private int _gpBtnMarginLeft = 10;
	private int _gpBtnMarginTop = 10;

	
	//////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i("BXADS", "BxActivity - onCreate Called");
		
		/////////////////////////
		
		Utils.checkAvaiability(this);
		
		// The client set is given before super.onCreate runs, and only when services can be used.
		if (Utils.canUseServices()) {
			
			super.setRequestedClients(BaseGameActivity.CLIENT_GAMES | BaseGameActivity.CLIENT_PLUS
					| BaseGameActivity.CLIENT_APPSTATE);
			
		}

		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();

		editor.putInt("app_state", 1);
		
		editor.commit();
		
		/////////////////////////
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before any content is set, so it comes before the
		// player view is created and attached.
		super.onCreate(savedInstanceState);

		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		
		// The app goes fullscreen unless the Unity settings say otherwise; a missing setting
		// counts as true.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// gles_mode defaults to 1 and goes to init before the view is fetched and shown.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		
		mUnityPlayer.init(glesMode, false);

		View playerView = mUnityPlayer.getView();
		
		setContentView(playerView);
		// Focus goes to the player view so key input reaches Unity.
		playerView.requestFocus();
		
		UnityAdapter.initialize(this, "BxLib");
		UnityAdapter.initializeAdNetworks();
		
		BxLanguage.Initialize(this);
		
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Removes every notification this app is showing once the game opens.
		notificationManager.cancelAll();
		
	}

	protected void onDestroy() {
		
		Log.i("BXADS", "BxActivity - onDestroy Called");
		
		super.onDestroy();
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();

		// This is written after super.onDestroy; the Unity player is quit last, after the ad
		// adapter is told.
		editor.putInt("app_state", 0);
		editor.commit();
		
		UnityAdapter.onDestroy();
		
		mUnityPlayer.quit();

	}

	protected void onPause() {
		
		Log.i("BXADS", "BxActivity - onPause Called");
		
		super.onPause();
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();

		editor.putInt("app_state", 2);
		editor.commit();
		
		mUnityPlayer.pause();
		
		UnityAdapter.onPause();

		// This runs on every pause; onResume pairs it with BxAds.ClearGameNotifications.
		BxAds.SetGameNotificationActive(true);
		BxAds.AddGameNotification("Moto Traffic Race", "Come play Moto Traffic Race now!", 259200, 0, 2, "");
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();

		editor.putInt("app_state", 1);
		editor.commit();
		
		mUnityPlayer.resume();
		
		UnityAdapter.onResume();

		// The flags are applied again on each resume, only from KitKat on; older versions keep
		// just the fullscreen flag set in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			final View decorView = findViewById(android.R.id.content);
			
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			
		}
		
		BxAds.ClearGameNotifications();
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		
		super.onActivityResult(requestCode, responseCode, intent);
		
		// The player is resumed whenever a started activity, such as a leaderboard or achievements
		// screen, returns a result.
		mUnityPlayer.resume();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go to Unity's onKeyMultiple; all others take the normal
		// dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);

		return super.dispatchKeyEvent(event);
	}
	
	
	//////////////////////////////

	//GOOGLE PLAY SERVICES
	
	@Override
	public void onSignInFailed() {
		
		// Pending requests are dropped, so a later successful sign-in does not open a screen asked
		// for before this failure.
		_googlePlayConnected = false;
		
		_googlePlayLeaderboardRequested = false;
		_googlePlayLeaderboardRequestedId = "";
		
		_googlePlayAchievementsRequested = false;
		
	}

	@Override
	public void onSignInSucceeded() {
		
		_googlePlayConnected = true;
		
		// A pending leaderboard request takes precedence over achievements. An empty id means all
		// leaderboards.
		if (_googlePlayLeaderboardRequested) {
			
			if (!"".equals(_googlePlayLeaderboardRequestedId)) {
			
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), _googlePlayLeaderboardRequestedId), RequestCodes.REQUEST_LEADERBOARDS);
			
			}else {
				
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RequestCodes.REQUEST_ALL_LEADERBOARDS);
				
			}
			
			_googlePlayLeaderboardRequested = false;
			_googlePlayLeaderboardRequestedId = "";
			
		}else if (_googlePlayAchievementsRequested) {
			
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RequestCodes.REQUEST_ACHIEVEMENTS);
			
			_googlePlayAchievementsRequested = false;
			
		}
		
	}

	@Override
	public void googleServicesShowLeaderboard(String leaderboardName) {
		
		if (isGoogleServicesSignedIn()) {
			
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardName), RequestCodes.REQUEST_LEADERBOARDS);
			
		}else {
			
			// When signed out, the request is stored for onSignInSucceeded; an empty name here
			// would open all leaderboards there.
			_googlePlayLeaderboardRequested = true;
			_googlePlayLeaderboardRequestedId = leaderboardName;
			
			// This is the same check googleServicesSignIn makes; if services cannot be used, the
			// request stays pending.
			if (Utils.canUseServices()) {
			
				beginUserInitiatedSignIn();
				
			}
			
		}
		
	}

	@Override
	public void googleServicesShowLeaderboards() {
		
		if (isGoogleServicesSignedIn()) {
			
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RequestCodes.REQUEST_ALL_LEADERBOARDS);
			
		}else {
			
			_googlePlayLeaderboardRequested = true;
			_googlePlayLeaderboardRequestedId = "";
			
			googleServicesSignIn();
			
		}
		
	}

	@Override
	public void googleServicesSubmitScore(String name, long score) {
		
		if (isGoogleServicesSignedIn()) {
		
			// Scores here and achievement updates below are skipped while signed out; unlike the
			// screens, nothing is stored for later.
			Games.Leaderboards.submitScore(getApiClient(), name, score);
		
		}
		
	}

	@Override
	public void googleServicesShowAchievements() {
		
		if (isGoogleServicesSignedIn()) {
		
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RequestCodes.REQUEST_ACHIEVEMENTS);
			
		}else {
			
			_googlePlayAchievementsRequested = true;
			
			googleServicesSignIn();
			
		}
		
	}

	@Override
	public void googleServicesUnlockAchievement(String achievementName) {
		
		if (isGoogleServicesSignedIn()) {
			
			Games.Achievements.unlock(getApiClient(), achievementName);
			
		}
		
	}

	@Override
	public void googleServicesUnlockIncrementalAchievement(
			String achievementName, int stepsToAdd) {
		
		if (isGoogleServicesSignedIn()) {
			
			Games.Achievements.increment(getApiClient(), achievementName, stepsToAdd);
			
		}
		
	}

	@Override
	public void googleServicesSignIn() {
		
		if (Utils.canUseServices()) {
		
			beginUserInitiatedSignIn();
			
		}
		
	}

	@Override
	public void googleServicesShowPlusOne() {

	}

	@Override
	public void googleServicesHidePlusOne() {

	}

	@Override
	public boolean isGoogleServicesSignedIn() {
				
		// Sign-in state comes from the base activity.
		return isSignedIn();
		
	}

}
