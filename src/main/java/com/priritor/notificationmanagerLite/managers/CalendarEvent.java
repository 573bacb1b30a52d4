package com.priritor.notificationmanagerLite.managers;

import android.database.Cursor;

import java.util.TimeZone;

public class CalendarEvent extends CalendarEventBase
{
	public CalendarEvent(String name, long dtstart, long dtend)
	{
		this.name = name;
		this.dtstart = dtstart;
		this.dtend = dtend;
		this.timeZone = TimeZone.getTimeZone("UTC");
	}
	
	/**
	 * Fills fields from the cursor's current row. If any column read throws, the rest keep their
	 * defaults and the error is only logged.
	 */
	public CalendarEvent(Cursor Event)
	{
		int names = Event.getColumnIndex( "title" );
		int dstart = Event.getColumnIndex( "dtstart" );
		int dend = Event.getColumnIndex( "dtend" );
		int rr = Event.getColumnIndex("rrule");
		int durs = Event.getColumnIndex("duration");
		int viz = Event.getColumnIndex( "visibility" );
		int tran = Event.getColumnIndex( "transparency" );
		try
		{
			name = Event.getString(names);
			dtstart = Event.getLong(dstart);
			dtend = Event.getLong(dend);
			rrule = Event.getString(rr);
			duration = Event.getString(durs);				
			visibility = Event.getInt(viz);
	        transparency = Event.getInt(tran);
		} catch (Exception e) { LM.get().log("CalendarEvent", e.getMessage()); }
	}
	
	/**
	 * Validates that the calendar event has a length and is not longer than the threshold.
	 * @return Returns true if validation passes.
	 */	
	public boolean isValid()
	{
		long eventDuration = 0;
		// A recurring instance may have no dtend and only an RFC 5545 duration string. In that
		// case the length comes from parsing that string instead.
		if (dtend != 0)
			eventDuration = (dtend - dtstart);
		else
			eventDuration = Duration.getDuration(duration);

		if (eventDuration == 0)
			return false;
		// Anything longer than 8 hours (28,800,000 ms) is rejected, so all-day or multi-day
		// entries do not count as events.
		if (eventDuration > 8*3600000) // Treshold - x*3600000 = x hours are considered an event
			return false;
		return true;
	}
}
