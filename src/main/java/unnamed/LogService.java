package unnamed;

/**
 * Static logging front end. Plain messages go to logWithTag, whose body is empty. Errors go to
 * Log.logError and then to ErrorReporter as fatal or non-fatal, unless that same Throwable object
 * is among the last five recorded. Request timings and event codes are sent to EventLogger as
 * LogEvent protocol messages based on TimeSync's synced time.
 */
public class LogService {
    /**
     * Ring buffer of the five most recently reported Throwables; errorIndex is the next slot to
     * overwrite.
     */
    private static final Throwable[] recentErrors = new Throwable[5];
    private static int errorIndex = 0;

    private LogService () throws Exception {
        throw new IllegalStateException ("LogService cannot be instantiated.");
    }

    public static void log(String message) {
        logWithTag("", message);
    }

    private static void logWithTag(String tag, String message) {}
    public static void logException(Throwable exception) {
        recordError("", exception, false);
    }
    public static void logError(Throwable exception) {
        recordError("", exception, true);
    }
    public static void logExceptionWithMessage(String message,
            Throwable exception) {
        recordError(message, exception, false);
    }
    private static void recordError (String message, Throwable e, boolean fatal) {
        // With no exception, only the message is logged and nothing is reported.
        if (e == null) {
            log(message);
            return;
        }
        Log.logError(message, e);
        // Uses identity (==): the same object reported again is logged but not sent to
        // ErrorReporter again, while an equal but distinct exception is sent.
        for (int i = 0; i < recentErrors.length; i++) {
            if ((recentErrors[i] != null) && (e != null)
                    && (recentErrors[i] == e)) {
                return;
            }
        }
        recentErrors[errorIndex] = e;
        errorIndex = (errorIndex + 1) % recentErrors.length;
        if (fatal) {
            ErrorReporter.reportFatal(message, e);
        } else {
            ErrorReporter.report(message, e);
        }
    }

    public static void logTimings (OrkutRequest[] requests) {
        long now = TimeSync.getSyncedTime();
        for (int i = 0; i < requests.length; ++i) {
            ProtoMessage log = new ProtoMessage (LogEvent.type);
            log.setInt (1, requests[i].requestType);
            if (requests[i].groupScope != 0) {
                log.setInt (2, requests[i].groupScope);
            }
            // Field 3 holds the milliseconds elapsed since each request was sent, cast to int.
            // Field 2 is written only when groupScope is nonzero.
            log.setInt (3, (int) (now - requests[i].sentTime));
            EventLogger.logEvent (log);
        }
    }
    public static void logEventCode (int eventCode) {
        ProtoMessage log = new ProtoMessage (LogEvent.type);
        log.setInt (1, eventCode);
        log.setLong (4, TimeSync.getSyncedTime());
        EventLogger.logEvent (log);
    }
}
