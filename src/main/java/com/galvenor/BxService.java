package com.galvenor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.galvenor.gameNotifications.GameNotification;
import com.galvenor.gameNotifications.GameNotificationsManager;

/**
 * Started by StartBxService when the alarm fires: posts the next due game notification, if any,
 * as notification 1, then stops.
 */
public class BxService extends Service {
	
	private static final String CHANNEL_ID = "game_notifications";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		GameNotification notification = GameNotificationsManager.GetNextGameNotification(this);
		
		if (notification != null) {
			
			ShowNotification(notification);
			
		}
		
		stopSelf();
		
		return START_NOT_STICKY;
		
	}
	
	///////////////////////////
	
	private void ShowNotification(GameNotification gameNotification){
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification.Builder builder;
		
		// From API 26 a notification shows only through a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"Game notifications", NotificationManager.IMPORTANCE_DEFAULT));
			
			builder = new Notification.Builder(this, CHANNEL_ID);
			
		}else {
			
			builder = new Notification.Builder(this);
			
		}
		
		// The icon is a drawable named by the notification; an unknown name takes the placeholder.
		int icon = getResources().getIdentifier(gameNotification.get_gameNotificationIconName(), "drawable", getPackageName());
		
		if (icon == 0) {
			
			icon = getResources().getIdentifier("notification_icon", "drawable", getPackageName());
			
		}
		
		builder.setSmallIcon(icon)
				.setContentTitle(gameNotification.get_gameNotificationTitle())
				.setContentText(gameNotification.get_gameNotificationMessage())
				.setAutoCancel(true);
		
		// Tapping the notification opens the game.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		
		if (launchIntent != null) {
			
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			
		}
		
		notificationManager.notify(1, builder.build());
		
	}
	
}
