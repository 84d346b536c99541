package unnamed;

public class CachedModel {
  private JsonObject data;

  /**
   * Creates a new CachedModel for a given JsonObject.
   */
  public static CachedModel create(JsonObject data) {
    // The stored layout wraps the data under a key, next to a refresh timestamp taken from synced
    // time.
    CachedModel model = new CachedModel();
    model.data = new JsonObject();
    JsonUtil.putValue(model.data, "_ModelData", data);
    JsonUtil.putLong(model.data, "_LastRefreshTime", TimeSync.getSyncedTime());
    return model;
  }

  public static CachedModel fromBytes(byte[] bytes) {
    // Bytes are decoded with the platform's default charset.
    JsonObject json = JsonUtil.parseObject(new String(bytes));
    return fromJson(json);
  }

  public static CachedModel fromJson(JsonObject json) {
    CachedModel model = new CachedModel();
    // The JSON must already have the wrapped layout. It is used directly, not copied.
    model.data = json;
    return model;
  }

  /**
   * Converts this CachedModel into a JSON string.
   */
  public String toString() {
    return data.toString();
  }

  public JsonObject getModelData() {
    return JsonUtil.getObject(data, "_ModelData");
  }

  public void setModelData(JsonObject modelData) {
    JsonUtil.putValue(data, "_ModelData", modelData);
    // Replacing the data also resets the refresh time.
    touch();
  }

  /**
   * Resets the refresh time to now.
   */
  public void touch() {
    JsonUtil.putLong(data, "_LastRefreshTime", TimeSync.getSyncedTime());
  }

  private long getLastRefreshTime() {
    return JsonUtil.getLong(data, "_LastRefreshTime");
  }

  /**
   * Determines if the model is older than {@code minutes} minutes.
   */
  public boolean isExpired(int minutes) {
    long now = TimeSync.getSyncedTime();
    long lastModelRefresh = getLastRefreshTime();
    // Integer division truncates. For example, 90 seconds counts as 1 minute, so isExpired(2) is
    // false.
    long minutesSinceLastModelRefresh = (now - lastModelRefresh) / (1000 * 60);
    return minutesSinceLastModelRefresh >= minutes;
  }

}
