/*
 * Describes one scheduled profile: a name, start and end times held as Time objects, a
 * SoundProfile snapshot, a type, a UUID and an enabled flag. The getters turn the times into
 * display text using the device's time format. They also build a one-line summary of the
 * snapshot's volumes and vibration, which ProfileAdapter shows in each row. Constructing a profile
 * needs ContextManager's context to be set, and the summary relies on SoundManager.
 */
package com.priritor.notificationmanagerLite;

import android.media.AudioManager;
import android.text.format.DateFormat;

import com.priritor.notificationmanagerLite.managers.ContextManager;
import com.priritor.notificationmanagerLite.managers.LM;
import com.priritor.notificationmanagerLite.managers.SoundManager;
import com.priritor.notificationmanagerLite.managers.Time;

import java.util.Date;
import java.util.UUID;

public class TimeProfile implements Cloneable {
	public enum ProfileType
	{
		USER_SPECIFIED_TIME_PROFILE,
		CALENDAR_PROFILE
	}
	
	/**
	 * Shown in place of a time when formatting throws.
	 */
	private static String UNKNOWN_TIME = "??:??";
	
	private String name = "";
	
	private Time startTime = new Time();
	private Time endTime = new Time();
	
	public SoundProfile volumeSnapshot = new SoundProfile();

	private ProfileType type;
	private String uuid;
	private boolean enabled = true;
	
	//Time formatter
	private transient java.text.DateFormat timeFormatter = DateFormat.getTimeFormat(ContextManager.get().getApplicationContext());

	/**
	 * Leaves type and uuid null and name empty; the start and end times stay at whatever new
	 * Time() holds.
	 */
	public TimeProfile() {
		
	}
	
	public TimeProfile (String name)
	{
		this.name = name;
		this.type = ProfileType.USER_SPECIFIED_TIME_PROFILE;
		this.setStartHour(0);
		this.setEndHour(0);
		this.setStartMinute(0);
		this.setEndMinute(0);
		// Each profile built this way gets a fresh random UUID.
		this.uuid = UUID.randomUUID().toString();
	}
	
	/**
	 * The snapshot and both times are copied, so editing the clone's volumes or hours leaves the
	 * original unchanged; name and uuid stay shared, which is harmless because strings cannot
	 * change.
	 */
	public Object clone() throws CloneNotSupportedException {
		TimeProfile clone = (TimeProfile)super.clone();
		
		clone.volumeSnapshot = (SoundProfile)volumeSnapshot.clone();
		
		clone.startTime = (Time)this.startTime.clone();
		clone.endTime = (Time)this.endTime.clone();
		
		return clone;
	}
	
	
	public void setStartHour(int hour)
	{
		this.startTime.setHour(hour);
	}
	
	public void setStartMinute(int minute)
	{
		this.startTime.setMinute(minute);
	}
	
	public int getStartHour()
	{
		return this.startTime.getHour();
	}
	
	public int getStartMinute()
	{
		return this.startTime.getMinute();
	}
	
	public long getStartTimeInMillis()
	{
		return this.startTime.getTimeInMillis();
	}
	
	public void setEndHour(int hour)
	{
		this.endTime.setHour(hour);
	}
	
	public void setEndMinute(int minute)
	{
		this.endTime.setMinute(minute);
	}
	
	public int getEndHour()
	{
		return this.endTime.getHour();
	}
	
	public int getEndMinute()
	{
		return this.endTime.getMinute();
	}
	
	public long getEndTimeInMillis()
	{
		return this.endTime.getTimeInMillis();
	}
	
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}

	public void setProfileType(ProfileType type) {
		this.type = type;
	}
	
	public ProfileType getProfileType()
	{
		return this.type;
	}
	
	public String getUuid() {
		return this.uuid;
	}
	
	public String getStartTime()
	{
		String startTimeString = UNKNOWN_TIME;
		
		try
		{
			// A Date for today with the stored hour and minute; the seconds keep their current
			// value, but the formatter shows only hours and minutes. For example, a start of 7:05
			// prints as 07:05 or 7:05 AM depending on the device setting.
			Date startTimeDate = new Date();
			startTimeDate.setHours(this.startTime.getHour());
			startTimeDate.setMinutes(this.startTime.getMinute());
			
			startTimeString = this.timeFormatter.format(startTimeDate.getTime());
		}
		catch (Exception e)
		{
			LM.get().log("getStartTime", e.getMessage());
		}
		
		return startTimeString;
	}
	
	public String getEndTime()
	{
		String endTimeString = UNKNOWN_TIME;
		
		try
		{
			Date endTimeDate = new Date();
			endTimeDate.setHours(this.endTime.getHour());
			endTimeDate.setMinutes(this.endTime.getMinute());
			
			endTimeString = this.timeFormatter.format(endTimeDate.getTime());
		}
		catch (Exception e)
		{
			LM.get().log("getEndTime", e.getMessage());
		}
		
		return endTimeString;
	}
	
	public String getTimeDuration()
	{
		String duration = UNKNOWN_TIME;
		
		try
		{
			// getStartTime and getEndTime catch their own errors, so a side that fails appears as
			// ??:?? inside the range, for example 07:00 - ??:??.
			duration = this.getStartTime() + " - " + this.getEndTime();
		}
		catch (Exception e)
		{
			LM.get().log("getTimeDuration", e.getMessage());
		}
		
		return duration;
	}
	
	//Fetched from the sound saved
	public String getVolumeSettingsString()
	{
		StringBuilder strBuilder = new StringBuilder();
		SoundManager sound = SoundManager.get();
		
		strBuilder.append("Ringer: ");
		// Each stored level is passed to SoundManager together with its stream type to produce the
		// text.
		strBuilder.append(sound.getVolumeString(this.volumeSnapshot.streamRingVolume, AudioManager.STREAM_RING));
		strBuilder.append(", notifications: ");
        strBuilder.append(sound.getVolumeString(this.volumeSnapshot.streamNotificationVolume, AudioManager.STREAM_NOTIFICATION));
        strBuilder.append(", system: ");
        strBuilder.append(sound.getVolumeString(this.volumeSnapshot.streamSystemVolume, AudioManager.STREAM_SYSTEM));
        strBuilder.append(", vibration: ");

        // With ringerVibration true and notificationVibration false the summary ends in
        // "vibration: ringer"; with both true it ends in "ringer, notifications", and with neither
        // it ends in "off".
        if (this.volumeSnapshot.ringerVibration == true && this.volumeSnapshot.notificationVibration == true)
        {
        	strBuilder.append("ringer, notifications");
        }
        else if (this.volumeSnapshot.ringerVibration == true)
        {
        	strBuilder.append("ringer");
        }
        else if (this.volumeSnapshot.notificationVibration == true)
        {
        	strBuilder.append("notifications");
        }
        else
        {
        	strBuilder.append("off");
        }
        
        return strBuilder.toString();
	}
}
