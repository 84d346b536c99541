package unnamed;

import java.util.Vector;

/**
 * A paged list of items held by the server (friends, scraps, albums, photos,
 * updates), cached in memory. A subclass fetches one page from the server in
 * {@link #refresh(Slot, ResultCallback)} and deletes items in
 * {@link #deleteItems(ScopedKey[], ResultCallback)}; this class keeps the
 * last loaded page, the total number of items and the expiry, and answers
 * from them while they are valid. Results reach the callbacks on the UI
 * thread.
 */
public abstract class RemoteCollection extends RecordWrapper {

  /** The page held in {@link #items}, or null. */
  protected Slot loadedSlot;

  /** The items of the loaded page. */
  private final Vector items;

  /** The result of the last load, as the subclass delivered it. */
  private Object loadedResult;

  /**
   * -1 means nothing is loaded; isValid() is false until a load succeeds.
   */
  private long loadedTime = -1;

  private int pageSize = 20;

  /** Minutes the loaded page stays valid. */
  private int expiry;

  /** Total number of items on the server, -1 while unknown. */
  private int count = -1;

  public RemoteCollection(ScopedKey key) {
    this(key, new Vector());
  }

  public RemoteCollection(ScopedKey key, Vector items) {
    super(key);
    this.items = items != null ? items : new Vector();
  }

  /**
   * Restores the collection from the bytes written by {@link #toString()}.
   */
  public RemoteCollection(ScopedKey key, byte[] data) {
    // applyMetadata runs before loadFromJson. count is set only when totalResults is present, so
    // otherwise it stays -1.
    this(key);
    if (data != null) {
      JsonObject json = JsonUtil.parseObject(new String(data));
      applyMetadata(json);
      loadFromJson(json);
      if (json.has("totalResults")) {
        count = JsonUtil.getInt(json, "totalResults");
      }
    }
  }

  /**
   * Fetches the items of the slot from the server and hands them (an array)
   * to the callback.
   */
  public abstract void refresh(Slot slot, ResultCallback callback);

  /**
   * Deletes the items with the given keys on the server.
   */
  public abstract void deleteItems(ScopedKey[] keys, ResultCallback callback);

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public int getPageSize() {
    return pageSize;
  }

  /**
   * Sets the minutes a loaded page stays valid.
   */
  public void setExpiry(int minutes) {
    this.expiry = minutes;
  }

  /**
   * Returns the total number of items on the server, -1 while unknown.
   */
  public synchronized int getCount() {
    return count;
  }

  /**
   * Returns the number of loaded items.
   */
  public synchronized int size() {
    return items.size();
  }

  /**
   * Returns the loaded items from start (inclusive) to end (exclusive).
   */
  public synchronized Vector getRange(int start, int end) {
    Vector range = new Vector();
    // start is clamped to 0 and end is cut at the loaded size. If start >= end, the result is an
    // empty Vector.
    for (int i = Math.max(start, 0); i < end && i < items.size(); i++) {
      range.addElement(items.elementAt(i));
    }
    return range;
  }

  /**
   * Whether the loaded page is younger than the expiry.
   */
  public synchronized boolean isValid() {
    if (loadedTime == -1) {
      return false;
    }
    // Age is counted in whole minutes: a page 119 seconds old counts as 1 minute, so it is still
    // valid with an expiry of 2. The default expiry of 0 makes every page invalid at once.
    return (TimeSync.getSyncedTime() - loadedTime) / (1000 * 60) < expiry;
  }

  /**
   * Loads the items of the slot: from memory while the same page is loaded
   * and valid, unless forceRemote is set; else from the server. When the
   * server fails, the loaded page (if it is the same) is handed over with
   * the error.
   */
  public void load(final Slot slot, boolean forceRemote, final ResultCallback callback) {
    // The cache is checked under the lock, but refresh() runs outside it, so the collection is not
    // held during the fetch.
    synchronized (this) {
      if (!forceRemote && isLoaded(slot) && isValid()) {
        callback.postResult(loadedResult, null);
        return;
      }
    }
    refresh(slot, new ResultCallback() {
      public void onResult(Object result, Exception error) {
        Object delivered = result;
        synchronized (RemoteCollection.this) {
          if (error == null) {
            // Only success replaces the cache. On error, the cached result is handed over if it is
            // for the same slot; otherwise the failed result is passed on as is.
            setLoaded(slot, result);
          } else if (isLoaded(slot)) {
            delivered = loadedResult;
          }
        }
        callback.postResult(delivered, error);
      }
    });
  }

  /**
   * Hands the total number of items (an Integer) to the callback, loading
   * the first page if it is not known or no longer valid.
   */
  public void load(boolean forceRemote, final ResultCallback callback) {
    Slot slot;
    synchronized (this) {
      if (!forceRemote && count >= 0 && isValid()) {
        callback.postResult(new Integer(count), null);
        return;
      }
      // The page already held is reloaded; the first page is used only when none is held.
      slot = loadedSlot != null ? loadedSlot : firstPage();
    }
    load(slot, forceRemote, new ResultCallback() {
      public void onResult(Object result, Exception error) {
        // count is read after the load, which sets it through extractItems. If it is still
        // unknown, null is handed over.
        int total = getCount();
        callback.deliver(total >= 0 ? new Integer(total) : null, error);
      }
    });
  }

  /**
   * Deletes the items on the server; on success the loaded page is dropped,
   * so that the next load reads the list again.
   */
  public void delete(final ScopedKey[] keys, final ResultCallback callback) {
    deleteItems(keys, new ResultCallback() {
      public void onResult(Object result, Exception error) {
        if (error == null) {
          synchronized (RemoteCollection.this) {
            // Clearing loadedTime makes isValid() false, so the next load goes to the server.
            loadedTime = -1;
            loadedResult = null;
            loadedSlot = null;
            items.removeAllElements();
            // count is reduced only when it stays at zero or above; an unknown count of -1 is left
            // as is.
            if (count >= keys.length) {
              count -= keys.length;
            }
          }
        }
        callback.postResult(result, error);
      }
    });
  }

  /**
   * The page loaded to learn the total count.
   */
  protected Slot firstPage() {
    return new Page(0, pageSize);
  }

  /**
   * Returns the items of the JSON-RPC response's result and notes the total
   * number of items the server reports.
   */
  public JsonArray extractItems(JsonRpcResponse response) {
    JsonObject result = response.getResult();
    JsonArray list = result.has("list") ? JsonUtil.getArray(result, "list") : new JsonArray();
    synchronized (this) {
      // Without totalResults, the count is the length of this page only.
      count = result.has("totalResults") ? JsonUtil.getInt(result, "totalResults") : list.length();
    }
    return list;
  }

  /**
   * Whether the JSON holds a saved range.
   */
  public boolean hasRange(JsonObject json) {
    return json != null && json.has("startIndex") && json.has("count");
  }

  /**
   * Saves the loaded range into the JSON; see PagedCollection.
   */
  public void saveToJson(JsonObject json) {
  }

  /**
   * Restores the loaded range from the JSON; see PagedCollection.
   */
  public void loadFromJson(JsonObject json) {
  }

  /**
   * Returns the subclass's own data, kept with the collection.
   */
  public JsonObject toJson() {
    return new JsonObject();
  }

  /**
   * Restores the subclass's own data from {@link #toJson()}.
   */
  public void applyMetadata(JsonObject data) {
  }

  /**
   * The collection as JSON text: the subclass's data, the loaded range and
   * the total count.
   */
  public String toString() {
    JsonObject json = toJson();
    saveToJson(json);
    // totalResults is written even when it is -1; the restoring constructor reads it back as -1.
    JsonUtil.putInt(json, "totalResults", getCount());
    return json.toString();
  }

  private boolean isLoaded(Slot slot) {
    // Slots are compared by their string form, so two Slot objects for the same page match. A null
    // loadedResult counts as not loaded.
    return loadedResult != null && loadedSlot != null
        && String.valueOf(loadedSlot).equals(String.valueOf(slot));
  }

  private void setLoaded(Slot slot, Object result) {
    loadedSlot = slot;
    loadedResult = result;
    loadedTime = TimeSync.getSyncedTime();
    items.removeAllElements();
    // Only array results fill items. Other results leave items empty while loadedResult still
    // holds them.
    if (result instanceof Object[]) {
      Object[] array = (Object[]) result;
      for (int i = 0; i < array.length; i++) {
        items.addElement(array[i]);
      }
    }
  }
}
