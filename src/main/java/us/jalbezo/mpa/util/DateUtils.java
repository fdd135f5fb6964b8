package us.jalbezo.mpa.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {


    /**
     * A new formatter is built on every call because SimpleDateFormat is not thread-safe. The
     * output has minute precision and a numeric zone offset, for example 2011-07-09T19:00-0500.
     */
    public static String toIso8601(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        return df.format(date);
    }

    public static Date fromIso8601(String dateStr) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        // If parsing fails, the stack trace is printed and the current time is returned.
        Date date = new Date();
        try {
            date = df.parse(dateStr);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return date;
    }

    /**
     * Months are tested in calendar order and the first match wins. The test is case-insensitive
     * and matches anywhere in the text. If nothing matches, January is returned.
     */
    public static int getMonthFromString(String monthStr) {
        if (monthStr.matches("(?i).*((january)|(jan)).*")) {
            return Calendar.JANUARY;
        } else if (monthStr.matches("(?i).*((february)|(feb)).*")) {
            return Calendar.FEBRUARY;
        } else if (monthStr.matches("(?i).*((march)|(mar)).*")) {
            return Calendar.MARCH;
        } else if (monthStr.matches("(?i).*((april)|(apr)).*")) {
            return Calendar.APRIL;
        } else if (monthStr.matches("(?i).*(may).*")) {
            return Calendar.MAY;
        } else if (monthStr.matches("(?i).*((june)|(jun)).*")) {
            return Calendar.JUNE;
        } else if (monthStr.matches("(?i).*((july)|(jul)).*")) {
            return Calendar.JULY;
        } else if (monthStr.matches("(?i).*((august)|(aug)).*")) {
            return Calendar.AUGUST;
        } else if (monthStr.matches("(?i).*((september)|(sep)|(sept)).*")) {
            return Calendar.SEPTEMBER;
        } else if (monthStr.matches("(?i).*((october)|(oct)).*")) {
            return Calendar.OCTOBER;
        } else if (monthStr.matches("(?i).*((november)|(nov)).*")) {
            return Calendar.NOVEMBER;
        } else if (monthStr.matches("(?i).*((december)|(dec)).*")) {
            return Calendar.DECEMBER;
        }
        return Calendar.JANUARY;
    }

    /**
     * TODO hack-y
     * @param dateString loosely structured date string
     * @return the parsed calendar, or the current time if the format is not recognised
     */
    public static Calendar parseCalendar(String dateString) {

        // expected format is mm/dd/yy and a time
        if (dateString.matches(".*/.*") && dateString.matches(".*:.*")) {
            // Each token that is recognized overwrites the values from earlier tokens. Tokens that
            // are not recognized are ignored. Fields with no token stay 0.
            String[] parts = dateString.split("\\s");
            int month = 0, day = 0, year = 0, hour = 0, minute = 0;
            for (String part : parts) {
                if (part.matches("\\d{1,2}/\\d{1,2}/\\d{2,4}")) {
                    String[] dateParts = part.split("/");
                    if (dateParts.length == 3) {
                        // calendar months are zero based
                        month = Integer.parseInt(dateParts[0]) - 1;
                        day = Integer.parseInt(dateParts[1]);
                        year = Integer.parseInt(dateParts[2]);
                        if (dateParts[2].length() == 2) {
                            // a two-digit year is put in the century that leaves it at most 20 years ahead
                            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                            year += (thisYear + 20 - year) / 100 * 100;
                        }
                    }

                } else if (part.matches("\\d{1,2}:\\d{2}")) {
                    String[] dateParts = part.split(":");
                    if (dateParts.length == 2) {
                        hour = Integer.parseInt(dateParts[0]);
                        minute = Integer.parseInt(dateParts[1]);
                    }
                } else if (part.matches("(?i)(AM)|(PM)")) {

                    // The marker is read in either case.
                    // For example, "7:00 PM" gives hour 19; 12 counts as 0, so "12:30 AM" gives hour 0.
                    hour = hour % 12;
                    if(part.matches("(?i)pm")) {
                        hour = hour + 12;
                    }
                }
            }
            // The calendar uses the default time zone.
            return new GregorianCalendar(year, month, day, hour, minute);

        } else if (!dateString.contains(":") && dateString.matches(".*((Jan)|(Feb)|(Mar)|(Apr)|(May)|(Jun)|(Jul)|(Aug)|(Sep)|(Oct)|(Nov)|(Dec)).*")) {
            // day of week month day, year split by spaces and comma

            // remove day of week, e.g. October 9, 1966 remains
            dateString = dateString.replaceAll("((Monday)|(Tuesday)|(Wednesday)|(Thursday)|(Friday)|(Saturday)|(Sunday)|(Mon)|(Tue)|(Wed)|(Thu)|(Fri)|(Sat)|(Sun))", " ")
                    .replaceAll("\\s+", " ").trim();

            // remove leading comma
            dateString = dateString.replaceAll("^,","").trim();

            // parse month
            int month = getMonthFromString(dateString);

            // remove month
            dateString = dateString.replaceAll("((January)|(February)|(March)|(April)|(May)|(June)|(July)|(August)|(September)|(October)|(November)|(December)|(Jan)|(Feb)|(Mar)|(Apr)|(May)|(Jun)|(Jul)|(Aug)|(Sep)|(Oct)|(Nov)|(Dec))", " ")
                    .replaceAll("\\s+", " ").trim();

            // There is no time in this form, so the result is midnight. For example, "Sunday,
            // October 9, 1966" is reduced to "9, 1966" by this point.
            int dayOfMonth = 0, year = 0;

            // The comma separates the 1-2 digit day from the 4-digit year.
            for (String p : dateString.split(",")) {
                p = p.trim();
                if (p.matches("\\d{1,2}")) {
                    dayOfMonth = Integer.parseInt(p);
                } else if (p.matches("\\d{4}")) {
                    year = Integer.parseInt(p);
                }
            }

            return new GregorianCalendar(year, month, dayOfMonth);

        } else if (dateString.matches( ".*((January)|(February)|(March)|(April)|(May)|(June)|(July)|(August)|(September)|(October)|(November)|(December)|(Jan)|(Feb)|(Mar)|(Apr)|(May)|(Jun)|(Jul)|(Aug)|(Sep)|(Oct)|(Nov)|(Dec)).*")) {
            // Saturday, July 9, 2011 7:00 AM
            // day of week month day, year time AM/PM

            // remove day of week
            dateString = dateString.replaceAll("((Monday)|(Tuesday)|(Wednesday)|(Thursday)|(Friday)|(Saturday)|(Sunday)|(Mon)|(Tue)|(Wed)|(Thu)|(Fri)|(Sat)|(Sun))", " ");

            dateString = dateString.trim().replaceAll("^,","").trim();

            // parse month
            int month = getMonthFromString(dateString);

            // remove month
            dateString = dateString.replaceAll("((January)|(February)|(March)|(April)|(May)|(June)|(July)|(August)|(September)|(October)|(November)|(December)|(Jan)|(Feb)|(Mar)|(Apr)|(May)|(Jun)|(Jul)|(Aug)|(Sep)|(Oct)|(Nov)|(Dec))", " ")
                    .replaceAll("\\s+", " ");

            // Splitting on single spaces or commas leaves empty strings between ", " pairs, so
            // empty parts are skipped below.
            String[] parts = dateString.split("((\\s)|(,))");

            int dayOfMonth = 0, year = 0, hour = 0, minute = 0, amOrPm = -1;

            for (String part : parts) {

                if(!part.equals("")) {
                    part = part.trim();

                    // The 4-digit test comes first so that a year is never read as a day.
                    if (part.matches("[\\d]{4}")) {
                        // year
                        year = Integer.parseInt(part);

                    } else if (part.matches("\\d{1,2}")) {
                        // day of month
                        dayOfMonth = Integer.parseInt(part);

                    } else if (part.matches("\\d{1,2}:\\d{2}")) {
                        // time
                        String[] timeParts = part.split(":");
                        hour = Integer.parseInt(timeParts[0]);
                        minute = Integer.parseInt(timeParts[1]);

                    } else if (part.matches("(?i)am")) {
                        amOrPm = Calendar.AM;
                    } else if (part.matches("(?i)pm")) {
                        amOrPm = Calendar.PM;
                    }
                }
            }

            // The AM/PM adjustment runs after all tokens are read, so the marker may appear before or
            // after the time. With a marker, 12 counts as 0, so 12:00 AM is midnight and 12:00 PM noon.
            if (amOrPm >= 0) {
                hour = hour % 12 + 12 * amOrPm;
            }

            return new GregorianCalendar(year, month, dayOfMonth, hour, minute);
        }

        // A string with neither a slash and a colon nor a month name ends up here.
        return Calendar.getInstance();
    }

    /**
     * @param dateString date string in one of the formats accepted by parseCalendar
     * @return the parsed date
     */
    public static Date parseDate(String dateString) {
        return DateUtils.parseCalendar(dateString).getTime();
    }

    /**
     * parse the date and return an iso string
     * @param dateString date string in one of the formats accepted by parseCalendar
     * @return the date as an ISO 8601 string
     */
    public static String parseDateToIso(String dateString) {
        // The result is in the default time zone and truncated to minutes.
        return DateUtils.toIso8601(DateUtils.parseDate(dateString));
    }
}
