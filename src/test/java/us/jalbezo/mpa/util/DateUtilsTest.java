/*
 * Checks DateUtils against fixed calendars for each text shape it reads, its fallback to the
 * current time for text it does not read, ISO 8601 round trips and month names.
 */
package us.jalbezo.mpa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	private static boolean isNow(long millis) {
		// Results that fall back to now pass if within one minute, 60000 ms, of the clock, since
		// the call and the check run at slightly different moments.
		return Math.abs(millis - System.currentTimeMillis()) < 60000;
	}

	@Test
	public void parseCalendarReadsEachShapeAndFallsBackToNow() {
		assertEquals(new GregorianCalendar(2011, Calendar.JULY, 9, 19, 0),
				DateUtils.parseCalendar("07/09/2011 7:00 PM"));
		assertEquals(new GregorianCalendar(1966, Calendar.OCTOBER, 9),
				DateUtils.parseCalendar("Sunday, October 9, 1966"));
		assertEquals(new GregorianCalendar(2011, Calendar.JULY, 9, 7, 0),
				DateUtils.parseCalendar("Saturday, July 9, 2011 7:00 AM"));
		assertTrue(isNow(DateUtils.parseCalendar("7:00 tomorrow").getTimeInMillis()));
		// A date without a time is expected to fall back to now rather than to midnight of that
		// day.
		assertTrue(isNow(DateUtils.parseCalendar("07/09/2011").getTimeInMillis()));
	}

	@Test
	public void twoDigitYearsAndTwelveOClock() {
		// Twelve o'clock follows the 12-hour rule, so 12:30 PM gives hour 12 and 12:30 AM hour 0,
		// and two-digit years 11 and 66 give 2011 and 1966.
		assertEquals(new GregorianCalendar(2011, Calendar.JULY, 9, 12, 30),
				DateUtils.parseCalendar("07/09/11 12:30 PM"));
		assertEquals(new GregorianCalendar(1966, Calendar.OCTOBER, 9, 0, 30),
				DateUtils.parseCalendar("10/09/66 12:30 AM"));
		assertEquals(new GregorianCalendar(2011, Calendar.JULY, 9, 19, 0),
				DateUtils.parseCalendar("07/09/2011 7:00 pm"));
		assertEquals(new GregorianCalendar(2011, Calendar.JULY, 9, 12, 0),
				DateUtils.parseCalendar("Saturday, July 9, 2011 12:00 PM"));
		assertEquals(new GregorianCalendar(2011, Calendar.JULY, 9, 0, 0),
				DateUtils.parseCalendar("Saturday, July 9, 2011 12:00 AM"));
	}

	@Test
	public void iso8601RoundTripsAndBadInputGivesNow() {
		Date date = new GregorianCalendar(2011, Calendar.JULY, 9, 19, 0).getTime();
		
		assertEquals(date, DateUtils.fromIso8601(DateUtils.toIso8601(date)));
		assertTrue(isNow(DateUtils.fromIso8601("not a date").getTime()));
	}

	@Test
	public void monthNamesAndIsoOfALooseDate() {
		assertEquals(Calendar.DECEMBER, DateUtils.getMonthFromString("dec"));
		// An unknown month name is expected to give January.
		assertEquals(Calendar.JANUARY, DateUtils.getMonthFromString("nothing"));
		assertTrue(DateUtils.parseDateToIso("07/09/2011 7:00 PM").startsWith("2011-07-09T19:00"));
	}
}
