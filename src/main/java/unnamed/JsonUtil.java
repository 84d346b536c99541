package unnamed;

import com.google.orkut.logic.InternalException;

import org.json.me.JSONException;

/**
 * Turns the checked JSONException into an unchecked InternalException. A missing key or a wrong
 * type therefore surfaces as InternalException instead of null or a default.
 */
public class JsonUtil {

  /**
   * The constructor throws, so even reflective instantiation fails.
   */
  private JsonUtil() throws Exception {
    throw new IllegalStateException("JsonUtil cannot be instantiated.");
  }

  public static JsonObject parseObject(String data) {
    try {
      return new JsonObject(data);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static JsonArray parseArray(String data) {
    try {
      return new JsonArray(data);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static void putValue(JsonObject obj, String key, Object value) {
    try {
      obj.put(key, value);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static void putInt(JsonObject obj, String key, int value) {
    try {
      obj.putInt(key, value);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static void putLong(JsonObject obj, String key, long value) {
    try {
      obj.putLong(key, value);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static void addValue(JsonArray array, Object value) {
    // array.put declares no JSONException, so there is nothing to wrap here.
    array.put(value);
  }

  /**
   * The getters throw for an absent key rather than returning null.
   */
  public static String getString(JsonObject obj, String key) {
    try {
      return obj.getString(key);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static String getStringAt(JsonArray array, int index) {
    try {
      return array.getString(index);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static int getInt(JsonObject obj, String key) {
    try {
      return obj.getInt(key);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static long getLong(JsonObject obj, String key) {
    try {
      return obj.getLong(key);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static JsonObject getObject(JsonObject obj, String key) {
    try {
      return obj.getObject(key);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static JsonObject getObjectAt(JsonArray array, int index) {
    try {
      return array.getObject(index);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static Object getValueAt(JsonArray array, int index) {
    try {
      return array.getValue(index);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }

  public static JsonArray getArray(JsonObject obj, String key) {
    try {
      return obj.getArray(key);
    } catch (JSONException e) {
      throw new InternalException(e);
    }
  }


}
