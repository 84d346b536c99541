/*
 * Turns Unix timestamps into short display labels against a synced clock. Times are shifted by the
 * zone's raw offset and rendered as an RFC 1123 string, whose fixed character positions give clock
 * time, day and month.
 */
package unnamed;

import java.util.Calendar;

public class TimeFormat {
    /**
     * Raw zone offset in milliseconds, read once when the class loads.
     */
    private static final long timeZoneOffset;
    private static final String[] monthNames;

    static {
        timeZoneOffset = Calendar.getInstance()
                .getTimeZone()
                .getRawOffset();
        monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    }

    public static String formatTimestamp(long unix) {
        return formatMillis(unix * 1000);
    }

    private static String formatMillis(long millis) {


        if (isToday(millis)) {
            // In "Sun, 06 Nov 1994 08:49:37 GMT", characters 17 to 22 are "08:49".
            return formatClock12(HttpDate.formatRfc1123(millis + timeZoneOffset)
                    .trim()
                    .substring(17, 22));
        }

        String rfc = HttpDate.formatRfc1123(millis + timeZoneOffset)
                .trim();
        int monthNo;
        // Positions 8 to 11 hold the month name, 5 to 7 the day; unknown months yield "".
        if ((monthNo = monthIndex(rfc.substring(8, 11))) == 0)
            return "";
        return UiStrings.dayOfMonthLabel(Integer.parseInt(rfc.substring(5, 7)), monthNo);
    }

    private static int monthIndex(String monthName) {
        for (int i = 0; i < monthNames.length; i++) {
            if (monthNames[i].equals(monthName)) return i + 1;
        }
        return 0;
    }

    private static boolean isToday(long millis) {
        // Compares whole local day numbers; integer division by 86400000 drops the time of day.
        return (TimeSync.getSyncedTime() + timeZoneOffset) / 86400000L == (millis + timeZoneOffset) / 86400000L;
    }

    private static String formatClock12(String hhmm) {
        // Examples: "13:05" goes to pmTimeLabel("1:05"), "00:30" to amTimeLabel("12:30"), "09:15"
        // to amTimeLabel("9:15") since parsing drops the zero.
        int h = Integer.parseInt(hhmm.substring(0, 2));


        if (h > 12) return UiStrings.pmTimeLabel(
                (h - 12) + hhmm.substring(2)
        );
        if (h == 12) return UiStrings.pmTimeLabel(
                 12 + hhmm.substring(2)
        );
        if (h == 0) return UiStrings.amTimeLabel(
                12 + hhmm.substring(2)
        );
        return UiStrings.amTimeLabel(
                h + hhmm.substring(2)
        );
    }

    public static String timeSince(long unix) {
        long elapsed = TimeSync.getSyncedTime() - unix * 1000;

        // Integer division passes each test only after a full unit; 90,000,000 ms gives one day.
        if (elapsed / 604_800_000L != 0) {
            return formatTimestamp(unix);
        }
        if (elapsed / 86_400_000L != 0) {
            return UiStrings.daysLabel((int) (elapsed / 86_400_000L));
        }
        if (elapsed / 3_600_000L != 0) {
            return UiStrings.hoursLabel((int) (elapsed / 3_600_000L));
        }
        return UiStrings.minutesLabel((int) (elapsed / 60_000L));
    }

}
