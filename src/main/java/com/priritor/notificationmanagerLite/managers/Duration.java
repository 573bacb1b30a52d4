package com.priritor.notificationmanagerLite.managers;

import java.security.InvalidParameterException;
import java.util.StringTokenizer;

public class Duration
{
	/* RFC 5545
		dur-value  = (["+"] / "-") "P" (dur-date / dur-time / dur-week)
		dur-date   = dur-day [dur-time]
		dur-time   = "T" (dur-hour / dur-minute / dur-second)
		dur-week   = 1*DIGIT "W"
		dur-hour   = 1*DIGIT "H" [dur-minute]
		dur-minute = 1*DIGIT "M" [dur-second]
		dur-second = 1*DIGIT "S"
		dur-day    = 1*DIGIT "D"
	*/
	public static long	getDuration(String value) throws InvalidParameterException
	{
		long duration = 0;
		double  years= -1, months= -1, days= -1, hours= -1, minutes= -1, seconds= -1;
		String  valueToken;
		String  delim;

		// With returnDelims=true, each letter comes back as its own token. For example, "P1DT2H"
		// yields P,1,D,T,2,H.
		StringTokenizer st = new StringTokenizer(value, "-PYMWDTHS", true);
		boolean isTime = false;

		try {
			String chk = st.nextToken();
			// A leading "-" is accepted but ignored, so negative durations come back as positive
			// values.
			if (chk.equals("-"))
				// minus, skip
				chk = st.nextToken();

			// "P"
			if (!chk.equals("P")) 
				throw new InvalidParameterException(value+" : " + chk + ". Token 'P' is missing.");

			while (st.hasMoreTokens()) {
				valueToken  = st.nextToken();

				// "T" (dur-hour / dur-minute / dur-second)?
				if (valueToken.equals("T")) {
					// now is time!
					if (!st.hasMoreTokens()) 
						throw new InvalidParameterException(value+" : " +  valueToken 
								+": after T comes what?");
					// After "T", the next token must be a number. The following delimiter decides
					// between H, M and S.
					valueToken  = st.nextToken();

					isTime = true;
				}

				if (!st.hasMoreTokens()) 
					throw new InvalidParameterException(value+" : " +  valueToken 
						+ "No duration delimeter");
				
				delim  = st.nextToken();
				if (delim.equals("Y"))//year
					years  = Double.parseDouble(valueToken);
				else if (delim.equals("M") && !isTime) {//month
					months  = Double.parseDouble(valueToken);
					if (months != (int) months)
						throw new InvalidParameterException("Cannot process decimal months!");
				}
				else if (delim.equals("W"))//week, which stands alone
					days  = Double.parseDouble(valueToken)*7;
				else if (delim.equals("D"))//day
					days  = Double.parseDouble(valueToken);
				else if (delim.equals("H")) {//hour
					hours  = Double.parseDouble(valueToken);
					isTime = true;
				}
				else if (delim.equals("M") && isTime)//minute
					minutes  = Double.parseDouble(valueToken);
				else if (delim.equals("S"))//second
					seconds  = Double.parseDouble(valueToken);
				else 
					throw new InvalidParameterException(value+": what duration delimiter is "+delim + "?");
			}
		}
		catch (java.lang.NumberFormatException e) {
			throw new InvalidParameterException("<"+e.getMessage()+"> is not valid");
		}

		// convert to ms
		if (years != -1)	// year
			duration+= years*365.254*24*60*60*1000;
		if (months != -1)	// month
			duration+= months*30.4167*24*60*60*1000;
		if (days != -1)		// day
			duration+= days*24*60*60*1000;
		if (hours != -1)	// hour
			duration+= hours  * 60 * 60 * 1000;
		if (minutes != -1)	// minute
			duration+= minutes  * 60 * 1000;
		if (seconds != -1)	//second
			duration+= seconds  * 1000;

		return duration;
	}
}
