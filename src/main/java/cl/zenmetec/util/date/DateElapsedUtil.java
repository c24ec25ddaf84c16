/*
 * Supplies millisecond constants, short Spanish unit labels and the three formatters that
 * DateElapsedTimer's slot table selects by age. The relative formatters measure the age from the
 * current clock when they are called.
 */
package cl.zenmetec.util.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateElapsedUtil {

	public final static long SECOND_ms = 1000;
	public final static long MINUTE_ms = SECOND_ms * 60;
	public final static long HOUR_ms = MINUTE_ms * 60;
	public final static long DAY_ms = HOUR_ms * 24;	
	public final static String DAYS_LONG_str = "dias";
	public final static String HOURS_LONG_str = "horas";
	public final static String MINUTES_LONG_str = "minutos";
	public final static String SECONDS_LONG_str = "segundos";
	public final static String DAYS_SHORT_str = "d";
	public final static String HOURS_SHORT_str = "h";
	public final static String MINUTES_SHORT_str = "m";
	public final static String SECONDS_SHORT_str = "s";
	public final static String FROM_str = "atras";
	
	/**
	 * Used from 30 days on: prints the absolute date instead of an age.
	 */
	static class MoreThan30Days
		implements DateElapsedTimer.ElapsedTimeFormatting {
		static DateFormat df = new SimpleDateFormat("MMM yy, HH:mm");
		public String format(Date date) {
			return df.format(date);
		}
	}
	
	/**
	 * Used from 1 to 30 days. An age of 2 d 5 h 30 m gives days = 2, leaving 5.5 h. Integer
	 * division makes hours = 5, so the text is "2 d, 5 h atras".
	 */
	static class MoreThan1Day
		implements DateElapsedTimer.ElapsedTimeFormatting {
		public String format(Date date) {
			long elapsed_ms = System.currentTimeMillis() - date.getTime();
			long days = elapsed_ms/DAY_ms;
			elapsed_ms = elapsed_ms - days*DAY_ms;
			long hours= Math.round(elapsed_ms/HOUR_ms);
			return String.format("%d %s, %d %s %s",
					days, DAYS_SHORT_str,
					hours, HOURS_SHORT_str, FROM_str); 
		}
	}
	
	/**
	 * Used under one day. An age of 3 h 20 m 40 s gives hours = 3 and minutes = 20, the seconds
	 * being dropped by integer division, so the text is "3 h, 20 m atras".
	 */
	static class LessThan1Day
		implements DateElapsedTimer.ElapsedTimeFormatting {
		public String format(Date date) {
			long elapsed_ms = System.currentTimeMillis() - date.getTime();
			long days = elapsed_ms/DAY_ms;
			elapsed_ms = elapsed_ms - days*DAY_ms;
			long hours = elapsed_ms/HOUR_ms;
			elapsed_ms = elapsed_ms - hours*HOUR_ms;
			long minutes=Math.round(elapsed_ms/MINUTE_ms);
			return String.format("%d %s, %d %s %s",
					hours, HOURS_SHORT_str,
					minutes, MINUTES_SHORT_str, FROM_str); 
		}
	}	
}
