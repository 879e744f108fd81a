/*
 * Formats the current time as a compact timestamp and parses date text with a pattern read from a
 * string resource.
 */
package cn.cf.shop_ele.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static String currentTimeStamp() {
		final Calendar cal = Calendar.getInstance();
		// Gives fifteen characters in the default time zone: eight date digits, a dash and six
		// time digits, so the strings sort in time order.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		return sdf.format(cal.getTime());
	}


	private static String getDatePattern(final Context c)
	{
		return c.getResources().getString(ApplicationUtils.getResId("string", "browser_DATE_FORMAT_ISO8601", c.getPackageName()));
	}

	public static Date parseDate(final Context c, final String dateText)
	{
		final String pattern = getDatePattern(c);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Date date;

		try {
			date = formatter.parse(dateText);
		} catch (ParseException e) {
			Log.w(DateUtils.class.toString(), "Error parsing date (" + dateText + "): " + e.getMessage());

			// Text that does not match falls back to the current time after a logged warning, so
			// callers cannot tell it from a real date.
			date = new Date();
		}

		return date;
	}
}
