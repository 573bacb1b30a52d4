/*
 * Keeps the app's time profiles in an in-memory list and persists them as pretty-printed Gson JSON
 * in a private app file. loadProfiles fills the list from that file, or creates and stores
 * defaults when the file is missing or empty, and storeProfiles writes it back. Start and end
 * times become minutes of the day, and profiles that cross midnight wrap past 1440.
 * getActiveProfile returns the first enabled profile that covers a time, and collisionDetect
 * guards addProfile against overlapping schedules. The ContextManager context must be set before
 * load or store.
 */
package com.priritor.notificationmanagerLite.managers;

import android.media.AudioManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.priritor.notificationmanagerLite.TimeProfile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProfileManager implements IProfileManager
{
	private static ProfileManager 	         instance=null;
	private static String                    PROFILE_FILE = "commikaelsetterbergprofilesstorage";
	
	/**
	 * Captured once at construction, so this manager keeps using that ContextManager instance.
	 */
	private ContextManager                   CM = ContextManager.get();
	/**
	 * The TypeToken carries the generic type, so Gson builds a LinkedList of TimeProfile and not a
	 * list of untyped maps.
	 */
	private Type                             collectionType = new TypeToken<LinkedList<TimeProfile>>(){}.getType();
	/**
	 * List order matters, because getActiveProfile and getCalendarProfile each return the first
	 * match.
	 */
	private LinkedList<TimeProfile>	         profiles = new LinkedList<TimeProfile>();
	
	private ProfileManager() {}

	/**
	 * A missing or empty file creates the default profiles. Any other failure logs the error and
	 * deletes the file, so the next load starts from defaults.
	 */
	public void loadProfiles()
	{
		FileInputStream fs = null;
		try {
		    // openFileInput throws FileNotFoundException when the file does not exist yet, which
		    // leads to the defaults branch.
		    fs = CM.getApplicationContext().openFileInput( PROFILE_FILE );
		    InputStreamReader isreader = new InputStreamReader( fs );
		    GsonBuilder gsonb = new GsonBuilder();
		    Gson gson  = gsonb.setPrettyPrinting().create();
		    // fromJson replaces the whole list, so profiles from an earlier load are discarded.
		    profiles = gson.fromJson(isreader, collectionType);
		    fs.close();
		    // An empty file yields null and holds no profiles, the same as a missing file.
		    if (profiles == null) { profiles = new LinkedList<TimeProfile>(); createDefaultProfiles(); }
		} catch (FileNotFoundException f) { createDefaultProfiles(); }
		catch (Exception e) { LM.get().log("ProfileManager.loadProfiles", e.getMessage() + "\n" + e.getStackTrace().toString()); 
			for (StackTraceElement STE: e.getStackTrace())
				LM.get().log("", STE.toString());
			// fs is still null when opening itself failed, and the exception from closing it is
			// swallowed.
			try { fs.close(); } catch (Exception c) { }
			CM.getApplicationContext().deleteFile( PROFILE_FILE ); }
	}
	
	public void die()
	{
		instance = null;
		// After die, the next get builds a fresh instance with an empty list, so loadProfiles must
		// be called again.
		profiles = null;
	}
	
	private void createDefaultProfiles()
	{
		try {
			SoundManager SM = SoundManager.get();

			// Clearing first makes the defaults replace the list and not add to it.
			profiles.clear();
			
			TimeProfile P = new TimeProfile("Calendar profile");
			P.setProfileType(TimeProfile.ProfileType.CALENDAR_PROFILE);
			P.volumeSnapshot.notificationVibration = true;
			P.volumeSnapshot.ringerVibration = true;
			// Each volume is 20 percent of the stream maximum, truncated by the int cast; a
			// maximum of 7 gives 1.4, stored as 1.
			P.volumeSnapshot.streamNotificationVolume =  (int) (SM.getStreamVolumeMax( AudioManager.STREAM_NOTIFICATION )*0.2);
			P.volumeSnapshot.streamRingVolume =  (int) (SM.getStreamVolumeMax( AudioManager.STREAM_RING )*0.2);
			P.volumeSnapshot.streamSystemVolume =  (int) (SM.getStreamVolumeMax( AudioManager.STREAM_SYSTEM )*0.2);
			// The calendar profile is added directly; collisionDetect would return false for it
			// anyway.
			profiles.add(P);
			
			TimeProfile event = new TimeProfile("Night");
			event.setStartHour(21);
			// The Night profile runs from 21 to 7 and wraps past midnight. Its only neighbour is
			// the calendar profile, which collisionDetect skips.
			event.setEndHour(7);
			event.volumeSnapshot.notificationVibration = false;
			event.volumeSnapshot.ringerVibration = false;
			event.volumeSnapshot.streamNotificationVolume = 0;
			event.volumeSnapshot.streamRingVolume = 0;
			event.volumeSnapshot.streamSystemVolume = 0;
			addProfile(event);
			
			// Storing here means the next loadProfiles finds a file and keeps these defaults.
			storeProfiles();
		}
		catch (Exception e) { LM.get().logE( e ); }
	}
	
	public TimeProfile getCalendarProfile()
	{
		for (TimeProfile P: profiles) {
			if (P.getProfileType() == TimeProfile.ProfileType.CALENDAR_PROFILE)
				return P;
		}
		// Create an empty calendar profile if no profile yet set
		TimeProfile P = new TimeProfile("Unknown calendar profile");
		// The profile built here is not added to the list or saved.
		P.setProfileType(TimeProfile.ProfileType.CALENDAR_PROFILE);
		return P;
	}
	
	public void storeProfiles()
	{
		FileOutputStream fs = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson  = gsonb.setPrettyPrinting().create();
		    String S  = gson.toJson( profiles, collectionType );
			LM.get().log("JSON", S);
		    // MODE_PRIVATE overwrites any earlier contents of the file.
		    fs = CM.getApplicationContext().openFileOutput( PROFILE_FILE, android.content.Context.MODE_PRIVATE );
		    OutputStreamWriter streamwriter = new OutputStreamWriter( fs );
		    streamwriter.write( S );
		    streamwriter.close();
		    fs.close();
		}
		catch (Exception e) { LM.get().logE( e ); 
			// fs is null when serializing failed before the file was opened.
			try { fs.close(); } catch (Exception c) { } }
	}
	
	public static ProfileManager get()
	{
		if (instance == null)
			instance = new ProfileManager();
		return instance;
	}
	
	synchronized public String getProfileNameFromPosition(int i)
	{
		String T = "";
		try {
			// An out-of-range index throws, is logged, and leaves the empty string as the result.
			T = profiles.get(i).getName();
		}
		catch (Exception e) {
			LM.get().logE(e);
		}
		return T;
	}
	
	synchronized public TimeProfile getProfileFromPosition(int i)
	{
		TimeProfile T = null;
		try {
			// An out-of-range index is logged and yields null.
			T = profiles.get(i);
		}
		catch (Exception e) {
			LM.get().logE(e);
		}
		return T;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers change this manager's state.
	 */
	synchronized public List<TimeProfile> getTimeProfiles() { return profiles; }
	
	synchronized public TimeProfile getProfileFromName(String str)
	{
	    for (Iterator<TimeProfile> i = profiles.iterator(); i.hasNext(); ) 
	    {
	    	TimeProfile E = i.next();
	    	// contentEquals matches exactly and is case-sensitive. When nothing matches, a new
	    	// unnamed profile that is not in the list is returned, never null.
	    	if (E.getName().contentEquals(str))
	    		return E;
	    }
		return new TimeProfile("");
	}
	
	synchronized public boolean profileNameUnique(TimeProfile profile)
	{
	    for (Iterator<TimeProfile> i = profiles.iterator(); i.hasNext(); ) 
	    {
	    	TimeProfile E = i.next();
	    	// Names are compared ignoring case. A match with the same uuid is the profile itself,
	    	// for example while it is being edited, and does not count as a duplicate.
	    	if (E.getName().equalsIgnoreCase(profile.getName())) {
	    		
	    		if (E.getUuid().compareTo(profile.getUuid()) != 0)
	    		    return false;
	    	}
	    }
		return true;
	}
	
	synchronized public TimeProfile getActiveProfile()
	{
		Calendar C = Calendar.getInstance();
		// Uses the device's local hour (0 to 23) and minute.
		return getActiveProfile(C.get(Calendar.HOUR_OF_DAY), C.get(Calendar.MINUTE));
	}
	
	synchronized public TimeProfile getActiveProfile(int currentHour, int currentMinute)
	{
	    for (Iterator<TimeProfile> i = profiles.iterator(); i.hasNext(); )
	    {
	    	TimeProfile E = i.next();
	    	
	    	if (!E.getEnabled()) // Skip disabled events
	    		continue;
	    		    		    	
	    	// currentTime is minute of day, for example 02:30 gives 150.
	    	long currentTime = minutes( currentHour, currentMinute);
	    	long eventStartTime = minutes( E.getStartHour(), E.getStartMinute());
	    	// This value is the profile's length in minutes, not an end time; a profile whose
	    	// start equals its end has length 0 and never matches.
	    	long eventEndTime = getProfileDuration(E);
		    	
	    	// Profile covers the current time, also when it started on the previous day
	        if ((currentTime>=eventStartTime && currentTime<(eventStartTime+eventEndTime)) ||
	        	(1440+currentTime>=eventStartTime && 1440+currentTime<(eventStartTime+eventEndTime)))
	            return E;
    	}
	    	
	    // Null means no enabled profile covers the given time.
	    return null;
	}
	
	public void addProfile(TimeProfile event)
	{
		// A rejected profile is only logged, and the void return gives callers no sign that it was
		// dropped.
		if (collisionDetect(event))
			LM.get().log("addProfile", "Cannot add profile " + event.getName() + " to list of profiles. Collision detected");
	    else
	    	profiles.add(event);
	}
	
	public void removeProfile(TimeProfile event)
	{
		try {
			// remove uses TimeProfile.equals and drops the first equal element. An absent profile
			// leaves the list unchanged.
			profiles.remove(event);
		}
		catch (Exception e) { LM.get().logE(e); }
	}

	public void updateProfile(TimeProfile fromEvent, TimeProfile toEvent)
	{
		try {
		    int i = profiles.indexOf(fromEvent);
		    if (i != -1) {
		    	// Replacing in place keeps the list position, so priority in getActiveProfile is
		    	// unchanged. This path does not run collisionDetect.
		    	profiles.set(i, toEvent);
		    }
		}
		catch (Exception e) { LM.get().logE(e); }
	}
	
	/**
	 * Checks overlap on a 48-hour line. The new profile is tested at its own start time and again
	 * shifted by one day each way (+1440 and -1440), against the existing profile's unshifted
	 * interval.
	 */
	public boolean collisionDetect(TimeProfile newEvent)
	{
		// Calendar profiles have no fixed hours, so they never collide and are never checked
		// against others.
		if (newEvent.getProfileType() == TimeProfile.ProfileType.CALENDAR_PROFILE)
			return false;
	    for (Iterator<TimeProfile> i = profiles.iterator(); i.hasNext(); )
	    {
	    	TimeProfile E = i.next();
	    	// Skipping the same uuid lets an edited profile be checked without colliding with its
	    	// own stored copy.
	    	if (E.getUuid().equalsIgnoreCase(newEvent.getUuid()))
	    		continue;
	    	if (E.getProfileType() == TimeProfile.ProfileType.CALENDAR_PROFILE)
	    		continue;

		        // Calculate minute-of-day for each profile
		        int existingEventStartTime = minutes(E.getStartHour(), E.getStartMinute());
		        // For a profile that wraps past midnight the end exceeds 1440; Night gives
		        // 1260+600=1860.
		        int existingEventEndTime = existingEventStartTime + getProfileDuration(E);
		        int newEventStartTime = minutes(newEvent.getStartHour(), newEvent.getStartMinute());
		        int newEventEndTime = newEventStartTime + getProfileDuration(newEvent);
		        
		        // Example: New 06:00-08:00 is 360 to 480; shifted by 1440 it becomes 1800 to 1920.
		        // Its start of 1800 falls inside Night's 1260 to 1860, so it collides.
		        int startTime[] = new int[] { newEventStartTime, newEventStartTime+1440, newEventStartTime-1440 };
		        int endTime[] = new int[] { newEventEndTime, newEventEndTime+1440, newEventEndTime-1440 };
		        
		        for (int x=0; x<startTime.length; x++)
		        {
		        	newEventStartTime = startTime[x];
		        	newEventEndTime = endTime[x];
			        // First check simple collision between profiles from day to day
			        if (newEventStartTime>=existingEventStartTime && newEventStartTime<existingEventEndTime)
			            return true;
			        if (newEventEndTime>existingEventStartTime && newEventEndTime<=existingEventEndTime)
			            return true;
			        
			        // Check profile endtime from to day to next day e.g. 21pm-07am
			        if (newEvent.getEndHour() < newEvent.getStartHour()) {
			        	// A wrapping new profile also has its clock end, for example 07:00 as 420,
			        	// tested against the existing interval.
			        	int newEventEndTimePreciseTime = minutes(newEvent.getEndHour(), newEvent.getEndMinute());
			        	if (newEventEndTimePreciseTime>existingEventStartTime && newEventEndTimePreciseTime<=existingEventEndTime)
			        		return true;
			        }
			        
			        // New profile completely overlaps existing profile
			        if (newEventStartTime<=existingEventStartTime && newEventEndTime>=existingEventEndTime)
			            return true;
		        }
	    }
	    return false; // No collision detected
	}
	
	public int getProfileDuration(TimeProfile P) {
		int duration = 0;
		// 09:30-11:15 gives minutes(2, -15) = 105. The negative minute difference works because
		// minutes only multiplies and adds. Equal start and end gives 0.
		if (minutes( P.getEndHour(), P.getEndMinute()) >= minutes( P.getStartHour(), P.getStartMinute()))
			duration = minutes( P.getEndHour()-P.getStartHour(), P.getEndMinute()-P.getStartMinute() );
		else
		    duration = minutes( (24-P.getStartHour()) + P.getEndHour(), P.getEndMinute()-P.getStartMinute() );
		return duration;
	}
	
	private static int minutes(int hours, int mins)
	{
		// No range check: minutes(10, -15) is 585 and minutes(26, 0) is 1560.
		return hours*60+mins;
	}
}
