/*
 * Queries the Android calendar provider for the event instances running at a given moment and
 * turns each row into a CalendarEvent. getCurrentEvents gets the instance URI from getProviderUri,
 * reads the cursor row by row and returns a list even when the query fails. The manager is a
 * lazily created singleton that die resets.
 */
package com.priritor.notificationmanagerLite.managers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CalendarManager implements ICalendarManager
{
	private static ICalendarManager		      instance=null;
	
	private CalendarManager() { }
	
	@Override
	public void die()
	{
		instance = null;
	}
	
	/**
	 * Fetches events from calendar
	 * @return Returns list of CalendarEvent objects
	 */	
	@Override
	public List<CalendarEvent> getCurrentEvents(Context applContext, long millisecs)
	{
		Cursor cur = null;
        String[] projection = new String[]{"title", "dtstart", "dtend", "rrule", "duration", "visibility", "transparency"  };
		Uri.Builder eventsUriBuilder = getProviderUri("/instances/when").buildUpon();
		// The window runs from millisecs to millisecs+100, so only instances that cover that
		// moment match.
		ContentUris.appendId(eventsUriBuilder, millisecs /*dtstart*/);
		ContentUris.appendId(eventsUriBuilder, millisecs+100/*dtend*/);
		Uri eventsUri = eventsUriBuilder.build();
		List<CalendarEvent> E = new ArrayList<CalendarEvent>();
		
		try
		{
			// The selected=1 filter keeps only calendars marked as selected. A null cursor makes
			// moveToFirst throw, and the catch below then leaves the list empty.
			cur = applContext.getContentResolver().query(eventsUri, projection, "selected=1" /*where*/, null /*whereArgs*/, "begin ASC" /*orderBy*/); 
			if (cur.moveToFirst())
			{
				do 
				{
					E.add( new CalendarEvent( cur ) );
					CursorDump.dump(cur);
				} while (cur.moveToNext());
			}
		} catch (Exception e) { LM.get().log("getEvent exception", e.getMessage()); }
		// The cursor is closed after the catch, so it is released even when a row fails.
		if (cur != null)
			cur.close();
		return E;
	}
	
	private Uri getProviderUri(String path)
	{
		String CP = "calendar";
		// The provider moved to com.android.calendar in Android 2.2, API level 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			CP = "com.android.calendar";
		return Uri.parse(String.format("content://%s/%s", CP, path));
	}
	
	public static ICalendarManager get()
	{
		if (instance == null)
			instance = new CalendarManager();
		return instance;
	}

}
