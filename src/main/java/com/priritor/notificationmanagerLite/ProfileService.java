/*
 * Keeps the profile state machine running on a timer. onCreate schedules a repeating one-minute
 * alarm and an immediate one-shot alarm, both broadcasting to AlarmReceiver. AlarmReceiver
 * restarts this service with the updateStateMachine extra, so onStart calls updateStates. Bound
 * clients drive the service through SoundProfileControl, which can request an immediate update,
 * dismiss active profiles, report the active profile's name or stop everything. Both stop paths
 * cancel the two alarms and release the state machine.
 */
package com.priritor.notificationmanagerLite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.priritor.notificationmanagerLite.managers.CalendarManager;
import com.priritor.notificationmanagerLite.managers.ContextManager;
import com.priritor.notificationmanagerLite.managers.LM;
import com.priritor.notificationmanagerLite.managers.ProfileManager;
import com.priritor.notificationmanagerLite.profilestatemachine.ProfileStateMachine;
import com.priritor.notificationmanagerLite.profilestatemachine.ProfileStatesHandlerFactory;

import java.util.Date;

public class ProfileService extends Service {

	/**
	 * Binder returned from onBind; each method logs its exception instead of letting it reach the
	 * caller.
	 */
	public class SoundProfileControl extends Binder implements IServiceController {
		
		@Override
		public void notifyProfilesChanged() {
			try
			{
				scheduleOneTimeUpdate();
			}
			catch (Exception e)
			{
				LM.get().logE(e);
			}
		}
		
		@Override
		public void dismissActiveProfiles() {
			try {
				stateMachine.dismissActiveProfiles();
				scheduleOneTimeUpdate();
			}
			catch (Exception e) {
				LM.get().logE(e);
			}
		}
		
		@Override
		public void stopService() {
			try
			{
				stopSelf();
				stopAllAlarmRequests();
				
				//Stop all children (to release resources)
				stateMachine.die(); 
				
				// Once the field is null, onDestroy skips a second die, and later binder calls
				// that use the state machine throw and are logged; getActiveProfileName then
				// returns its default text.
				stateMachine = null;
			}
			catch (Exception e)
			{
				LM.get().logE(e);
			}
		}
		
		@Override
		public void updateStateMachine() {
			try
			{
				stateMachine.updateStates();
			}
			catch (Exception e)
			{
				LM.get().logE(e);
			}
		}
		
		
		@Override
		public String getActiveProfileName() {
			// Calendar profiles take precedence over user profiles; if neither is active, or no
			// active user profile is found, this default is returned.
			String activeProfileName = "No profile active";
			
			try {
				if (stateMachine.calendarProfileActive())
				{
					activeProfileName = "Calendar profile";
				}
				else if (stateMachine.userProfileActive())
				{
					TimeProfile activeProfile = ProfileManager.get().getActiveProfile();
				
					if (activeProfile != null)
					{
						activeProfileName = activeProfile.getName();
					}
				}
			}
			catch (Exception e)
			{
				LM.get().logE(e);
			}
			
			return activeProfileName;
		}
	}
	
	
	private SoundProfileControl controller = new SoundProfileControl();
	private ProfileStateMachine stateMachine = new ProfileStateMachine(ProfileManager.get(),
																	   CalendarManager.get(),
																	   ProfileStatesHandlerFactory.createStatesHandlers());
	
	private ContextManager ctx = ContextManager.get();
	/**
	 * Field initializers run when the service object is constructed, so the application context
	 * must already be set in ContextManager.
	 */
	private AlarmManager alarm = (AlarmManager)ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	private PendingIntent minuteIntent = null;
	private PendingIntent oneTimeShotIntent = null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return this.controller;
	}
	
	@Override
	public void onStart(Intent intent, int startID)
	{
		try
		{
			LM.get().log("onStart", "Service is started");
			
			super.onStart(intent, startID);
			
			if (intent.getExtras() != null) {
				if (intent.getExtras().containsKey("updateStateMachine"))
				{
					LM.get().log("onStart", "Update state machine requested");
					this.stateMachine.updateStates();
				}
			}
		}
		catch (Exception e)
		{
			LM.get().logE(e);
		}
	}
	
	@Override
	public void onCreate()
	{
		try
		{
			LM.get().log("onCreate", "Service is created");

			super.onCreate();
		
			//Calculate the next minute (UTC)
			Date curDateUtc = new Date (System.currentTimeMillis());
			Date curDateRTC = new Date (SystemClock.elapsedRealtime());
		
			// Seconds come from wall-clock time, but the trigger is placed on the elapsed-realtime
			// clock the alarm uses. At 12:00:42, 60 - 42 = 18, so the first alarm fires 18 + 1 =
			// 19 seconds from now, at about 12:01:01.
			int sToNextWholeMinute = 60 - curDateUtc.getSeconds();
		
			//Set the alarm to trigger one second into the next whole minute
			Date nextTimeRTC = new Date (curDateRTC.getTime() + (sToNextWholeMinute
															  * 1000) + 1000L);
		
			this.minuteIntent = PendingIntent.getBroadcast(this.ctx.getApplicationContext(), 0,
														   new Intent(this.ctx.getApplicationContext(), AlarmReceiver.class), 
														   0);

			// Request codes 0 and 1 keep the two PendingIntents distinct, so setting or cancelling
			// the one-shot does not touch the repeating alarm, even though both target
			// AlarmReceiver.
			this.oneTimeShotIntent = PendingIntent.getBroadcast(this.ctx.getApplicationContext(), 1,
					   									        new Intent(this.ctx.getApplicationContext(), AlarmReceiver.class), 
					   											0);
		
		
			// Fifteen minutes divided by 15 gives a repeat interval of 60,000 ms.
			this.alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTimeRTC.getTime(), AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15, this.minuteIntent);

		
			scheduleOneTimeUpdate();
		}
		catch (Exception ex)
		{
			LM.get().logE(ex);
		}
		
	}
	
	private void scheduleOneTimeUpdate()
	{
		// Fires at once; because the same PendingIntent is reused, a new call replaces any
		// one-shot still pending.
		this.alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), this.oneTimeShotIntent);
	}

	
	private void stopAllAlarmRequests()
	{
		try
		{
			this.alarm.cancel(this.oneTimeShotIntent);
		
			this.alarm.cancel(this.minuteIntent);
		}
		catch (Exception e)
		{
			LM.get().logE(e);
		}
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			LM.get().log("onDestroy", "Service was destroyed");
			
			stopAllAlarmRequests();
			
			// Stopped other than through stopService, the states are still left and released.
			if (stateMachine != null)
				stateMachine.die();
			
			super.onDestroy();
		}
		catch (Exception ex)
		{
			LM.get().logE(ex);
		}
	}
}
