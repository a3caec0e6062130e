/*
 * Converts between second and millisecond timestamps, shifts device time by the stored
 * device-server delta, and turns timestamps into short display text. formatDate splits a pattern
 * on '/', '-', ':' and space, then maps each piece through formatTokenIndex to a switch of padding
 * helpers. Pieces it does not know are copied as they are. formatRelativeTime and formatLastSeen
 * compare day numbers got by integer division of epoch time, so a day change falls on a whole-day
 * boundary since the epoch, not on local midnight. getServerCalendar and formatDate share one
 * static Calendar and Date, so a result must be used before the next such call.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class DateUtil {

	/**
	 * These are shared scratch objects, overwritten by each call to getServerCalendar and
	 * formatDate.
	 */
	private static Calendar calendar = Calendar.getInstance();
	private static Date date = new Date();

	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	/**
	 * Converts a millisecond timestamp to seconds; values that already look
	 * like seconds are returned unchanged.
	 */
	public static long toSeconds(long date) {

		// Anything above 10^12 is taken as milliseconds: 1500000000000 becomes 1500000000, while
		// 1500000000 passes through.
		if (date > 1000000000000L) {
			return date / 1000L;
		} else {
			return date;
		}
	}

	/**
	 * Returns the number of seconds since 1/1/1970
	 * 
	 * @return number of seconds since 1/1/1970
	 */
	public static long currentSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Returns a value suitable for initializing a Date object. The supplied
	 * date (seconds or milliseconds) is converted to milliseconds and
	 * adjusted by the delta time between this device and the server.
	 * @param date the supplied date
	 * @return the converted date
	 */
	public static long toLocalMillis(long date) {

		// Values below 9999999999 are taken as seconds and scaled, so 90 becomes 90000 before the
		// delta is applied. The delta fields count seconds, hence the factor 1000: a delta of 5
		// moves the result 5000 ms earlier.
		if (date < 9999999999L) {
			date *= 1000L;
		}
		return date - (AppData.lastUpdateTime - AppData.lastSyncTime) * 1000L; // Subtract
																// delta time
	}

	/**
	 * This is the seconds form of toLocalMillis: inputs above 10^12 are first divided down, then
	 * the same delta is subtracted without scaling.
	 */
	public static long toLocalSeconds(long date) {

		if (date > 1000000000000L) {
			date /= 1000L;
		}
		return date - (AppData.lastUpdateTime - AppData.lastSyncTime);
	}

	/**
	 * Gets a value suitable for initializing a Calendar object.
	 * @return A server-synchronized Calendar object.
	 */
	public static Calendar getServerCalendar() {

		// Returns the shared calendar itself, so a later formatDate or getServerCalendar call
		// changes what the caller holds.
		Calendar calendar = DateUtil.calendar;
		DateUtil.date.setTime(toLocalMillis(System.currentTimeMillis()));
		calendar.setTime(DateUtil.date);
		return calendar;
	}

	/**
	 * Formats a number of seconds as mm:ss; whole hours are dropped.
	 */
	public static String formatDuration(long seconds, boolean unused) {

		// The loop takes whole minutes modulo 60: 3725 seconds gives 62 minutes, reduced to 2,
		// plus 5 seconds, so the result is "02:05".
		int secondPart = (int) (seconds % 60L);
		int minutePart;
		for (minutePart = (int) (seconds / 60L); minutePart >= 60; minutePart -= 60) {
		}
		String secondFormatted = secondPart <= 9 ? "0" + secondPart : "" + secondPart;
		String minuteFormatted = minutePart <= 9 ? "0" + minutePart : "" + minutePart;
		return minuteFormatted + ":" + secondFormatted;
	}
	
	/**
	 * Returns a formatted String in the desired format, built from the
	 * tokens below and the separators '/', '-', ':' and ' '.
	 */
	// ------------------------------------------------------------------------
	// Class data
	// ------------------------------------------------------------------------

	private static final String[] formatTokens = {"z", "zzz", "s", "ss", "m", "mm", "h", "hh",
			"H", "HH", "d", "dd", "M", "MM", "yy", "yyyy", "AP", "A", "ap", "a"};

	/**
	 * Maps each token to its position in formatTokens. The static block sees a filled array
	 * because static initializers run in textual order.
	 */
	private static final Hashtable formatTokenIndex = new Hashtable();
	static {
		for (int i = 0; i < DateUtil.formatTokens.length; i++) {
			DateUtil.formatTokenIndex.put(DateUtil.formatTokens[i], new Integer(i));
		}
	}

	private static final int FORMAT_INDEX_MILLISECONDS = 0;
	private static final int FORMAT_INDEX_MILLISECONDS_LONG = 1;
	private static final int FORMAT_INDEX_SECONDS = 2;
	private static final int FORMAT_INDEX_SECONDS_LONG = 3;
	private static final int FORMAT_INDEX_MINUTES = 4;
	private static final int FORMAT_INDEX_MINUTES_LONG = 5;
	private static final int FORMAT_INDEX_HOUR_12 = 6;
	private static final int FORMAT_INDEX_HOUR_12_LONG = 7;
	private static final int FORMAT_INDEX_HOUR_24 = 8;
	private static final int FORMAT_INDEX_HOUR_24_LONG = 9;
	private static final int FORMAT_INDEX_DAY_OF_MONTH = 10;
	private static final int FORMAT_INDEX_DAY_OF_MONTH_LONG = 11;
	private static final int FORMAT_INDEX_MONTH = 12;
	private static final int FORMAT_INDEX_MONTH_LONG = 13;
	private static final int FORMAT_INDEX_YEAR = 14;
	private static final int FORMAT_INDEX_YEAR_LONG = 15;
	private static final int FORMAT_INDEX_YEAR_LONG_CAPS = 16;
	private static final int FORMAT_INDEX_AM_PM = 17;
	private static final int FORMAT_INDEX_AM_PM_CAPS = 18;
	private static final int FORMAT_INDEX_AM_PM_LONG = 19;
	private static final int FORMAT_INDEX_AM_PM_LONG_CAPS = 20;

	/**
	 * Accepts seconds or milliseconds and a pattern such as "h:mm". Trace for "dd/MM" on day 3 of
	 * month 7: the tokens "dd", "/" and "MM" map to positions 11 and 13 with the separator between
	 * them, both numbers are padded, and the result is "03/07".
	 */
	private static String formatDate(long date, String format) {

		if (date < 9999999999L) {
			date *= 1000L;
		}
		
		// Characters that separate the tokens
		IntHashMap separators = new IntHashMap();
		separators.addRange('/', '/');
		separators.addRange('-', '-');
		separators.addRange(':', ':');
		separators.addRange(' ', ' ');
		// Tokens and separators in order
		Vector parsedTokens = new Vector();

		char[] chars = format.toCharArray();
		int start = 0;
		boolean hasAMPM = false;
		// Each separator closes the pending token and is then stored itself. Two adjacent
		// separators yield an empty token, which is not in the table and appends nothing. hasAMPM
		// records whether any am/pm token appears anywhere in the pattern.
		for (int i = 0; i < chars.length; i++) {
			if (separators.contains(chars[i])) {
				int length = i - start;
				if (length >= 0) {
					char[] strTokenChars = new char[length];
					System.arraycopy(chars, start, strTokenChars, 0, length);
					String strToken = new String(strTokenChars);
					parsedTokens.addElement(strToken);
					if (strToken.equals("AP") || strToken.equals("A")
							|| strToken.equals("ap") || strToken.equals("a")) {
						hasAMPM = true;
					}
				}
				parsedTokens.addElement(String.valueOf(chars[i]));
				start = i + 1;
			}
		}
		// Text after the last separator, or the whole pattern when there is no separator, forms
		// the final token.
		int length = chars.length - start;
		char[] stringTokenChars = new char[length];
		System.arraycopy(chars, start, stringTokenChars, 0, length);
		String stringToken = new String(stringTokenChars);
		parsedTokens.addElement(stringToken);
		if (stringToken.equals("AP") || stringToken.equals("A")
				|| stringToken.equals("ap") || stringToken.equals("a")) {
			hasAMPM = true;
		}
		// now we have all the tokens, parse the string
		Calendar cal = DateUtil.calendar;
		// All fields are read at once from the shared calendar; Calendar.MONTH is zero-based,
		// hence the +1.
		DateUtil.date.setTime(date);
		cal.setTime(DateUtil.date);

		int calMilliseconds = cal.get(Calendar.MILLISECOND);
		int calSeconds = cal.get(Calendar.SECOND);
		int calMinutes = cal.get(Calendar.MINUTE);
		int calHour12 = cal.get(Calendar.HOUR);
		int calHour24 = cal.get(Calendar.HOUR_OF_DAY);
		int calDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		int calMonth = cal.get(Calendar.MONTH) + 1;
		int calYear = cal.get(Calendar.YEAR);
		int calAmPm = cal.get(Calendar.AM_PM);
		StringBuffer formattedString = new StringBuffer();
		for (int i = 0; i < parsedTokens.size(); i++) {
			String subString = (String) parsedTokens.elementAt(i);
			if (formatTokenIndex.containsKey(subString)) {
				int tokenIndex = ((Integer) formatTokenIndex.get(subString))
						.intValue();
				switch (tokenIndex) {
				case FORMAT_INDEX_MILLISECONDS:
					formattedString
							.append(formatMillis(calMilliseconds, false));
					break;
				case FORMAT_INDEX_MILLISECONDS_LONG:
					formattedString.append(formatMillis(calMilliseconds, true));
					break;
				case FORMAT_INDEX_SECONDS:
					formattedString.append(formatSecond(calSeconds, false));
					break;
				case FORMAT_INDEX_SECONDS_LONG:
					formattedString.append(formatSecond(calSeconds, true));
					break;
				case FORMAT_INDEX_MINUTES:
					formattedString.append(formatMinute(calMinutes, false));
					break;
				case FORMAT_INDEX_MINUTES_LONG:
					formattedString.append(formatMinute(calMinutes, true));
					break;
				// Without an am/pm token in the pattern, "h" and "hh" show the 24-hour value, so
				// "h:mm" at 14:05 gives "14:05".
				case FORMAT_INDEX_HOUR_12:
					formattedString.append(hasAMPM ? formatHour(calHour12,
							false) : formatHour(calHour24, false));
					break;
				case FORMAT_INDEX_HOUR_12_LONG:
					formattedString.append(hasAMPM ? formatHour(calHour12, true)
							: formatHour(calHour24, true));
					break;
				case FORMAT_INDEX_HOUR_24:
					formattedString.append(formatHour(calHour24, false));
					break;
				case FORMAT_INDEX_HOUR_24_LONG:				
					formattedString.append(formatHour(calHour24, true));
					break;
				case FORMAT_INDEX_DAY_OF_MONTH:
					formattedString.append(formatDayOfMonth(calDayOfMonth, false));
					break;
				case FORMAT_INDEX_DAY_OF_MONTH_LONG:
					formattedString.append(formatDayOfMonth(calDayOfMonth, true));
					break;
				case FORMAT_INDEX_MONTH:
					formattedString.append(formatMonth(calMonth, false));
					break;
				case FORMAT_INDEX_MONTH_LONG:
					formattedString.append(formatMonth(calMonth, true));
					break;
				// The short year token asks for two digits and the long one for all four.
				case FORMAT_INDEX_YEAR:
					formattedString.append(formatYear(calYear, true));
					break;
				case FORMAT_INDEX_YEAR_LONG:
					formattedString.append(formatYear(calYear, false));
					break;
				case FORMAT_INDEX_YEAR_LONG_CAPS:
					formattedString.append(formatYear(calYear, false));
					break;
				case FORMAT_INDEX_AM_PM:
					formattedString.append(formatAmPm(calAmPm, false));
					break;
				case FORMAT_INDEX_AM_PM_CAPS:
					formattedString.append(formatAmPm(calAmPm, false));
					break;
				case FORMAT_INDEX_AM_PM_LONG:
					formattedString.append(formatAmPm(calAmPm, true));
					break;
				case FORMAT_INDEX_AM_PM_LONG_CAPS:
					formattedString.append(formatAmPm(calAmPm, true));
					break;
				default:
					break;
				}
			} else {
				// Unknown pieces, separators included, are copied verbatim.
				formattedString.append(subString);
			}
		}
		return formattedString.toString();
	}

	/**
	 * With doubleDigit set, the value is padded to three digits: 7 becomes "007" and 45 becomes
	 * "045".
	 */
	private static String formatMillis(int millis, boolean doubleDigit) {

		String millisecondsFormatted = String.valueOf(millis);
		if (doubleDigit) {
			if (millis < 10) {
				millisecondsFormatted = "00" + millisecondsFormatted;
			} else if (millis < 100) {
				millisecondsFormatted = "0" + millisecondsFormatted;
			}
		}
		return millisecondsFormatted;
	}

	/**
	 * The value is padded below 10 only when doubleDigit is set, so 7 gives "07" or "7"; the
	 * minute, hour, day and month helpers below follow the same rule.
	 */
	private static String formatSecond(int second, boolean doubleDigit) {

		String secondFormatted = String.valueOf(second);
		if (doubleDigit && second < 10) {
			secondFormatted = "0" + secondFormatted;
		}
		return secondFormatted;
	}

	private static String formatMinute(int minute, boolean doubleDigit) {

		String minuteFormatted = String.valueOf(minute);
		if (doubleDigit && minute < 10) {
			minuteFormatted = "0" + minuteFormatted;
		}
		return minuteFormatted;
	}

	private static String formatHour(int hour, boolean doubleDigit) {

		String hourFormatted = String.valueOf(hour);
		if (doubleDigit && hour < 10) {
			hourFormatted = "0" + hourFormatted;
		}
		return hourFormatted;
	}

	private static String formatDayOfMonth(int dayOfMonth, boolean doubleDigit) {

		String dayFormatted = String.valueOf(dayOfMonth);
		if (doubleDigit && dayOfMonth < 10) {
			dayFormatted = "0" + dayFormatted;
		}
		return dayFormatted;
	}

	private static String formatMonth(int month, boolean doubleDigit) {

		String monthFormatted = String.valueOf(month);
		if (doubleDigit && month < 10) {
			monthFormatted = "0" + monthFormatted;
		}
		return monthFormatted;
	}

	/**
	 * The year is always padded to four digits first, so the two-digit form takes the last two: 7
	 * gives "0007" then "07", and 123 gives "0123" then "23".
	 */
	private static String formatYear(int year, boolean doubleDigit) {

		String yearFormatted = String.valueOf(year);
		if (year < 10) {
			yearFormatted = "000" + yearFormatted;
		} else if (year < 100) {
			yearFormatted = "00" + yearFormatted;
		} else if (year < 1000) {
			yearFormatted = "0" + yearFormatted;
		}
		if (doubleDigit) {
			int offset = Math.max(yearFormatted.length() - 2, 0);
			return yearFormatted.substring(offset);
		}
		return yearFormatted;
	}

	private static String formatAmPm(int amPm, boolean lowerCase) {

		String amPmFormatted;
		// Calendar.AM_PM is 0 for the first half of the day and 1 for the second; lowerCase only
		// changes the letter case.
		if (amPm == 0) {
			amPmFormatted = lowerCase ? "am" : "AM";
		} else {
			amPmFormatted = lowerCase ? "pm" : "PM";
		}
		return amPmFormatted;
	}

	public static String formatRelativeTime(long lastMessageTime) {

		// Seconds are scaled to milliseconds here; only now is shifted by the device-server delta.
		if (lastMessageTime < 9999999999L) {
			lastMessageTime *= 1000L;
		}
		
		long now = toLocalMillis(System.currentTimeMillis());

		long nowDay = now / MILLIS_PER_DAY;
		long chatDay = lastMessageTime / MILLIS_PER_DAY;

		// The same day shows the clock time, more than seven days back shows day/month, a day
		// later than now shows a fixed string, and one to seven days back shows the count. For
		// example, now on day 100 and a message on day 97 gives "3" followed by the text of
		// Strings.getString(66).
		if (nowDay == chatDay) {
			return DateUtil.formatDate(lastMessageTime, "h:mm");
		} else if (nowDay - chatDay > 7) {
			return DateUtil.formatDate(lastMessageTime, "dd/MM");
		} else if (nowDay - chatDay < 0) {
			return Strings.getString(137);
		} else {
			return "" + (nowDay - chatDay) + Strings.getString(66);
		}
	}
	
	public static String formatLastSeen(long lastMessageTime) {

		// lastMessageTime must be in seconds, since it is divided by SECONDS_PER_DAY with no
		// scaling. now comes from toLocalSeconds, which divides the millisecond clock down first.
		long now = toLocalSeconds(System.currentTimeMillis());		
		long nowDay = now / SECONDS_PER_DAY;
		long chatDay = lastMessageTime / SECONDS_PER_DAY;
		
		if (nowDay == chatDay) {
			// Within the same day the age is counted in whole minutes. Up to 2 minutes gives the
			// first fixed phrase; 3 to 59 minutes subtracts 2, so 10 minutes shows 8; 60 minutes
			// and over shows whole hours, so 150 minutes shows 2.
			int minutes = (int) ((now - lastMessageTime) / 60);
			if (minutes<60){
				if (minutes<=2){
					return "Vừa truy cập";
				}else{
					return "Truy cập lần cuối " + (minutes-2) + Strings.getString(156) +" trước";
				}
			}else{
				int hs = (minutes/60);
				return "Truy cập lần cuối " + (hs) + Strings.getString(115) +" trước";
			}
		} else if (nowDay - chatDay > 7) {
			return "Truy cập lần cuối " + DateUtil.formatDate(lastMessageTime, "dd/MM");
		} else if (nowDay - chatDay < 0) {
			// A future day shows the fixed count 1 rather than the negative difference.
			return "Truy cập lần cuối " + "1 " + Strings.getString(66) + " trước";
		} else {
			return "Truy cập lần cuối " + (nowDay - chatDay) + Strings.getString(66) + " trước";
		}
	}

	/**
	 * Rounds the day difference up to whole 365-day years by adding 364 before dividing, so 2000
	 * days gives 2364 / 365 = 6. Results of 5 or less become 0, so only gaps over 1825 days return
	 * a value; time is in seconds.
	 */
	public static int getYearsSince(long time) {
		long now = toLocalSeconds(System.currentTimeMillis());		
		long nowDays = now / SECONDS_PER_DAY;
		long timeDays = time / SECONDS_PER_DAY;
		int diff = (int) (nowDays - timeDays);
		diff += 364;
		diff /= 365;
		return (diff>5)?diff:0;
	}
	
	/**
	 * These are compile-time constants, so the methods above can use them before this declaration.
	 */
	private static final long MILLIS_PER_DAY = 1000L * 60L * 60L * 24L;  
	private static final long SECONDS_PER_DAY = 60L * 60L * 24L;  

}

// end of class DateUtil
