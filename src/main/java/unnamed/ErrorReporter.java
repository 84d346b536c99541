package unnamed;

public class ErrorReporter {
    public static final ReportQueue defaultFactory = new ReportQueue(new ReportSender());
    static {
        defaultFactory.start();
    }

    public static void reportError(Throwable th) {
        LogService.logError(th);
        AppConfig.getSettings().onError();
    }

    public static void ignoreValues(Object[] arr) {

    }
}
