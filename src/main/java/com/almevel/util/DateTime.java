/*
 * Static helpers that turn Unix timestamps in seconds into date or time text, plus a monotonic
 * millisecond tick. Mode 0 uses a caller pattern, lightly translated by convertMcToJavaFormat, and
 * always formats in GMT. The other modes use default-locale DateFormat styles.
 */
package com.almevel.util;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateTime {
	static final String TAG="DateTime";
	
	public static String GetDateFormat(int mode,int timestamp, String fmt)
	{		 
		String date="";
		
		// The int is widened to long by the 1000L factor before multiplying, so no overflow
		// occurs: 86400 becomes 86400000 ms, one day after the epoch. Negative values give times
		// before the epoch.
		Date d=new Date(timestamp*1000L);
		
		switch (mode)
		{
			case 0:
			{
				SimpleDateFormat sdf = new SimpleDateFormat(convertMcToJavaFormat(fmt));
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

				date = sdf.format(d);
				break;
			}
			// Modes 1 and 2 set no time zone, so these dates follow the device default zone while
			// mode 0 uses GMT.
			case 1:
			{
				date = DateFormat.getDateInstance(DateFormat.SHORT).format(d);
			}
				break;
			case 2:
			default:
			{
				date = DateFormat.getDateInstance(DateFormat.LONG).format(d);
			}
			break;		
		}
		return date;
	}

	// format des variables connu
	// tt / AM / PM
	// ddd / Thu / Sun
	// dddd / Thursday / Sunday
	public static String GetTimeFormat(int mode, int timestamp,String fmt)
	{
		Date date;
		String sTime="";

		date = new Date(timestamp*1000L);

		switch (mode)
		{
			case 0:
			{
				// An empty pattern falls back to the MEDIUM time style instead of reaching
				// SimpleDateFormat.
				if (fmt.equals(""))
				{
					DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
					df.setTimeZone(TimeZone.getTimeZone("GMT"));
					sTime = df.format(date);
				}
				else
				{
					SimpleDateFormat sdf = new SimpleDateFormat(convertMcToJavaFormat(fmt));
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

					sTime = sdf.format(date);
				}
				break;
			}
			// Unlike GetDateFormat, every time mode is formatted in GMT: mode 2 gives SHORT, while
			// mode 1 and unknown modes give MEDIUM.
			case 2:
			{
				DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				sTime = df.format(date);
			}
			break;
			default:
			{
				DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				sTime = df.format(date);
			}
			break;
		}
		return  sTime;
	}

	/**
	 * Only whole-string matches are mapped: "ddd" becomes "EEE", "dddd" becomes "EEEE", "tt"
	 * becomes "a". Anything else, e.g. "dd/MM tt", reaches SimpleDateFormat unchanged.
	 */
	private static String convertMcToJavaFormat(String fmt) {

		if (fmt.equals("ddd")) { fmt = "EEE"; }
		else if (fmt.equals("dddd")) { fmt = "EEEE"; }
		else if (fmt.equals("tt")) { fmt = "a"; }

		return fmt;
	}

	public static long GetTickCount() {
		// Milliseconds since boot, counting deep sleep, so it suits measuring intervals but not
		// wall-clock time.
		return SystemClock.elapsedRealtime();
	}
}
