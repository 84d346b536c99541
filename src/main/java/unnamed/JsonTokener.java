package unnamed;

import org.json.me.JSONException;

/**
 * Breaks a JSON text into tokens for JsonObject and JsonArray.
 */
public class JsonTokener {

  private int index;
  private String source;

  public JsonTokener(String s) {
    this.index = 0;
    this.source = s;
  }

  /**
   * Steps back one character, so that the last character read is read again.
   */
  public void back() {
    // At index 0 this does nothing. Each call steps back one more character.
    if (index > 0) {
      index -= 1;
    }
  }

  public boolean more() {
    return index < source.length();
  }

  /**
   * Returns the next character, or 0 at the end of the source.
   */
  public char next() {
    if (more()) {
      char c = source.charAt(index);
      index += 1;
      return c;
    }
    // A NUL char in the source cannot be told apart from the end.
    return 0;
  }

  public String next(int n) throws JSONException {
    int i = index;
    int j = i + n;
    // Throws when fewer than n chars remain, and leaves index unchanged.
    if (j > source.length()) {
      throw syntaxError("Substring bounds error");
    }
    index += n;
    return source.substring(i, j);
  }

  /**
   * Returns the next character that is not whitespace, or 0 at the end.
   */
  public char nextClean() {
    for (;;) {
      char c = next();
      // Any char at or below a space counts as whitespace, control chars included.
      if (c == 0 || c > ' ') {
        return c;
      }
    }
  }

  /**
   * Returns the characters up to the closing quote, processing escapes.
   */
  public String nextString(char quote) throws JSONException {
    StringBuffer sb = new StringBuffer();
    for (;;) {
      char c = next();
      switch (c) {
      case 0:
      // A raw line break inside a string is an error; it must be written as \n.
      case '\n':
      case '\r':
        throw syntaxError("Unterminated string");
      case '\\':
        c = next();
        switch (c) {
        case 'b':
          sb.append('\b');
          break;
        case 't':
          sb.append('\t');
          break;
        case 'n':
          sb.append('\n');
          break;
        case 'f':
          sb.append('\f');
          break;
        case 'r':
          sb.append('\r');
          break;
        case 'u':
          try {
            sb.append((char) Integer.parseInt(next(4), 16));
          } catch (NumberFormatException e) {
            throw syntaxError("Illegal escape.");
          }
          break;
        default:
          // Any other escaped char stands for itself, so \" gives " and \q gives q.
          sb.append(c);
        }
        break;
      default:
        if (c == quote) {
          return sb.toString();
        }
        sb.append(c);
      }
    }
  }

  /**
   * Returns the next value: a JsonObject, JsonArray, String, Boolean, Integer,
   * Long, Double or JsonObject.NULL.
   */
  public Object nextValue() throws JSONException {
    char c = nextClean();
    switch (c) {
    case '"':
    // Single-quoted strings are accepted as well as double-quoted ones.
    case '\'':
      return nextString(c);
    case '{':
      back();
      return new JsonObject(this);
    case '[':
      back();
      return new JsonArray(this);
    }

    StringBuffer sb = new StringBuffer();
    char b = c;
    // An unquoted token runs up to a delimiter or a control char; back() leaves that delimiter for
    // the caller.
    while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
      sb.append(c);
      c = next();
    }
    back();

    String s = sb.toString().trim();
    if (s.length() == 0) {
      throw syntaxError("Missing value.");
    }
    if (s.equals("true")) {
      return Boolean.TRUE;
    }
    if (s.equals("false")) {
      return Boolean.FALSE;
    }
    if (s.equals("null")) {
      return JsonObject.NULL;
    }
    // Only text starting with a digit, ".", "-" or "+" is tried as a number. Values in int range
    // become Integer, larger ones Long, and others such as "1.5" or "1e3" become Double. "12abc"
    // stays a String.
    if ((b >= '0' && b <= '9') || b == '.' || b == '-' || b == '+') {
      try {
        long l = Long.parseLong(s);
        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
          return new Integer((int) l);
        }
        return new Long(l);
      } catch (NumberFormatException e) {
        try {
          return Double.valueOf(s);
        } catch (NumberFormatException f) {
          // not a number: kept as a string, as org.json.me does
        }
      }
    }
    return s;
  }

  public JSONException syntaxError(String message) {
    // The message ends with " at character N".
    return new JSONException(message + toString());
  }

  public String toString() {
    return " at character " + index;
  }
}
