/*
 * Keeps a static in-memory queue of local game notifications and passes it to background code
 * through default SharedPreferences. InitGameNotifications must run first: it stores the activity
 * that later preference and alarm calls go through, and it resets the stored list, start time and
 * repeat counter. AddNotification fills the queue. InitGameNotificationsService writes the queue
 * out as one '#'-separated string, stamps the start time and schedules a repeating alarm.
 * GetNextGameNotification, given any Context, parses that string back, picks the most urgent due
 * entry and saves the updated list again.
 */
package com.galvenor.gameNotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvenor.BxService;
import com.galvenor.StartBxService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameNotificationsManager {
	
	////////////////////////////
	
	private static Activity _mainActivity;
	/**
	 * In-memory queue built by AddNotification; it reaches preferences only when
	 * InitGameNotificationsService saves it.
	 */
	private static List<GameNotification> _notificationsList;
	
	///////////////////////////
	
	private static void SortNotificationsList(){
		
		// Orders the queue by descending time through CustomComparator; a null queue is left
		// alone.
		if (_notificationsList != null) {
			
			Collections.sort(_notificationsList, new CustomComparator());
			
		}
		
	}
	
	///////////////////////////
	
	public static void AddNotification(String title, String message, int time, int priority, int repeats, String iconName, int id){
		
		// The list is created here if missing, but the preference read below still needs the
		// activity stored by InitGameNotifications.
		if (_notificationsList == null) {
			
			_notificationsList = new ArrayList<GameNotification>();
			
			
			
		}
		
		// The time is raised to the stored minimum, read here with default 0, so without a stored
		// value any time passes unchanged; with a stored 3600, a time of 60 becomes 3600.
		int minTime = PreferenceManager
				.getDefaultSharedPreferences(_mainActivity)
				.getInt(
						"game_notifications_min_time", 0);
		
		if (time < minTime) {
			
			time = minTime;
			
		}
		
		GameNotification notification = new GameNotification(title, message, time, priority, repeats, iconName, id);
		
		// Entries are appended without checking ids, so the same id can appear more than once.
		_notificationsList.add(notification);
		
		
		
	}
	
	///////////////////////////
	
	public static void InitGameNotifications(Activity mainActivity){
		
		// Later preference reads and alarm scheduling go through this activity, so this call must
		// come before the others.
		_mainActivity = mainActivity;
		
		// Replaces any queue built so far, discarding entries added before this call.
		_notificationsList = new ArrayList<GameNotification>();
		
		// The service is stopped and the notification with id 1 removed before the stored state is
		// reset below.
		_mainActivity.stopService(new Intent(_mainActivity, BxService.class));

		NotificationManager notificationManager = (NotificationManager) _mainActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(1);
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(_mainActivity).edit();

		// '0#' is the serialized empty list and the same default GetNextGameNotification reads, so
		// it finds nothing to send; the start time and repeat counter go back to 0.
		editor.putString("game_notifications_list", "0#");
		editor.putLong("game_notifications_service_init_time", 0);
		editor.putInt("game_notifications_current_repeats", 0);
		
		editor.commit();
		
	}
	
	///////////////////////////
	
	public static void InitGameNotificationsService(){
		
		// If InitGameNotifications has not stored an activity, the call does nothing.
		if (_mainActivity != null) {
			
			_mainActivity.stopService(new Intent(_mainActivity, BxService.class));
			
			// Wall-clock milliseconds; GetNextGameNotification measures each entry's time, in
			// seconds, from this stamp.
			long time = Calendar.getInstance().getTimeInMillis();
			
			// Both values are seconds with default 3600: the first is the delay before the first
			// alarm, the second the interval between alarms.
			final int gameNotificationsMinTime = PreferenceManager
					.getDefaultSharedPreferences(_mainActivity)
					.getInt("game_notifications_min_time", 3600);
			
			final int gameNotificationsRepeatTime = PreferenceManager
					.getDefaultSharedPreferences(_mainActivity)
					.getInt("game_notifications_repeat_time", 3600);
			
			
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(_mainActivity).edit();
		
			editor.putLong("game_notifications_service_init_time", time);
			
			// commit writes synchronously, so the stamp is stored before the list is saved and the
			// alarm is set.
			editor.commit();
			
			// If the queue is null, the save returns early and the previously stored string stays.
			GameNotificationsManager.SaveNotificationsList(_mainActivity, _notificationsList);
			
			_mainActivity.runOnUiThread(new Runnable() {
				
				public void run() {
					
					AlarmManager service = (AlarmManager) _mainActivity
							.getApplicationContext()
							.getSystemService(Context.ALARM_SERVICE);
					
					
					Intent i = new Intent(
							_mainActivity.getApplicationContext(),
							StartBxService.class);
					
					// FLAG_CANCEL_CURRENT with request code 0 cancels the PendingIntent from any
					// earlier call, so an alarm set by an earlier call no longer fires.
					PendingIntent pending = PendingIntent
							.getBroadcast(_mainActivity
									.getApplicationContext(), 0, i,
									PendingIntent.FLAG_CANCEL_CURRENT);
					
					
					
					Calendar cal = Calendar.getInstance();
					
					// First alarm fires after the minimum notification time
					cal.add(Calendar.SECOND, gameNotificationsMinTime);
					
					// RTC_WAKEUP uses wall-clock time and wakes the device; the interval is
					// converted from seconds to milliseconds, so 3600 becomes 3600000.
					service.setRepeating(AlarmManager.RTC_WAKEUP, cal
							.getTimeInMillis(),
							gameNotificationsRepeatTime * 1000, pending);
					
					
				}
				
			});
			
			
		}
		
		
		
		
	}
	
	///////////////////////////
	
	private static void SaveNotificationsList(Context context, List<GameNotification> notificationsList){
		
		// A null context or queue leaves the stored string untouched.
		if (context == null || notificationsList == null) {
			return;
		}
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();

		// The format is the count and '#', then seven '#'-terminated fields per entry: title,
		// message, time, priority, repeats, icon name, id. For example, one entry gives
		// '1#Hi#Play#60#0#2#icon#5#'. Text fields must not contain '#', since the reader splits on
		// it.
		String line = "";

		line += notificationsList.size() + "#";
		
		for (int i = 0; i < notificationsList.size(); i++) {
			
			GameNotification notification = notificationsList.get(i);
			
			line += notification.get_gameNotificationTitle() + "#";
			line += notification.get_gameNotificationMessage() + "#";
			line += notification.get_gameNotificationTime() + "#";
			line += notification.get_gameNotificationPriority() + "#";
			line += notification.get_gameNotificationRepeats() + "#";
			line += notification.get_gameNotificationIconName() + "#";
			line += notification.get_gameNotificationId() + "#";
			
			// This is overwritten on each pass, so the stored value ends up as the last entry's id
			// plus 1; an empty list leaves the old value.
			editor.putInt("game_notifications_lastid", notification.get_gameNotificationId() + 1);
			
		}
		
		
		editor.putString("game_notifications_list", line);
		
		editor.commit();
		
		Log.v("BxAds", "Saving notification list: - " + line);
		
		
		
	}
	
	///////////////////////////
	
	public static GameNotification GetNextGameNotification(Context context){
		
		Log.v("BxAds", "GameNotifications - Line: "
				+ PreferenceManager
						.getDefaultSharedPreferences(context)
						.getString("game_notifications_list", "0#")
				);
		
		// A missing key falls back to '0#', which yields a count of 0 and a null result. split
		// drops the empty piece after the final '#', so '1#Hi#Play#60#0#2#icon#5#' gives eight
		// elements.
		String[] stringList = PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString("game_notifications_list", "0#").split("#");

		int size = Integer.parseInt(stringList[0]);
		
		if (size > 0) {
		
			List<GameNotification> notificationsList = new ArrayList<GameNotification>();
			
			int i = 0;
			// Slot 0 holds the count, so entry fields start at 1 and each entry consumes exactly
			// seven slots, in the order they were saved.
			int index = 1;
		
			while(i < size){
				
				String title = stringList[index];
				index++;
				
				String message = stringList[index];
				index++;
				
				int time = Integer.parseInt(stringList[index]);
				index++;
				
				int priority = Integer.parseInt(stringList[index]);
				index++;
				
				int repeats = Integer.parseInt(stringList[index]);
				index++;
				
				String iconName = stringList[index];
				index++;
				
				int id = Integer.parseInt(stringList[index]);
				index++;
				
				GameNotification notification = new GameNotification(title, message, time, priority, repeats, iconName, id);
				
				notificationsList.add(notification);
				
				Log.v("BxAds", "GameNotifications - Added to list");
				
				i++;
				
			}
			
			// Selection, update and re-saving happen in the private overload, which only runs for
			// a count above 0.
			return GameNotificationsManager.GetNextGameNotification(context, notificationsList);
			
		}
		
		return null;
		
		
		
	}
	
	///////////////////////////
	
	private static GameNotification GetNextGameNotification(Context context, List<GameNotification> notificationsList){
		
		if (notificationsList == null) {
			
			return null;
			
		}
		
		GameNotification currentNotification = null;
		
		// This is the stamp from InitGameNotificationsService. When it is 0, as after
		// InitGameNotifications, elapsed time equals the whole current epoch time, so every entry
		// counts as due.
		long initTime = PreferenceManager
				.getDefaultSharedPreferences(context)
				.getLong("game_notifications_service_init_time", 0);
		
		long currentTime = Calendar.getInstance().getTimeInMillis();
		
		int index = -1;
		
		// A candidate needs a priority strictly above the best so far and above -9999, so among
		// equal priorities the earliest entry in the list wins.
		int currentPriority = -9999;
		
		for (int i = 0; i < notificationsList.size(); i++) {
			
			GameNotification notification = notificationsList.get(i);

			Log.v("BxAds", "GameNotifications - Going to check the time");
			
			// An entry is due when elapsed milliseconds reach its time in seconds times 1000. For
			// example, with 7200000 ms elapsed, a time of 3600 is due and one of 10800 is not.
			// Among due entries with non-negative repeats, the highest priority is chosen.
			if (currentTime - initTime >= (notification.get_gameNotificationTime() * 1000)
					&& notification.get_gameNotificationPriority() > currentPriority) {
			
				Log.v("BxAds", "GameNotifications - Time Passed. Going to check repeats");
				
				if (notification.get_gameNotificationRepeats() >= 0) {

					Log.v("BxAds", "GameNotifications - Repeats Passed. Sending...");
					
					currentPriority = notification.get_gameNotificationPriority();
					
					currentNotification = notification;
					index = i;

				}
				
			}
			
			
		}
		
		// Only the chosen entry is updated. It is removed if its repeat count is negative after
		// Update, and the list is saved so the next call sees the change. When nothing is due,
		// nothing is saved and null is returned.
		if (index != -1) {
			
			currentNotification.Update();
			
			if (currentNotification.get_gameNotificationRepeats() < 0) {
				
				notificationsList.remove(index);
				
			}
			
			GameNotificationsManager.SaveNotificationsList(context, notificationsList);
			
		}
		
		return currentNotification;
		
		
		
	}
	
	///////////////////////////
	
	private static class CustomComparator implements Comparator<GameNotification> {
	    @Override
	    public int compare(GameNotification first, GameNotification second) {
	    	
	    	// A larger time sorts first, so 3600 comes before 60; Collections.sort is stable, so
	    	// equal times keep their order.
	    	if (first.get_gameNotificationTime() > second.get_gameNotificationTime()) {
	    		
	    		return -1;
	    		
	    	}else if (first.get_gameNotificationTime() == second.get_gameNotificationTime()) {
				
	    		return 0;
	    		
			}else {
				
				return 1;
				
			}
	    	
	    		    	
	    	
	    }
	    
	    
	}
	
	///////////////////////////
	
	public static void ClearNotifications(){
		
		// Only the in-memory queue is emptied; the string already saved in preferences stays until
		// the next save.
		if (_notificationsList != null) {
			_notificationsList.clear();
		}
				
	}
	
	
}
