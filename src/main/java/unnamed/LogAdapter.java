package unnamed;

/**
 * Adapts a {@link LogWriter} to the {@link Logger} interface.
 */
public class LogAdapter implements Logger {
    private final LogWriter logger;

    public LogAdapter(LogWriter logger) {
        this.logger = logger;
    }

    /**
     * Maps severity 0, 1, 2 and 3 to writer levels 3, 5, 6 and 7, so severity 2 is written at
     * level 6. Any other severity throws.
     */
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
     * @param location the class name
     * @param error the throwable instance
     */
    public void logException(int severity, String location, Throwable error) {
        // The throwable fills both of the first two arguments.
        logger.logThrowable(error, error, toLogLevel(severity), location,
                null, -1);
    }

    /**
     * Log a message.
     *
     * @param severity the severity of the message
     * @param location the class name
     * @param message the message to be logged
     */
    public void logMessage(int severity, String location, String message) {
        logger.log(message, toLogLevel(severity), location, null, -1);
    }
}
