/*
 * Turns each alarm broadcast into a start request for ProfileService carrying the
 * updateStateMachine extra, so the service's onStart runs a state update; any failure goes to
 * LM.get().logE.
 */
package com.priritor.notificationmanagerLite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priritor.notificationmanagerLite.managers.LM;

//Must be registered in AndroidManifest
public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
		try
		{
			Intent service = new Intent(context, ProfileService.class);
			
			service.putExtra("updateStateMachine", true);		
			context.startService(service);
		}
		catch (Exception e)
		{
			LM.get().logE(e);
		}
    }
}
