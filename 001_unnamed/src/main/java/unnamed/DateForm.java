/*
 * Builds a day/month/year entry row from three numeric input fields with slash labels between
 * them, and keeps the typed values within a calendar range. initField makes this form the handler
 * of each field. onCode reads all three fields, clamps the part named by its type with clampDay
 * and maxYear, and writes the result back through the zero-padding setters. The upper year bound
 * is the server calendar year minus five; year edits also enforce a lower bound of 1932.
 */
package unnamed;

import java.util.Calendar;
import java.util.Hashtable;

public final class DateForm extends Container implements CodeListener
{
	GameTimer monthField;
	GameTimer dayField;
	GameTimer yearField;
	/**
	 * Days per month keyed by month number as text; the extra key "2.5" holds the February length
	 * used for years divisible by four.
	 */
	private Hashtable daysInMonth;
	
	private static boolean isValidPart(String part)
	{
		return (part != null && (!part.equals("") && !part.equals("-1")));
	}
	
	/**
	 * Builds "day/month/year" from the parsed values, so leading zeros are dropped: fields "05",
	 * "01" and "1980" give "5/1/1980". It returns an empty string if any field is blank or
	 * non-numeric, since those parse to -1, or if the year exceeds maxYear.
	 */
	public final String getDateString(boolean includeTime)
	{
		int nYear = getYear();
		String sDay = String.valueOf(getDay());
		String sMonth = String.valueOf(getMonth());
		String sYear = String.valueOf(nYear);
		
		if (isValidPart(sDay) && isValidPart(sMonth) && isValidPart(sYear))
		{
			if (nYear > maxYear()) { return ""; }
			StringBuffer sb = new StringBuffer();
			sb.append(sDay).append("/").append(sMonth).append("/").append(sYear);
			
			return sb.toString();
		}
		return "";
	}
	
	private int getDay()
	{
		String sDay = dayField.getText();
		if (sDay == null || sDay.length() <= 0)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(sDay);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
	
	private int getMonth()
	{
		String sDay = monthField.getText();
		if (sDay == null || sDay.length() <= 0)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(sDay);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
	
	private int getYear()
	{
		String sDay = yearField.getText();
		if (sDay == null || sDay.length() <= 0)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(sDay);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
	
	/**
	 * Pads single-digit values with a leading zero, so 7 is shown as "07".
	 */
	private void setDay(int a)
	{
		String sDay = String.valueOf(a);
		dayField.setText(sDay.length() == 1 ? "0" + sDay : sDay);
	}
	
	private void setMonth(int a)
	{
		String sDay = String.valueOf(a);
		monthField.setText(sDay.length() == 1 ? "0" + sDay : sDay);
	}
	
	private void setYear(int a)
	{
		String sDay = String.valueOf(a);
		yearField.setText(sDay.length() == 1 ? "0" + sDay : sDay);
	}
	
	/**
	 * Reads day, month and year in that order, split on "/" or, when there is no slash, on "-";
	 * extra parts are ignored. With no separator or fewer than three parts the fields stay
	 * unchanged, and a non-numeric part resets the date to 1/1/1980.
	 */
	public final void setDate(String aFormattedDateArg)
	{
		String[] dateSplit = null;
		if (aFormattedDateArg.indexOf("/") != -1)
		{
			dateSplit = ErrorText.split(aFormattedDateArg, "/");
		}
		else if (aFormattedDateArg.indexOf("-") != -1)
		{
			dateSplit = ErrorText.split(aFormattedDateArg, "-");
		}
		
		try
		{
			if ((dateSplit != null) && (dateSplit.length >= 3))
			{
				setDay(Integer.parseInt(dateSplit[0]));
				setMonth(Integer.parseInt(dateSplit[1]));
				setYear(Integer.parseInt(dateSplit[2]));
			}
		}
		catch (Exception nfe)
		{
			setDay(1);
			setMonth(1);
			setYear(1980);
		}
	}
	
	/**
	 * The position values 1, 2 and 3 given here by the constructor match the type values onCode
	 * acts on.
	 */
	private final void initField(GameTimer component, int paramMaxLength, int widgetPosition, String defaultText, int fieldWidth)
	{
		component.setFocusable(true);
		component.setEditable(true);
		component.setHandler(this);
		component.setSelectedIndex(widgetPosition);
		component.setDefaultText(defaultText);
		component.setAvailableWidth(fieldWidth);
		component.setMaxSize(fieldWidth);
		component.setInputMode("123");
		component.setMaxLength(paramMaxLength);
		component.getStyle().setPadding(4);
		component.getFocusedStyle().setPadding(4);
		component.setLimit(2);
	}
	
	public DateForm()
	{
		daysInMonth = new Hashtable();
		daysInMonth.put("1", "31");
		daysInMonth.put("2", "28");
		daysInMonth.put("2.5", "29");
		daysInMonth.put("3", "31");
		daysInMonth.put("4", "30");
		daysInMonth.put("5", "31");
		daysInMonth.put("6", "30");
		daysInMonth.put("7", "31");
		daysInMonth.put("8", "31");
		daysInMonth.put("9", "30");
		daysInMonth.put("10", "31");
		daysInMonth.put("11", "30");
		daysInMonth.put("12", "31");
		
		
		setLayout(new LoadingIndicator(4));
		setEnabled(false);
		// Each field gets a quarter of the screen width left after two slash widths and 10 pixels:
		// a 240 pixel screen with a 5 pixel slash gives (240 - 20) / 4 = 55.
		int inputMaxWidth = (AppData.screenWidth - ((Colors.smallFont.stringWidth("/") << 1) + 10)) / 4;
		
		
		this.dayField = new NumberInputField(this);
		initField(dayField, 2, 1, "DD", inputMaxWidth);
		
		Widget seperator1 = new Widget("/");
		seperator1.getStyle().setFont(Colors.smallFont);
		seperator1.getStyle().setColor(9407886);
		
		this.monthField = new ShortInputField(this);
		initField(monthField, 2, 2, "MM", inputMaxWidth);
		
		Widget seperator2 = new Widget("/");
		seperator2.getStyle().setFont(Colors.smallFont);
		seperator2.getStyle().setColor(9407886);
		
		this.yearField = new LongInputField(this);
		initField(yearField, 4, 3, "YYYY", inputMaxWidth);
		
		addWidget(dayField);
		addWidget(seperator1);
		addWidget(monthField);
		addWidget(seperator2);
		addWidget(yearField);
		setDay(1);
		setMonth(1);
		setYear(1980);
	}
	
	
	/**
	 * An unknown key yields a null lookup whose toString throws, and the catch turns that into -1.
	 */
	private int getDaysFor(String key)
	{
		if (key == null || key.equals("")) return -1;
		
		Object value = daysInMonth.get(key);
		try { return key != null ? Integer.parseInt(value.toString()) : -1; }
		catch (Exception e) { return -1; }
	}
	
	/**
	 * Type 1 clamps the day, type 2 forces the month into 1..12 and rechecks the day, and type 3
	 * holds the year in 1932..maxYear; other types change nothing.
	 */
	public final void onCode(int type)
	{
		int nDay = getDay();
		int nYear = getYear();
		int nMonth = getMonth();
		
		
		if (type == 1)
		{
			int nDayInMonth = clampDay(nDay, nMonth, nYear);
			if (nDayInMonth > 0) { setDay(nDayInMonth); }
			else { setDay(1); }
		}
		
		if (type == 2)
		{
			int upperYear = nYear;
			int upperMonth = nMonth;
			nMonth = upperMonth;
			if (nMonth <= 0) { nMonth = 1; }
			if (upperMonth > 12) { nMonth = 12; }
			upperYear = maxYear();
			if (nYear >= upperYear) { setYear(upperYear); }
			if (nMonth > 0) { setMonth(nMonth); }
			else { setMonth(1); }
			// Only a day of 31, or any February date, can exceed the new month's length; for
			// example day 31 in month 4 becomes 30.
			if ((nDay == 31) || (nMonth == 2))
			{
				nDay = clampDay(nDay, nMonth, nYear);
				setDay(nDay);
			}
		}
		
		if (type == 3)
		{
			int upperYear = nYear;
			nYear = upperYear;
			
			if (nYear < 1932)
			{
				nYear = 1932;
			}
			else
			{
				upperYear = maxYear();
				if (nYear > upperYear) { nYear = upperYear; }
			}
			setYear(nYear);
			if (nMonth == 2) { setDay(clampDay(nDay, nMonth, nYear)); }
		}
	}
	
	/**
	 * Returns 1 for a day of zero or below, otherwise the day capped at the month length. February
	 * takes 29 days whenever the year is divisible by four, so (30, 2, 2000) gives 29 and (30, 2,
	 * 2001) gives 28; a month without an entry falls back to 31. A year at or past maxYear is also
	 * written into the year field.
	 */
	private int clampDay(int currentDay, int currentMonth, int currentYear)
	{
		if (currentDay <= 0) return 1;
		
		int upperYear = maxYear();
		int upperDay = currentDay;
		if (currentYear >= upperYear)
		{
			setYear(upperYear);
		}
		if ((currentMonth == 2) && (currentYear % 4 == 0))
		{
			upperDay = getDaysFor("2.5");
		}
		else
		{
			int maxDays = getDaysFor(String.valueOf(currentMonth));
			upperDay = maxDays < 0 ? 31 : maxDays;
		}
		return currentDay <= upperDay ? currentDay : upperDay;
	}
	
	private static int maxYear()
	{
		Calendar serverCalendar = DateUtil.getServerCalendar();
		int nYear = serverCalendar.get(1);
		return nYear - 5;
	}
}
