package unnamed;

import java.util.Vector;

/**
 * An Orkut JSON-RPC request: {"method":M,"id":"<n>-<M>","params":{...}}.
 * The factory methods build the requests the models send; the response is
 * set by the service when the batch has been answered.
 */
public class OrkutRequest extends RpcRequest {

  /** Time the request was sent (synced clock), for the timing log. */
  public long sentTime;

  /** Kind of request, logged with its timing (event field 1). */
  public int requestType;

  /** Group of the request (1 = @self, 2 = @friends, 0 = none), logged with its timing. */
  public int groupScope;

  /**
   * Set by the sender when sentTime was taken before the clock was synced.
   */
  private boolean sentBeforeSync;
  private JsonRpcResponse response;

  /**
   * requestType is the number logged with the timing. The factories use 1 to 13, one per request
   * kind; albums.get uses 8 for a page and 9 for a single album.
   */
  public OrkutRequest(String method, int requestType) {
    super(method);
    this.requestType = requestType;
  }

  // -- factories ---------------------------------------------------------

  /** The profile of the user (people.get, @self). */
  public static OrkutRequest getSelfProfile(UserId userId) {
    OrkutRequest r = new OrkutRequest("people.get", 1);
    r.setParam("userId", userId.toString());
    r.setParam("groupId", "@self");
    // Set directly because groupId is always @self here, which scopeOf maps to 1.
    r.groupScope = 1;
    return r;
  }

  /** A page of the people in a group of the user (people.get). */
  public static OrkutRequest getPeople(UserId userId, String groupId, Page page) {
    OrkutRequest r = new OrkutRequest("people.get", 2);
    r.setParam("userId", userId.toString());
    r.setParam("groupId", groupId);
    // A null page sends no startIndex or count.
    r.setPage(page);
    r.groupScope = scopeOf(groupId);
    return r;
  }

  /** Sets fields of the own profile (people.update), e.g. "status". */
  public static OrkutRequest updatePerson(Vector names, Vector values) {
    OrkutRequest r = new OrkutRequest("people.update", 3);
    JsonObject person = new JsonObject();
    // names and values are parallel lists. values needs at least as many elements as names, and
    // extra values are ignored.
    for (int i = 0; i < names.size(); i++) {
      JsonUtil.putValue(person, (String) names.elementAt(i), values.elementAt(i));
    }
    // Always targets UserId.ME with @self.
    r.setParam("userId", UserId.ME.toString());
    r.setParam("groupId", "@self");
    r.setParam("person", person);
    return r;
  }

  /** A page of the updates of the user or of the friends (activities.get). */
  public static OrkutRequest getActivities(boolean ownActivitiesOnly, Page page) {
    String groupId = ownActivitiesOnly ? "@self" : "@friends";
    OrkutRequest r = new OrkutRequest("activities.get", 4);
    r.setParam("userId", UserId.ME.toString());
    r.setParam("groupId", groupId);
    r.setPage(page);
    r.groupScope = scopeOf(groupId);
    return r;
  }

  /** A page of the scrapbook of the user (messages.get). */
  public static OrkutRequest getMessages(UserId userId, PagedFetchRequest page) {
    OrkutRequest r = new OrkutRequest("messages.get", 5);
    r.setParam("userId", userId.toString());
    // Messages are paged by a pagination type and an object id rather than by startIndex. The id
    // is left out when null, and count is the page capacity.
    r.setParam("pageType", page.getPaginationType().toString());
    if (page.getObjectId() != null) {
      r.setParam("messageId", page.getObjectId());
    }
    r.putInt("count", page.getCapacity());
    return r;
  }

  /** Writes a scrap to the recipient (messages.create). */
  public static OrkutRequest createMessage(UserId recipient, String body, String textAttributes) {
    OrkutRequest r = new OrkutRequest("messages.create", 6);
    JsonObject message = new JsonObject();
    JsonUtil.putValue(message, "body", body);
    // Optional; null leaves the key out of the message.
    if (textAttributes != null) {
      JsonUtil.putValue(message, "textAttributes", textAttributes);
    }
    r.setParam("userId", recipient.toString());
    r.setParam("message", message);
    return r;
  }

  /** Deletes scraps (messages.delete); the keys name the scraps and their owner. */
  public static OrkutRequest deleteMessages(ScopedKey[] keys) {
    OrkutRequest r = new OrkutRequest("messages.delete", 7);
    // Only the first key's owner is sent, so all keys should share one owner. An empty array sends
    // UserId.ME with an empty id list.
    r.setParam("userId", keys.length > 0 ? keys[0].getOwner().toString() : UserId.ME.toString());
    r.setParam("messageId", idsOf(keys));
    return r;
  }

  /** A page of the albums of the user (albums.get). */
  public static OrkutRequest getAlbums(UserId userId, Page page) {
    OrkutRequest r = new OrkutRequest("albums.get", 8);
    r.setParam("userId", userId.toString());
    r.setPage(page);
    return r;
  }

  /** One album of the user (albums.get with albumId). */
  public static OrkutRequest getAlbum(String albumId, UserId userId) {
    OrkutRequest r = new OrkutRequest("albums.get", 9);
    r.setParam("userId", userId.toString());
    r.setParam("albumId", albumId);
    return r;
  }

  /** Updates an album, e.g. its access list (albums.update). */
  public static OrkutRequest updateAlbum(String albumId, JsonObject album, String acl) {
    OrkutRequest r = new OrkutRequest("albums.update", 10);
    r.setParam("userId", UserId.ME.toString());
    r.setParam("albumId", albumId);
    r.setParam("album", album);
    // acl is sent only when it is given.
    if (acl != null) {
      r.setParam("acl", acl);
    }
    return r;
  }

  /** A page of the photos of an album (mediaItems.get). */
  public static OrkutRequest getMediaItems(UserId userId, String albumId, Page page) {
    OrkutRequest r = new OrkutRequest("mediaItems.get", 11);
    r.setParam("userId", userId.toString());
    r.setParam("albumId", albumId);
    r.setPage(page);
    return r;
  }

  /** Uploads a photo into an album (mediaItems.create). */
  public static OrkutRequest uploadMediaItem(String albumId, MediaItemData item) {
    // The subclass carries the bytes, which the service sends as a separate part of the batch.
    return new MediaUploadRequest(albumId, item);
  }

  /** Deletes albums (albums.delete); the keys name the albums and their owner. */
  public static OrkutRequest deleteAlbums(ScopedKey[] keys) {
    OrkutRequest r = new OrkutRequest("albums.delete", 13);
    // As in deleteMessages, only the first key's owner is sent, and an empty array falls back to
    // UserId.ME.
    r.setParam("userId", keys.length > 0 ? keys[0].getOwner().toString() : UserId.ME.toString());
    r.setParam("albumId", idsOf(keys));
    return r;
  }

  private static JsonArray idsOf(ScopedKey[] keys) {
    JsonArray ids = new JsonArray();
    for (int i = 0; i < keys.length; i++) {
      ids.put(keys[i].getName());
    }
    return ids;
  }

  private static int scopeOf(String groupId) {
    if ("@self".equals(groupId)) {
      return 1;
    }
    return "@friends".equals(groupId) ? 2 : 0;
  }

  // -- instance ----------------------------------------------------------

  private void setPage(Page page) {
    // count is the page capacity, so Page(20, 10) sends startIndex 20 and count 10.
    if (page != null) {
      putInt("startIndex", page.getStartIndex());
      putInt("count", page.getCapacity());
    }
  }

  /** Sets a param of the request. */
  public void setParam(String name, Object value) {
    JsonUtil.putValue(getParams(), name, value);
  }

  /** Marks the request as sent before the clock was synced. */
  public void setSentBeforeSync(boolean sentBeforeSync) {
    this.sentBeforeSync = sentBeforeSync;
  }

  /** True if the request was sent before the clock was synced. */
  public boolean isSentBeforeSync() {
    return sentBeforeSync;
  }

  /**
   * Set by the service once the batch has been answered; null until then.
   */
  public void setResponse(JsonRpcResponse response) {
    this.response = response;
  }

  public JsonRpcResponse getResponse() {
    return response;
  }
}
