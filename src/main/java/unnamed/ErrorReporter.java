package unnamed;

public class ErrorReporter {
    public static final ReportQueue defaultFactory = new ReportQueue(new ReportSender());
    static {
        defaultFactory.start();
    }

    public static void reportError(Throwable th) {
        LogService.logError(th);
        AppConfig.getSettings().exit();
    }

    /**
     * Queues a report of the error for the server.
     */
    public static void report(String message, Throwable error) {
        defaultFactory.add(message, error, false);
    }

    /**
     * Queues a report of a fatal error for the server.
     */
    public static void reportFatal(String message, Throwable error) {
        defaultFactory.add(message, error, true);
    }

    public static void ignoreValues(Object[] arr) {

    }
}
