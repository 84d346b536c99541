package unnamed;

import java.util.Vector;

/**
 * Static helpers for text, settings values and key codes.
 */
public final class InputUtil {

    private InputUtil() {
    }

    /**
     * Returns true for "true" and false for "false" (ignoring case and
     * surrounding blanks), else the default value.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        // Only "true" or "false" after trimming and lowercasing count; "1" or "yes" give the
        // default.
        Boolean b = parseBoolean(value);
        return (b == null) ? defaultValue : b.booleanValue();
    }

    /**
     * Returns Boolean.TRUE for "true", Boolean.FALSE for "false" (ignoring
     * case and surrounding blanks), else null.
     */
    public static Boolean parseBoolean(String value) {
        if (value != null) {
            String s = value.trim().toLowerCase();
            if (s.equals("true")) {
                return Boolean.TRUE;
            } else if (s.equals("false")) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /** Returns the integer value of the string, or the default if it is none. */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Blanks around the number are allowed; "4.2" or a value outside the int range gives
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Replaces the placeholder {0} of the format with the argument. */
    public static String format(String format, String arg) {
        return format(format, new String[] {arg});
    }

    /** Replaces the placeholders {0}, {1}, ... of the format with the arguments. */
    public static String format(String format, String[] args) {
        StringBuffer buf = new StringBuffer(format);
        for (int i = 0; i < args.length; i++) {
            // A null argument becomes "null". Text put in for one placeholder is searched again in
            // later rounds; e.g. an argument 0 of "{1}" is then replaced by argument 1.
            replaceAll("{" + i + "}", String.valueOf(args[i]), buf);
        }
        return buf.toString();
    }

    /** Replaces every occurrence of from in the buffer with to. */
    public static void replaceAll(String from, String to, StringBuffer buf) {
        // An empty pattern would match everywhere and never advance, so it does nothing.
        if (from.length() == 0) {
            return;
        }
        String text = buf.toString();
        int index = text.indexOf(from);
        if (index < 0) {
            return;
        }
        StringBuffer result = new StringBuffer(text.length());
        int start = 0;
        while (index >= 0) {
            result.append(text.substring(start, index));
            result.append(to);
            // The search resumes after the match, so inserted text is not searched again; e.g. "a"
            // to "aa" in "aa" gives "aaaa".
            start = index + from.length();
            index = text.indexOf(from, start);
        }
        result.append(text.substring(start));
        buf.setLength(0);
        buf.append(result.toString());
    }

    /** Pads the string at its start with the given character up to the length. */
    public static String pad(String s, int length, char c) {
        // Longer strings are returned as they are, not cut; e.g. pad("7", 3, '0') is "007".
        if (s.length() >= length) {
            return s;
        }
        StringBuffer buf = new StringBuffer(length);
        for (int i = s.length(); i < length; i++) {
            buf.append(c);
        }
        buf.append(s);
        return buf.toString();
    }

    /**
     * Turns the line ends "\r\n" and "\r" into "\n" and removes the blanks at
     * both ends. Returns null for null.
     */
    public static String normalize(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(s);
        // "\r\n" goes first; otherwise it would become two newlines.
        replaceAll("\r\n", "\n", buf);
        replaceAll("\r", "\n", buf);
        return buf.toString().trim();
    }

    /** Splits the string at each separator. */
    public static String[] split(String s, char separator) {
        Vector parts = new Vector();
        int start = 0;
        // Every separator ends a part, so empty parts are kept: "a,,b" gives "a", "", "b", and ""
        // gives one empty part. A null string throws.
        int index = s.indexOf(separator);
        while (index >= 0) {
            parts.addElement(s.substring(start, index));
            start = index + 1;
            index = s.indexOf(separator, start);
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Decodes the escapes "\\uXXXX" of the string into their characters;
     * returns "" for null.
     */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        if (s.indexOf("\\u") < 0) {
            return s;
        }
        StringBuffer buf = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Needs all four hex digits present: i + 5 is the index of the last one.
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    buf.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the text as it is
                }
            }
            buf.append(c);
            i++;
        }
        return buf.toString();
    }

    /** Returns "" for null, else the string. */
    public static String orEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /** Returns whether the key code is a character that types text. */
    public static boolean isTextInput(int keyCode) {
        // Codes 32 and up except 127 (DEL); control characters and special keys (0 and below) are
        // not text.
        return keyCode >= 32 && keyCode != 127;
    }

    /** Returns whether the key code is a character rather than a special key. */
    public static boolean isCharacterKey(int keyCode) {
        // Any positive code counts, including the control characters that isTextInput rejects.
        return keyCode > 0;
    }
}
