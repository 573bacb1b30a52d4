package com.priritor.notificationmanagerLite.managers;

import com.priritor.notificationmanagerLite.TimeProfile;

import java.util.List;

public interface IProfileManager 
{
		/**
		 * Returns the name of the profile at the given list index.
		 */
		public String getProfileNameFromPosition(int position);
		
	 	/**
		 * Terminates any resources held by that singleton
		 */
		public void die();
	
	 	/**
		 * Loads stored profiles
		 */
		public void loadProfiles();
		
	 	/**
		 * Saves stored profiles
		 */
		public void storeProfiles();
		
	 	/**
		 * Returns the enabled profile covering the current time of day.
		 * @return Returns active profile if any. Returns null if no profile available.
		 */
		public TimeProfile getActiveProfile();
		
		/**
		 * Same as getActiveProfile(), but for an explicit time of day, given as an hour from 0 to
		 * 23 and a minute from 0 to 59.
		 */
		public TimeProfile getActiveProfile(int hours, int minutes);
		
	 	/**
		 * Returns calendar profile if it exists within all available profiles
		 * @return TimeProfile. Returns an empty profile if no calendar profile in list. Otherwise returns an actual calendar profile.
		 */
		public TimeProfile getCalendarProfile();
	
	 	/**
		 * Returns profile based on profile name
		 * @param name Name of profile to be fetched
		 * @return TimeProfile. TimeProfile if profile found. An empty profile if no profile of provided name was found.
		 */
		public TimeProfile getProfileFromName(String name);
		
	 	/**
		 * Returns collection of all available profiles
		 * @return List. List of all timeprofiles available.
		 */
		public List<TimeProfile> getTimeProfiles();
		
	 	/**
		 * Add new profile
		 * @param timeProfile The profileobject that will be added
		 */
		public void addProfile(TimeProfile timeProfile);
		
	 	/**
		 * Checks if new profile collides with any existing profile
		 * @param newProfile The profileobject that will be added
		 * @return True if collision detected, otherwise false
		 */
		public boolean collisionDetect(TimeProfile newProfile);
		
		 /**
		 * Returns the length of a profile in minutes.
		 * @param profile The profileobject to return length from
		 * @return Length of profile in minutes.
		 */
		public int getProfileDuration(TimeProfile profile);
}
