package unnamed;

public class ErrorReporter {
    /**
     * The queue is started once, when the class loads, so it is running before any report is
     * added.
     */
    public static final ReportQueue reportQueue = new ReportQueue(new ReportSender());
    static {
        reportQueue.start();
    }

    /**
     * Logs the error and then exits the application.
     */
    public static void reportError(Throwable th) {
        LogService.logError(th);
        AppConfig.getHost().exit();
    }

    /**
     * Queues a report of the error for the server.
     */
    public static void report(String message, Throwable error) {
        reportQueue.add(message, error, false);
    }

    /**
     * Queues a report of a fatal error for the server.
     */
    public static void reportFatal(String message, Throwable error) {
        // Same as report, except the entry is marked fatal.
        reportQueue.add(message, error, true);
    }

    public static void ignoreValues(Object[] arr) {

    }
}
