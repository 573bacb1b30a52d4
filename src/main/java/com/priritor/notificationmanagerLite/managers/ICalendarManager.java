package com.priritor.notificationmanagerLite.managers;

import android.content.Context;

import java.util.List;

/**
 * Calendar access behind a singleton. Implementations are reset via die().
 */
public interface ICalendarManager
{
 	/**
	 * Terminates any resources held by that singleton
	 */
	public void die();	
			
	/**
	 * Fetches any events from calendar that are running at the given time
	 * @return Returns list of CalendarEvent objects
	 */	
	public List<CalendarEvent> getCurrentEvents(Context ac, long millisecs);
}
