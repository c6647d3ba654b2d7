/*
 * Runs the game as a Unity player activity and, on create, may hide the status bar and start the
 * ads adapter, the app config server and Google Play Games. Each of these is switched on by an
 * integer resource and started only when its class is present. Lifecycle callbacks and activity
 * results go to those adapters that are present and initialized. A configuration change triggers a
 * request for the orientation recorded at start. Public helpers report version, locale and network
 * state, show toasts, and show alert dialogs whose outcome is polled through getAlertDialogResult
 * and isAlertDialogDismissed.
 */
package dorvivia.unityservices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import dorvivia.bxservernative.AppConfigHttpRequest;
import dorvivia.bxserverunity.BxServerUnityAdapter;
import dorvivia.simplegpgsunityadapter.UnitySimpleGooglePlayGames;

import com.galvenor.unity.UnityAdapter;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class UnityMainActivity extends UnityPlayerActivity {
	
	/**
	 * Values returned by getAlertDialogResult: none until the user acts, positive for the first
	 * button, and negative for the second button or a cancel.
	 */
	private final static int ALERT_DIALOG_RESULT_NONE = 0;
	private final static int ALERT_DIALOG_RESULT_POSITIVE = 1;
	private final static int ALERT_DIALOG_RESULT_NEGATIVE = 2;
	
	/**
	 * Class names checked with isServiceAvailable, so each adapter is only touched when its
	 * library is on the classpath.
	 */
	private final static String ADS_CLASS_NAME = "com.galvenor.unity.UnityAdapter";
	private final static String SIMPLE_GPGS_CLASS_NAME = "dorvivia.simplegpgsunityadapter.UnitySimpleGooglePlayGames";
	private final static String APP_CONFIG_SERVER_CLASS_NAME = "dorvivia.bxserverunity.BxServerUnityAdapter";
	
	/**
	 * Set by the dialog listeners and reset at the start of each showAlertDialog call.
	 */
	private int alertDialogResult = ALERT_DIALOG_RESULT_NONE;
	private boolean isAlertDialogDismissed = false;
	/**
	 * Stays -1 until onCreate records the starting orientation, which onConfigurationChanged then
	 * keeps requesting.
	 */
	private int originalScreenOrientation = -1;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The resource defaults to 1 when absent, so hiding is attempted unless it holds another
		// value; the player setting then decides, defaulting to true.
		if(getIntFromResources("hide_status_bar", 1) == 1) {
			// Check if the user wants to hide the StatusBar (by default yes).
			if(mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
				// Hides the statusBar.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		
		// Set the original orientation of the screen
		originalScreenOrientation = getResources().getConfiguration().orientation;
		
		// This only initializes the adapter; its ad networks start later, in one of the branches
		// below.
		if(shouldInitializeAds() && isServiceAvailable(ADS_CLASS_NAME) && !UnityAdapter.isInitialized()) {
			UnityAdapter.initialize(this, "BxLib");
		}
		
		// When the app config server is used, ad networks are initialized once its configuration arrives
		if(shouldInitializeAppConfigServer()) {
			if(isServiceAvailable(APP_CONFIG_SERVER_CLASS_NAME)) {
				if(!BxServerUnityAdapter.isInitialized()) {
					final BxServerUnityAdapter server = BxServerUnityAdapter.init(this, 5000);
					server.addListener(new AppConfigHttpRequest.Listener() {
						
						@Override
						public void onRequestFinished(boolean hasResponse) {
							// Removing the listener first makes this callback act only once, and
							// it runs whether or not hasResponse is true.
							server.removeListener(this);
							// When ads_automatic_init is on, the server config replaces the ads config
							// before the networks start, so they start with the server values.
							if(shouldInitializeAds() && isServiceAvailable(ADS_CLASS_NAME)) {
								BxAdsJPServerConfig config = new BxAdsJPServerConfig(server);
								UnityAdapter.replaceConfiguration(config);
								UnityAdapter.initializeAdNetworks();
							}
						}
						
						@Override
						public void onRequestError(String errorMessage) {
							
						}
					});
					server.fetch();
				} else {
					if(shouldInitializeAds() && isServiceAvailable(ADS_CLASS_NAME)) {
						UnityAdapter.initializeAdNetworks();
					}
				}
			} else {
				if(shouldInitializeAds() && isServiceAvailable(ADS_CLASS_NAME)) {
					UnityAdapter.initializeAdNetworks();
				}
			}
		} else {
			if(shouldInitializeAds() && isServiceAvailable(ADS_CLASS_NAME)) {
				UnityAdapter.initializeAdNetworks();
			}
		}
		
		// The cloud flag comes from the gpgs_cloud_enabled resource and is off when that resource
		// is absent.
		if(shouldInitializeGPGS() && isServiceAvailable(SIMPLE_GPGS_CLASS_NAME) && !UnitySimpleGooglePlayGames.isInitialized()) {
			UnitySimpleGooglePlayGames.init(this, "BxLib", isGPGSCloudEnabled());
		}
		
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// The class check comes first so that UnityAdapter is not resolved when the ads library is
		// absent; the other lifecycle methods use the same guard.
		if(isServiceAvailable(ADS_CLASS_NAME) && UnityAdapter.isInitialized()) {
			UnityAdapter.onDestroy();
		}
	}
	
	@Override protected void onPause() {
		super.onPause();
		if(isServiceAvailable(ADS_CLASS_NAME) && UnityAdapter.isInitialized()) {
			UnityAdapter.onPause();
		}
	}
	
	@Override protected void onResume() {
		super.onResume();
		if(isServiceAvailable(ADS_CLASS_NAME) && UnityAdapter.isInitialized()) {
			UnityAdapter.onResume();
		}
	}
	
	@Override protected void onStart() {
		super.onStart();
		if(isServiceAvailable(ADS_CLASS_NAME) && UnityAdapter.isInitialized()) {
			UnityAdapter.onStart();
		}
		if(isServiceAvailable(SIMPLE_GPGS_CLASS_NAME) && UnitySimpleGooglePlayGames.isInitialized()) {
			UnitySimpleGooglePlayGames.getInstance().onStart();
		}
	}
	
	@Override protected void onStop() {
		super.onStop();
		if(isServiceAvailable(ADS_CLASS_NAME) && UnityAdapter.isInitialized()) {
			UnityAdapter.onStop();
		}
		if(isServiceAvailable(SIMPLE_GPGS_CLASS_NAME) && UnitySimpleGooglePlayGames.isInitialized()) {
			UnitySimpleGooglePlayGames.getInstance().onStop();
		}
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(isServiceAvailable(SIMPLE_GPGS_CLASS_NAME) && UnitySimpleGooglePlayGames.isInitialized()) {
			// Every activity result is passed on unchanged, and the adapter decides what to do
			// with it.
			UnitySimpleGooglePlayGames.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override public void onConfigurationChanged(Configuration newConfig)  {
		super.onConfigurationChanged(newConfig);
		
		// This branch is taken only while no orientation has been recorded.
		if(originalScreenOrientation == -1) {
			originalScreenOrientation = newConfig.orientation;
		} else {
			// Requesting the starting orientation again undoes a rotation; any value other than
			// landscape or portrait leaves the request as it is.
			switch(originalScreenOrientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Class.forName loads and initializes the class, and a ClassNotFoundException means the
	 * library is not packaged, giving false.
	 */
	public boolean isServiceAvailable(String className) {
		boolean result = true;
		
		try {
			Class.forName(className);
		} catch(ClassNotFoundException e) {
			result = false;
		}
		
		return result;
	}
	
	public int getIntFromResources(String name, int defaultValue) {
		Resources resources = getResources();
		// getIdentifier returns 0 when no integer resource has this name, which selects the
		// default. Example: with no ads_automatic_init resource, shouldInitializeAds gets 0 and
		// returns false.
		int id = resources.getIdentifier(name, "integer", getPackageName());
		if(id != 0) {
			return resources.getInteger(id);
		}
		return defaultValue;
	}
	
	public boolean shouldInitializeAds() {
		return getIntFromResources("ads_automatic_init", 0) == 1;
	}
	
	public boolean shouldInitializeGPGS() {
		return getIntFromResources("gpgs_automatic_init", 0) == 1;
	}
	
	private boolean isGPGSCloudEnabled() {
		return getIntFromResources("gpgs_cloud_enabled", 0) == 1;
	}
	
	public boolean shouldInitializeAppConfigServer() {
		return getIntFromResources("appconfigserver_automatic_init", 0) == 1;
	}
	
	/**
	 * Returns 0 when the package info cannot be found; the exception is only printed.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/**
	 * Returns an empty string when the package info cannot be found.
	 */
	public String getVersionName() {
		String versionName = "";
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	public String getBundleIdentifier() {
		return getPackageName();
	}
	
	public String getDefaultCountry() {
		return Locale.getDefault().getCountry();
	}
	
	public String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Posted to the UI thread so it can be called from Unity's thread. duration is passed straight
	 * through as the Toast duration.
	 */
	public void showToastMessage(final String message, final int duration) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message, duration).show();
			}
		});
	}
	
	// Shows an AlertDialog with one button; the result and dismissal state are read later through the getters.
	public void showAlertDialog(final String title, final String message, final String positiveText) {
		// Resetting first means a poll after this call cannot see the previous dialog's outcome.
		alertDialogResult = ALERT_DIALOG_RESULT_NONE;
		isAlertDialogDismissed = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			
					public void onClick(DialogInterface dialog, int which) {
						alertDialogResult = ALERT_DIALOG_RESULT_POSITIVE;
						// Before API 17 the builder offers no dismiss listener, so the button
						// click marks dismissal itself.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							isAlertDialogDismissed = true;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// A cancel counts as the negative result and marks dismissal on every API
						// level.
						alertDialogResult = ALERT_DIALOG_RESULT_NEGATIVE;
						isAlertDialogDismissed = true;
					}
				});
		// From API 17 on, every way of closing the dialog, button clicks included, reaches this
		// dismiss listener.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isAlertDialogDismissed = true;
				}
			});
		}
		builder.create().show();
	}
	
	// Shows an AlertDialog with two buttons; the result and dismissal state are read later through the getters.
	public void showAlertDialog(String title, String message, String firstOptionText, String secondOptionText) {
		alertDialogResult = ALERT_DIALOG_RESULT_NONE;
		isAlertDialogDismissed = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(firstOptionText, new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialogResult = ALERT_DIALOG_RESULT_POSITIVE;
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							isAlertDialogDismissed = true;
						}
					}
				}).setNegativeButton(secondOptionText, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The second button gives the same negative result as a cancel, so callers
						// cannot tell the two apart.
						alertDialogResult = ALERT_DIALOG_RESULT_NEGATIVE;
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							isAlertDialogDismissed = true;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						alertDialogResult = ALERT_DIALOG_RESULT_NEGATIVE;
						isAlertDialogDismissed = true;
					}
				});
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isAlertDialogDismissed = true;
				}
			});
		}
		builder.create().show();
	}
	
	public int getAlertDialogResult() {
		return alertDialogResult;
	}
	
	public boolean isAlertDialogDismissed() {
		return isAlertDialogDismissed;
	}
	
	/**
	 * A connection still being set up counts here, while the Wi-Fi and mobile checks below require
	 * an established one.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	
	public boolean isWiFiNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetInfo = cm.getActiveNetworkInfo();
		// Only the active network is examined, so a connected Wi-Fi that is not the active network
		// gives false.
		if(currentNetInfo != null && currentNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return currentNetInfo.isConnected();
		} else {
			return false;
		}
	}
	
	public boolean isMobileNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetInfo = cm.getActiveNetworkInfo();
		if(currentNetInfo != null && currentNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return currentNetInfo.isConnected();
		} else {
			return false;
		}
	}
}
