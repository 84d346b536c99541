package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.me.JSONException;

/**
 * An unordered collection of name/value pairs (org.json.me style). Values are
 * String, Boolean, Integer, Long, Double, JsonObject, JsonArray or NULL.
 */
public class JsonObject {

  /** The JSON null value; equals null. */
  public static final Object NULL = new Object() {
    // Because NULL equals null, valueToString's value.equals(null) test catches it. opt() returns
    // NULL rather than null for a JSON null, so get() does not throw for it.
    public boolean equals(Object o) {
      return o == null || o == this;
    }

    public String toString() {
      return "null";
    }
  };

  private Hashtable map;

  public JsonObject() {
    map = new Hashtable();
  }

  /**
   * Besides strict JSON, this accepts unquoted keys, "=" or "=>" after a key, ";" between pairs,
   * and a comma before "}".
   */
  public JsonObject(JsonTokener x) throws JSONException {
    this();
    char c;
    String key;

    if (x.nextClean() != '{') {
      throw x.syntaxError("A JSONObject text must begin with '{'");
    }
    for (;;) {
      c = x.nextClean();
      switch (c) {
      case 0:
        throw x.syntaxError("A JSONObject text must end with '}'");
      case '}':
        return;
      default:
        x.back();
        key = x.nextValue().toString();
      }

      c = x.nextClean();
      if (c == '=') {
        // A lone "=" is accepted too; back() returns the char after it to the value.
        if (x.next() != '>') {
          x.back();
        }
      } else if (c != ':') {
        throw x.syntaxError("Expected a ':' after a key");
      }
      // If a key appears twice, the later value replaces the earlier one. A JSON null is stored as
      // NULL, so the key stays present.
      put(key, x.nextValue());

      switch (x.nextClean()) {
      case ';':
      case ',':
        if (x.nextClean() == '}') {
          return;
        }
        x.back();
        break;
      case '}':
        return;
      default:
        throw x.syntaxError("Expected a ',' or '}'");
      }
    }
  }

  public JsonObject(String source) throws JSONException {
    this(new JsonTokener(source));
  }

  public Object get(String key) throws JSONException {
    Object o = opt(key);
    if (o == null) {
      throw new JSONException("JSONObject[" + quote(key) + "] not found.");
    }
    return o;
  }

  public Object opt(String key) {
    // A null key gives null here, while has() and remove() pass it to Hashtable, which throws
    // NullPointerException.
    return key == null ? null : map.get(key);
  }

  public boolean has(String key) {
    return map.containsKey(key);
  }

  public Object remove(String key) {
    return map.remove(key);
  }

  public String getString(String key) throws JSONException {
    return get(key).toString();
  }

  public String optString(String key) {
    return optString(key, "");
  }

  public String optString(String key, String defaultValue) {
    Object o = opt(key);
    // A stored NULL gives the string "null", not the default.
    return o != null ? o.toString() : defaultValue;
  }

  public boolean getBoolean(String key) throws JSONException {
    Object o = get(key);
    // The strings "true" and "false" count as booleans in any letter case.
    if (o.equals(Boolean.FALSE)
        || (o instanceof String && ((String) o).toLowerCase().equals("false"))) {
      return false;
    } else if (o.equals(Boolean.TRUE)
        || (o instanceof String && ((String) o).toLowerCase().equals("true"))) {
      return true;
    }
    throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
  }

  public boolean optBoolean(String key) {
    try {
      return getBoolean(key);
    } catch (JSONException e) {
      return false;
    }
  }

  public long getLong(String key) throws JSONException {
    Object o = get(key);
    if (o instanceof Integer) {
      return ((Integer) o).intValue();
    }
    if (o instanceof Long) {
      return ((Long) o).longValue();
    }
    if (o instanceof Double) {
      // A Double is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
      return (long) ((Double) o).doubleValue();
    }
    try {
      // A numeric string such as "42" is parsed, but "4.2" throws.
      return Long.parseLong(o.toString());
    } catch (NumberFormatException e) {
      throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
    }
  }

  public int getInt(String key) throws JSONException {
    // The cast keeps the low 32 bits, so 4294967297 gives 1.
    return (int) getLong(key);
  }

  public int optInt(String key) {
    try {
      return getInt(key);
    } catch (JSONException e) {
      // A missing or non-numeric value also gives 0, the same as a stored 0.
      return 0;
    }
  }

  public JsonObject getObject(String key) throws JSONException {
    Object o = get(key);
    if (o instanceof JsonObject) {
      return (JsonObject) o;
    }
    throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
  }

  public JsonObject optObject(String key) {
    Object o = opt(key);
    return o instanceof JsonObject ? (JsonObject) o : null;
  }

  public JsonArray getArray(String key) throws JSONException {
    Object o = get(key);
    if (o instanceof JsonArray) {
      return (JsonArray) o;
    }
    throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
  }

  public JsonArray optArray(String key) {
    Object o = opt(key);
    return o instanceof JsonArray ? (JsonArray) o : null;
  }

  /** Puts a value; a null value removes the key. */
  public JsonObject put(String key, Object value) throws JSONException {
    if (key == null) {
      throw new JSONException("Null key.");
    }
    // To store a JSON null, pass NULL; passing null removes the key.
    if (value != null) {
      map.put(key, value);
    } else {
      map.remove(key);
    }
    return this;
  }

  public JsonObject putInt(String key, int value) throws JSONException {
    return put(key, new Integer(value));
  }

  public JsonObject putLong(String key, long value) throws JSONException {
    return put(key, new Long(value));
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("{");
    // Hashtable order is not defined, so the key order in the text can vary.
    Enumeration keys = map.keys();
    while (keys.hasMoreElements()) {
      // The buffer holds only "{" until the first pair is added, so a comma goes before every pair
      // but the first.
      if (sb.length() > 1) {
        sb.append(',');
      }
      Object o = keys.nextElement();
      sb.append(quote(o.toString()));
      sb.append(':');
      sb.append(valueToString(map.get(o)));
    }
    sb.append('}');
    return sb.toString();
  }

  /** Writes a value as JSON text. */
  public static String valueToString(Object value) {
    if (value == null || value.equals(null)) {
      return "null";
    }
    if (value instanceof Double) {
      Double d = (Double) value;
      // JSON has no form for infinity or NaN, so they are written as null.
      if (d.isInfinite() || d.isNaN()) {
        return "null";
      }
      String s = d.toString();
      // This makes "3.0" into "3". "1.0E10" does not end in ".0" and is kept as it is.
      if (s.endsWith(".0")) {
        s = s.substring(0, s.length() - 2);
      }
      return s;
    }
    if (value instanceof Integer || value instanceof Long || value instanceof Boolean
        || value instanceof JsonObject || value instanceof JsonArray
        || value instanceof Keyed) { // Keyed (FlaggedId) writes itself as JSON
      return value.toString();
    }
    return quote(value.toString());
  }

  /** Returns the string in double quotes with JSON escapes. */
  public static String quote(String string) {
    // Null and the empty string both give "".
    if (string == null || string.length() == 0) {
      return "\"\"";
    }
    char c = 0;
    int len = string.length();
    StringBuffer sb = new StringBuffer(len + 4);
    sb.append('"');
    for (int i = 0; i < len; i += 1) {
      char b = c;
      c = string.charAt(i);
      switch (c) {
      case '\\':
      case '"':
        sb.append('\\');
        sb.append(c);
        break;
      case '/':
        // Turns "</" into "<\/", so the output never contains "</".
        if (b == '<') {
          sb.append('\\');
        }
        sb.append(c);
        break;
      case '\b':
        sb.append("\\b");
        break;
      case '\t':
        sb.append("\\t");
        break;
      case '\n':
        sb.append("\\n");
        break;
      case '\f':
        sb.append("\\f");
        break;
      case '\r':
        sb.append("\\r");
        break;
      default:
        if (c < ' ' || c >= '\u0080') {
          String t = "000" + Integer.toHexString(c);
          sb.append("\\u" + t.substring(t.length() - 4));
        } else {
          sb.append(c);
        }
      }
    }
    sb.append('"');
    return sb.toString();
  }
}
