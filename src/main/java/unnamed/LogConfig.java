package unnamed;

/**
 * Log settings, read from the application properties: "LogLevel" (the
 * lowest level logged), "LogThread" and "LogTime" (whether each line names
 * the thread and the elapsed time).
 */
public final class LogConfig {
    /**
     * The index is the level number. Levels 0 and 1 have no name, so they print as digits.
     */
    private static final String[] LEVEL_NAMES = {
        "0", "1", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"
    };

    private LogConfig() {
    }

    /**
     * Returns the configured lowest level, or the given default.
     */
    public static int getLevel(int defaultLevel) {
        return InputUtil.parseInt(getProperty("LogLevel"), defaultLevel);
    }

    public static boolean isThreadEnabled() {
        return InputUtil.parseBoolean(getProperty("LogThread"), false);
    }

    public static boolean isTimeEnabled() {
        return InputUtil.parseBoolean(getProperty("LogTime"), false);
    }

    /**
     * Returns the name of the level.
     */
    public static String getLevelName(int level) {
        if (level >= 0 && level < LEVEL_NAMES.length) {
            return LEVEL_NAMES[level];
        }
        // A level outside the table prints as its number, for example 9 gives "9".
        return String.valueOf(level);
    }

    private static String getProperty(String key) {
        ServiceLocator services = ServiceLocator.getInstance();
        // Before a ServiceLocator exists every property is null, so the callers' defaults apply.
        return services != null ? services.getProperty(key) : null;
    }
}
