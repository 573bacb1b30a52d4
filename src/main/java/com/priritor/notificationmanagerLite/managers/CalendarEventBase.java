/*
 * Holds one calendar event's fields for CalendarEvent to fill in and for callers to read through
 * plain getters, none of which computes anything.
 */
package com.priritor.notificationmanagerLite.managers;

import java.util.TimeZone;

public class CalendarEventBase
{
	protected String			name;
	/**
	 * Milliseconds: CalendarEvent.isValid subtracts dtstart from dtend and compares the result
	 * with 8*3600000.
	 */
	protected long				dtstart, dtend;
	protected String			rrule = null;
	protected String			duration = null;
	protected TimeZone			timeZone = null;
    protected int               visibility = 0;
    protected int               transparency = 0;
		
	public int getTransparency() {
		return transparency;
	}

	public int getVisibility() {
		return visibility;
	}

	public String getName()
	{
		return name;
	}
	
	public long getDtstart()
	{
		return dtstart;
	}
	
	public long getDtend()
	{
		return dtend;
	}
	
	public String getRrule()
	{
		return rrule;
	}
	
	public String getDuration()
	{
		return duration;
	}
}
