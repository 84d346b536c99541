/*
 * Works on a RemoteCollection whose loaded slot is a Page. It slices requested pages relative to
 * the loaded page's start, caps page capacity at the item count, and saves or restores the loaded
 * page as startIndex and count in JSON.
 */
package unnamed;

import com.google.orkut.logic.OrkutException;

import java.util.Vector;

/**
 * {@link Page} 범위 단위로 항목을 다루는 {@link RemoteCollection}.
 */
public abstract class PagedCollection extends RemoteCollection {

  public PagedCollection(ScopedKey key) {
    super(key);
  }

  public PagedCollection(ScopedKey key, Vector items) {
    super(key, items);
  }

  public PagedCollection(ScopedKey key, byte[] blob) {
    super(key, blob);
  }

  public Vector slice(Slot s) throws OrkutException {
    Page requested = (Page) s;
    Page current = (Page) loadedSlot;
    // For example, a loaded page starting at 20 and a request for start 30 with capacity 10 give
    // getRange(10, 20); a non-Page slot fails the cast.
    int start = requested.getStartIndex() - current.getStartIndex();
    int end = start + requested.getCapacity();
    return getRange(start, end);
  }

  public Slot clamp(Slot slot) {
    Page s = (Page) slot;
    // A larger capacity is cut to size() while the start is kept, e.g. capacity 50 with 30 items
    // gives a Page of 30.
    if (s.getCapacity() <= size()) {
      return slot;
    }
    return new Page(s.getStartIndex(), size());
  }

  /**
   * 현재 범위의 startIndex와 count만 JSON에 저장한다.
   *
   * @see #loadFromJson
   */
  public final void saveToJson(JsonObject json) {
    // With no loaded page nothing is written, so any keys already in json stay as they are.
    if (loadedSlot == null) {
      return;
    }
    Page subset = (Page) loadedSlot;
    JsonUtil.putInt(json, "startIndex", subset.getStartIndex());
    JsonUtil.putInt(json, "count", subset.getCapacity());
  }

  /**
   * {@link #saveToJson}으로 저장된 범위를 복원한다.
   */
  public final void loadFromJson(JsonObject json) {
    if (!hasRange(json)) {
      // Without a saved range, the loaded page is cleared.
      loadedSlot = null;
      return;
    }
    int startIndex = JsonUtil.getInt(json, "startIndex");
    int count = JsonUtil.getInt(json, "count");
    loadedSlot = new Page(startIndex, count);
  }
}
