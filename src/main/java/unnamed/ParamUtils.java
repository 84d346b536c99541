package unnamed;

/**
 * Utilities to read parameters that may still hold an unfilled "${...}"
 * placeholder.
 */
public class ParamUtils {
    private ParamUtils() {
    }

    /**
     * Returns whether the parameter is present. A value starting with "${" is
     * an unfilled placeholder.
     *
     * @param param the value to examine
     * @return whether the parameter is present
     */
    public static boolean isPresent(String param) {
        // Only the prefix is checked. An empty string counts as present, and a null parameter
        // throws NullPointerException.
        return ! param.startsWith("${");
    }

    /**
     * Returns the specified value or a caller defined default if the parameter
     * value is not defined.
     *
     * @param param the value to examine
     * @param defaultValue the value to use if the parameter is not present
     * @return the specified value or a caller defined default if the parameter
     *         value is not defined
     */
    public static String valueOrDefault(String param, String defaultValue) {
        final String value;
        if (isPresent(param)) {
            value = param;
        } else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns a boolean value if present, otherwise returns a supplied default
     * value.
     *
     * @param raw the raw boolean
     * @param defaultValue the default value to use if the supplied value cannot
     *            be parsed
     * @return the value or the default
     */
    public static boolean parseBoolean(String raw, boolean defaultValue) {
        // A placeholder becomes null here and falls through to the default.
        final String value = rawValue(raw);

        if (value != null) {
            // Matching ignores case but not spaces: "TRUE" is true, while " true" or "yes" give
            // the default.
            final String lowercased = value.toLowerCase();
            if (lowercased.equals("true")) {
                return true;
            } else if (lowercased.equals("false")) {
                return false;
            }
        }

        // Default
        return defaultValue;
    }

    /**
     * Returns the value if the parameter is present, otherwise null.
     *
     * @param candidate the value to examine
     *
     * @return the value or null
     */
    public static String rawValue(String candidate) {
        return valueOrDefault(candidate, null);
    }

    /**
     * Creates an instance of class using the default constructor.
     * 
     * @param c Class to instantiate
     * @return {@link Object}
     */
    public static Object newInstanceOf(Class c) {
      try {
        // The class needs an accessible no-argument constructor. Both checked failures become
        // RuntimeExceptions that keep only the class name and drop the original exception.
        return c.newInstance();
      } catch (InstantiationException e) {
        throw new RuntimeException(
            "Cannot instantiate instance of class " + c.getName());
      } catch (IllegalAccessException e) {
        throw new RuntimeException(
            "No public default constructor for class " + c.getName());
      }
    }
}
