package unnamed;

/**
 * Adapts a {@link LogWriter} to the {@link Logger} interface.
 */
public class LogAdapter implements Logger {
    private final LogWriter logger;

    public LogAdapter(LogWriter logger) {
        this.logger = logger;
    }

    private static final int toLogLevel(int level) {
        switch (level) {
            case 0:
                return 3;
            case 1:
                return 5;
            case 2:
                return 6;
            case 3:
                return 7;
        }
        throw new RuntimeException("unexpected level: " + level);
    }

    /**
     * Logs a throwable.
     * @param severity the severity
     * @param descriptor the class name
     * @param value the throwable instance
     */
    public void logException(int severity, String descriptor, Throwable value) {
        logger.logThrowable(value, value, toLogLevel(severity), descriptor,
                null, -1);
    }

    /**
     * Log a message.
     *
     * @param severity the severity of the message
     * @param descriptor the class name
     * @param value the message to be logged
     */
    public void logMessage(int severity, String descriptor, String value) {
        logger.log(value, toLogLevel(severity), descriptor, null, -1);
    }
}
