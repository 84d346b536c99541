/*
 * Holds a JSON array in a Vector. It parses text through a JsonTokener, gives indexed and typed
 * access that throws JSONException for absent entries, and writes text back using
 * JsonObject.valueToString.
 */
package unnamed;

import java.util.Vector;

import org.json.me.JSONException;

public class JsonArray {
  private Vector values;

  public JsonArray() {
    this.values = new Vector();
  }

  public JsonArray(JsonTokener x) throws JSONException {
    this();
    if (x.nextClean() != '[') {
      throw x.syntaxError("A JSONArray text must start with '['");
    }
    if (x.nextClean() != ']') {
      x.back();
      for (;;) {
        // A comma where a value is expected stores null, so "[1,,2]" yields 1, null, 2.
        if (x.nextClean() == ',') {
          x.back();
          values.addElement(null);
        } else {
          x.back();
          values.addElement(x.nextValue());
        }
        switch (x.nextClean()) {
        case ',':
        case ';':
          // A separator directly before ']' ends the array, so "[1,]" holds one element, and ';'
          // is accepted as a separator.
          if (x.nextClean() == ']') {
            return;
          }
          x.back();
          break;
        case ']':
          return;
        default:
          throw x.syntaxError("Expected a ',' or ']'");
        }
      }
    }
  }

  public JsonArray(String source) throws JSONException {
    this(new JsonTokener(source));
  }

  /**
   * Elements are copied one by one into a new Vector, and a null argument gives an empty array.
   */
  public JsonArray(Vector v) {
    if (v == null) {
      values = new Vector();
    } else {
      int size = v.size();
      values = new Vector(size);
      for (int i = 0; i < size; i++) {
        values.addElement(v.elementAt(i));
      }
    }
  }

  public Object getValue(int index) throws JSONException {
    Object o = opt(index);
    // Null elements from skipped values are reported as not found, the same as an index out of
    // range.
    if (o == null) {
      throw new JSONException("JSONArray[" + index + "] not found.");
    }
    return o;
  }

  public JsonObject getObject(int index) throws JSONException {
    Object o = getValue(index);
    if (o instanceof JsonObject) {
      return (JsonObject) o;
    }
    throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
  }

  public String getString(int index) throws JSONException {
    return getValue(index).toString();
  }

  public String join(String separator) throws JSONException {
    int len = length();
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < len; i += 1) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(JsonObject.valueToString(values.elementAt(i)));
    }
    return sb.toString();
  }

  public int length() {
    return values.size();
  }

  public Object opt(int index) {
    // Unlike getValue, this returns null for any index outside 0 to length-1 instead of throwing.
    return (index < 0 || index >= length()) ? null
        : values.elementAt(index);
  }

  public JsonArray put(Object value) {
    values.addElement(value);
    return this;
  }

  public String toString() {
    try {
      return '[' + join(",") + ']';
    } catch (Exception e) {
      return null;
    }
  }

}
