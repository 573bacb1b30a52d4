/*
 * Reads and applies the notification, ring and system stream volumes and the ringer and
 * notification vibrate settings through Android's AudioManager, using the context held by
 * ContextManager. SoundProfile carries these values both ways: getSoundProfile fills one from the
 * device, and setSoundProfile pushes one back. getStreamVolumeMax supplies stream maximums for the
 * default profiles and for getVolumeString's labels. Each method looks up AudioManager again on
 * every call, so the context must be set first.
 */
package com.priritor.notificationmanagerLite.managers;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.priritor.notificationmanagerLite.SoundProfile;

public class SoundManager
{
	private static SoundManager 	instance=null;
	
	private SoundManager() {}
	
	public void die()
	{}
	
	public static SoundManager get()
	{
		if (instance==null)
			instance  =new SoundManager();
		return instance;
	}
	
	public int getStreamVolumeMax(int stream)
	{
		// A null application context makes this call throw. Callers such as createDefaultProfiles
		// and getVolumeString catch the exception.
		AudioManager AM = (AudioManager) ContextManager.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		return AM.getStreamMaxVolume( stream );
	}
	
	public SoundProfile getSoundProfile()
	{
		// If a read fails, the profile is still returned, keeping values read so far and
		// SoundProfile's defaults for the rest.
		SoundProfile P = new SoundProfile();
		try {
			AudioManager AM = (AudioManager) ContextManager.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			P.streamNotificationVolume = AM.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			P.streamRingVolume = AM.getStreamVolume(AudioManager.STREAM_RING);
			P.streamSystemVolume = AM.getStreamVolume(AudioManager.STREAM_SYSTEM);
			// VIBRATE_SETTING_ON is treated as on, and any other value as off.
			P.ringerVibration = (AM.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON ? true : false);
			P.notificationVibration = (AM.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON ? true : false);
		}
		catch (Exception e) { LM.get().log("getSoundSettings", e.getMessage()); }
		return P;
	}
		
	public void setSoundProfile(SoundProfile P)
	{
		// Need to turn off notification using ring volume
		try {
			// Setting this to 0 lets the notification stream keep its own volume rather than
			// following the ring volume. It sits in its own try block, so a failure here does not
			// stop the volumes below from being applied.
			Settings.System.putInt(ContextManager.get().getApplicationContext().getContentResolver(), "notifications_use_ring_volume", 0);
		}
		catch (Exception e) { LM.get().log("setSoundProfile", e.getMessage()); }

		try {
			AudioManager AM = (AudioManager)ContextManager.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			// Normal ringer mode comes first, so the volumes set next are not overridden by silent
			// or vibrate mode. A flags value of 0 shows no volume panel and plays no sound.
			AM.setRingerMode( AudioManager.RINGER_MODE_NORMAL );
			AM.setStreamVolume(AudioManager.STREAM_NOTIFICATION, P.streamNotificationVolume, 0);
			AM.setStreamVolume(AudioManager.STREAM_RING, P.streamRingVolume, 0);
			AM.setStreamVolume( AudioManager.STREAM_SYSTEM, P.streamSystemVolume, 0);
			
			AM.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, (P.ringerVibration ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF));
			AM.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, (P.notificationVibration ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF));
		}
		catch (Exception e) { LM.get().log("setSoundSettings", e.getMessage()); }
	}

	public String getVolumeString(int vol, int streamType)
	{
		String str = "unknown";
		// A volume of 0 returns "off" without looking up the stream maximum.
		if (vol==0)
			return "off";
		try {
			// The ratio is computed in float. With a maximum of 7, volume 2 gives 0.286 (low), 4
			// gives 0.571 (medium) and 5 gives 0.714 (high); a failed lookup leaves "unknown".
			float streamvolume = (float) vol / getStreamVolumeMax(streamType);  
			if (streamvolume>0 && streamvolume<0.3)
				str = "low";
			else if (streamvolume>=0.3 && streamvolume<0.6)
				str = "medium";
			else if (streamvolume>=0.6 && streamvolume<0.8)
				str = "high";
			else if (streamvolume>=0.8)
				str = "very high";
		}
		catch (Exception e) { LM.get().log("getVolumeString", e.getMessage()); }
        return str;
	}
}
