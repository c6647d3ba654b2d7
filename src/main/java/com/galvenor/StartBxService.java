package com.galvenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the game notifications alarm set by GameNotificationsManager and starts BxService,
 * which posts the next due notification.
 */
public class StartBxService extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		context.startService(new Intent(context, BxService.class));
		
	}
	
}
