package unnamed;

/**
 * Object representing a RPC JSON request to send to the server.
 */
public class RpcRequest {
  private static int nextId = 0;

  private final JsonObject json = new JsonObject();
  private RpcCallback callback;

  public RpcRequest(String method) {
    Json.putValue(json, "method", method);
    Json.putValue(json, "id", "" + (nextId++) + "-" + method);
    Json.putValue(json, "params", new JsonObject());
  }

  public void putInt(String name, int value) {
    Json.putInt(getParams(), name, value);
  }

  public void putArray(String name, JsonArray value) {
    Json.putValue(getParams(), name, value);
  }

  public void putObject(String name, JsonObject value) {
    Json.putValue(getParams(), name, value);
  }

  public void putValue(String name, JsonValue value) {
    putString(name, value.toString());
  }

  public void putString(String name, String value) {
    Json.putValue(getParams(), name, value);
  }

  // Adds a field name to the 'fields' array of the params.
  //
  public void addField(String field) {
    JsonArray fields = getParams().getArray("fields");
    if (fields == null) {
      fields = new JsonArray();
      Json.putValue(getParams(), "fields", fields);
    }
    fields.put((Object) field);
  }

  public RpcCallback getCallback() {
    return callback;
  }

  public void setCallback(RpcCallback callback) {
    this.callback = callback;
  }
  
  public String toString() {
    return json.toString();
  }

  public JsonObject getParams() {
    return Json.getObject(json, "params");
  }
}
