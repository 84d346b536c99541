package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The global registry of the platform services. The platform registers its
 * implementation ({@link AppSettingsAdapter}) once at start; the code reaches
 * it through {@link #getInstance()}. Also gives the localized strings of the
 * user interface and the locale settings.
 */
public abstract class ServiceLocator {

    /** The key type of the clear key (see {@link InputEvent#getKeyCode()}). */
    public static final int TYPE_CLEAR = 19;

    /**
     * The resource holding the user interface strings: UTF-8 lines
     * "number=text" ("\n" in the text is a line break, lines starting with '#'
     * are comments). A file "/strings_LANGUAGE.txt" for the language of the
     * locale is preferred when present.
     */
    private static final String STRINGS_RESOURCE = "/strings";

    /**
     * Null until register is called; the static helpers that use it check for null.
     */
    private static ServiceLocator instance;

    /**
     * Loaded on the first getString and kept for the run, even when empty, so a missing resource
     * is looked for only once.
     */
    private static Hashtable strings;

    private final TimeSource clock = new SystemClock();

    /**
     * Registers the services of the platform.
     */
    public static void register(ServiceLocator locator) {
        instance = locator;
    }

    /**
     * @return the registered services, or null before the platform registered them
     */
    public static ServiceLocator getInstance() {
        return instance;
    }

    /** @return the value of the given JAD property, or null */
    public abstract String getProperty(String key);

    /** @return the opener of connections and resources */
    public abstract ResourceOpener getResourceOpener();

    /** @return the image loader */
    public abstract ImageLoader getImageLoader();

    /** @return the record store of the application */
    public abstract Storage getStorage();

    /** Installs the platform's stream transformer; called by the implementation when it is created. */
    public abstract void applyStreamTransformer();

    /** @return the clock */
    public TimeSource getClock() {
        return clock;
    }

    /**
     * @return the given JAD property as a number, or the default when it is
     *         absent or not a number
     */
    public int getInt(String key, int defaultValue) {
        return InputUtil.parseInt(getProperty(key), defaultValue);
    }

    /**
     * @return the given JAD property as a boolean ("true"/"false"), or the
     *         default when it is absent
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return InputUtil.parseBoolean(getProperty(key), defaultValue);
    }

    /** @return true if text box titles are centered (JAD CenterTitle) */
    public boolean isCenterTitle() {
        return getBoolean("CenterTitle", false);
    }

    /**
     * @return the locale of the phone (for example "en-US"), or "en" when the
     *         phone does not tell it
     */
    public static String getLocale() {
        String locale = System.getProperty("microedition.locale");
        // An empty locale also falls back to "en".
        if (locale == null || locale.length() == 0) {
            return "en";
        }
        return locale;
    }

    private static String getLanguage() {
        String locale = getLocale();
        // The language is the text before the first '-' or '_', lower-cased: "en-US" gives "en",
        // "pt_BR" gives "pt"; with no separator the whole locale is used.
        int end = 0;
        while (end < locale.length() && locale.charAt(end) != '-'
                && locale.charAt(end) != '_') {
            end++;
        }
        return locale.substring(0, end).toLowerCase();
    }

    /** @return true if the language of the locale is written right to left */
    public static boolean isRightToLeft() {
        String language = getLanguage();
        // "iw" is the older code for Hebrew, so both codes are checked.
        return language.equals("ar") || language.equals("he")
                || language.equals("iw") || language.equals("fa")
                || language.equals("ur");
    }

    /**
     * @return true if full-width characters are shown as half-width ones
     *         (JAD HalfWidthEnabled)
     */
    public static boolean isHalfWidthEnabled() {
        return instance != null && instance.getBoolean("HalfWidthEnabled", false);
    }

    /** @return the build id of this version (JAD BuildId), or null */
    public static String getBuildId() {
        return instance == null ? null : instance.getProperty("BuildId");
    }

    /** @return the name of the phone (microedition.platform), or null */
    public static String getDeviceInfo() {
        return System.getProperty("microedition.platform");
    }

    /**
     * @return the user interface string of the given number, or null if the
     *         string table has none
     */
    public static synchronized String getString(int id) {
        if (strings == null) {
            strings = loadStrings();
        }
        return (String) strings.get(new Integer(id));
    }

    private static Hashtable loadStrings() {
        Hashtable table = new Hashtable();
        // Example: locale "de-DE" tries "/strings_de.txt" first, then "/strings.txt".
        InputStream in = ServiceLocator.class.getResourceAsStream(
                STRINGS_RESOURCE + "_" + getLanguage() + ".txt");
        if (in == null) {
            in = ServiceLocator.class.getResourceAsStream(STRINGS_RESOURCE + ".txt");
        }
        if (in == null) {
            // With neither resource, every getString returns null.
            return table;
        }
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // End of stream also ends the last line, so a final line without a newline is
                // kept; '\r' is dropped so CRLF files read the same.
                if (c == -1 || c == '\n') {
                    addString(table, line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
        } catch (IOException e) {
            // keeps the strings read so far
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return table;
    }

    private static void addString(Hashtable table, String line) {
        int eq = line.indexOf('=');
        // Skips empty lines, comments, lines without '=' and lines starting with '='.
        if (line.length() == 0 || line.charAt(0) == '#' || eq <= 0) {
            return;
        }
        int id;
        try {
            // The number may have spaces around it, the text keeps them; a key that is not a
            // number skips the line.
            id = Integer.parseInt(line.substring(0, eq).trim());
        } catch (NumberFormatException e) {
            return;
        }
        String text = line.substring(eq + 1);
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // "\n" becomes a line break, any other escaped character stands for itself ("\\" gives
            // one backslash); a lone trailing backslash is kept.
            if (ch == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                buf.append(next == 'n' ? '\n' : next);
            } else {
                buf.append(ch);
            }
        }
        // A later line with the same number replaces the earlier one.
        table.put(new Integer(id), buf.toString());
    }
}
