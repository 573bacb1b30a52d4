package com.priritor.notificationmanagerLite.managers;

import java.util.Calendar;

/**
 * A time of day, hour from 0 to 23 and minute from 0 to 59, as a profile starts or ends. Stored
 * with the profile by Gson, so it holds only those two fields.
 */
public class Time implements Cloneable
{
	private int hour = 0;
	private int minute = 0;

	/**
	 * A shallow copy is enough: both fields are ints.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setHour(int hour) { this.hour = hour; }
	public void setMinute(int minute) { this.minute = minute; }
	public int getHour() { return hour; }
	public int getMinute() { return minute; }

	/**
	 * Today at this time of day, in milliseconds since the epoch.
	 */
	public long getTimeInMillis()
	{
		// Uses today's date in the default time zone, so a time already past gives a value earlier
		// than now.
		Calendar C = Calendar.getInstance();
		C.set(Calendar.HOUR_OF_DAY, hour);
		C.set(Calendar.MINUTE, minute);
		C.set(Calendar.SECOND, 0);
		C.set(Calendar.MILLISECOND, 0);
		return C.getTimeInMillis();
	}
}
