/*
 * Builds a JSON request object holding a method name, a per-request id and a params object. Every
 * put and addField call writes into that params object, toString serializes the whole request, and
 * the callback is stored for whoever sends the request.
 */
package unnamed;

/**
 * Object representing a RPC JSON request to send to the server.
 */
public class RpcRequest {
  /**
   * One counter shared by all requests; each constructor takes the next value, so the third
   * request for method "x" gets the id "2-x".
   */
  private static int nextId = 0;

  private final JsonObject json = new JsonObject();
  private RequestCallback callback;

  public RpcRequest(String method) {
    JsonUtil.putValue(json, "method", method);
    JsonUtil.putValue(json, "id", "" + (nextId++) + "-" + method);
    JsonUtil.putValue(json, "params", new JsonObject());
  }

  public void putInt(String name, int value) {
    JsonUtil.putInt(getParams(), name, value);
  }

  public void putArray(String name, JsonArray value) {
    JsonUtil.putValue(getParams(), name, value);
  }

  public void putObject(String name, JsonObject value) {
    JsonUtil.putValue(getParams(), name, value);
  }

  public void putValue(String name, JsonValue value) {
    // Stores the value's string form, so it ends up in params as a string rather than as a nested
    // JSON value.
    putString(name, value.toString());
  }

  public void putString(String name, String value) {
    JsonUtil.putValue(getParams(), name, value);
  }

  // Adds a field name to the 'fields' array of the params.
  //
  public void addField(String field) {
    // The array is created and stored the first time a field is added; addField("a") and then
    // addField("b") give fields ["a","b"].
    JsonArray fields = getParams().optArray("fields");
    if (fields == null) {
      fields = new JsonArray();
      JsonUtil.putValue(getParams(), "fields", fields);
    }
    fields.put(field);
  }

  public RequestCallback getCallback() {
    return callback;
  }

  public void setCallback(RequestCallback callback) {
    this.callback = callback;
  }
  
  public String toString() {
    return json.toString();
  }

  public JsonObject getParams() {
    // params is looked up in the json object on each call, so all put methods write into the
    // object stored by the constructor.
    return JsonUtil.getObject(json, "params");
  }
}
