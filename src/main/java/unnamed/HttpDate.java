package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats millisecond timestamps as GMT strings, either in the RFC 1123 layout used in HTTP
 * headers or as an ISO 8601 style date with optional time. Both formatters borrow a GMT Calendar
 * from a synchronized one-slot cache and hand it back when they finish. An instance holds a
 * timestamp and an includeTime flag. toString formats from both fields, and equals compares both.
 * hashCode uses only millis, which still agrees with equals.
 */
public class HttpDate {
    private long millis;
    private boolean includeTime;
    private static final NumberFormatException INVALID_FORMAT_EXCEPTION =
            new NumberFormatException("Invalid date/time format.");

    /**
     * One-slot cache: acquireCalendar takes the cached Calendar, or creates a fresh GMT one while
     * another caller holds it, so two callers never share an instance.
     */
    private static Calendar cachedCalendar = null;


    private static synchronized Calendar acquireCalendar() {
        Calendar result;
        if (cachedCalendar == null) {
            result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        } else {
            result = cachedCalendar;
            cachedCalendar = null;
        }
        return result;
    }

    private static synchronized void releaseCalendar(Calendar calendar) {
        // Release simply overwrites the slot; when two calendars come back, only the last one is
        // kept.
        cachedCalendar = calendar;
    }

    public boolean equals(Object obj) {
        if (obj instanceof HttpDate) {
            HttpDate that = (HttpDate) obj;
            return (that.millis == this.millis) && (that.includeTime ==
                    this.includeTime);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return (new Long(millis)).hashCode();
    }

    public String toString() {
        return formatDate(millis, includeTime);
    }

    public static final String[] DAY_NAMES = {"Sun", "Mon", "Tue",
            "Wed", "Thu", "Fri", "Sat",};
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",};


    public static String formatRfc1123(long millis) {
        StringBuffer buffer = new StringBuffer();
        Calendar calendar = acquireCalendar();

        calendar.setTime(new Date(millis));

        // DAY_OF_WEEK counts from SUNDAY, so subtracting it gives a 0-based index into DAY_NAMES.
        // MONTH is already 0-based and indexes MONTH_NAMES directly.
        buffer.append(DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
        buffer.append(',');
        buffer.append(' ');
        appendPadded(buffer, calendar.get(Calendar.DAY_OF_MONTH), 2);
        buffer.append(' ');
        buffer.append(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
        buffer.append(' ');
        appendPadded(buffer, calendar.get(Calendar.YEAR), 4);
        buffer.append(' ');
        appendPadded(buffer, calendar.get(Calendar.HOUR_OF_DAY), 2);
        buffer.append(':');
        appendPadded(buffer, calendar.get(Calendar.MINUTE), 2);
        buffer.append(':');
        appendPadded(buffer, calendar.get(Calendar.SECOND), 2);
        buffer.append(' ');
        buffer.append("GMT");

        releaseCalendar(calendar);

        return buffer.toString();
    }


    public static String formatDate(long millis, boolean includeTime) {
        StringBuffer buffer = new StringBuffer();
        Calendar calendar = acquireCalendar();

        calendar.setTime(new Date(millis));

        appendPadded(buffer, calendar.get(Calendar.YEAR), 4);
        buffer.append('-');
        // MONTH is 0-based, so 1 is added: January comes out as "01".
        appendPadded(buffer, calendar.get(Calendar.MONTH) + 1, 2);
        buffer.append('-');
        appendPadded(buffer, calendar.get(Calendar.DAY_OF_MONTH), 2);

        if (includeTime) {
            buffer.append('T');
            appendPadded(buffer, calendar.get(Calendar.HOUR_OF_DAY), 2);
            buffer.append(':');
            appendPadded(buffer, calendar.get(Calendar.MINUTE), 2);
            buffer.append(':');
            appendPadded(buffer, calendar.get(Calendar.SECOND), 2);
            // The fraction is written only when milliseconds are nonzero, padded to three digits:
            // 7 ms gives ".007", and 0 ms gives no fraction.
            if (calendar.get(Calendar.MILLISECOND) != 0) {
                buffer.append('.');
                appendPadded(buffer, calendar.get(Calendar.MILLISECOND), 3);
            }
            buffer.append('Z');
        }

        releaseCalendar(calendar);

        return buffer.toString();
    }


    /**
     * Writes exactly the given number of digits, keeping the lowest ones: 5 with 2 digits gives
     * "05", and 12345 with 4 digits gives "2345". A negative value gets a leading '-' before its
     * padded digits.
     */
    private static void appendPadded(StringBuffer buffer, int value,
            int digits) {
        if (value < 0) {
            buffer.append('-');
            value = -value;
        }
        char[] chars = new char[digits];
        for (int i = digits - 1; i >= 0; --i) {
            chars[i] = (char) ('0' + (value % 10));
            value /= 10;
        }
        buffer.append(chars);
    }
}
