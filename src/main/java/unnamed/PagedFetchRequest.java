/*
 * Holds one pagination fetch as a Slot whose capacity is the number of items to fetch. It also
 * keeps the pagination type, and keeps the object id only for NEXT and PREV requests.
 */
package unnamed;

import com.google.orkut.ui.PaginationType;

/**
 * Fetch request that supports pagination.
 *
 */
public class PagedFetchRequest extends Slot {
  private final String objectId;
  private final PaginationType paginationType;

  /**
   * paginationType must not be null, because equals is called on it.
   */
  public PagedFetchRequest(String objectId, PaginationType paginationType, int numItemsToFetch) {
    // The item count becomes the Slot capacity, which toString reads back through getCapacity.
    super(numItemsToFetch);

    this.paginationType = paginationType;

    // The object id is only kept for a NEXT or PREV request.
    //
    if (paginationType.equals(PaginationType.NEXT)
        || paginationType.equals(PaginationType.PREV)) {
      this.objectId = objectId;
    } else {
      this.objectId = null;
    }
  }

  public PagedFetchRequest(String objectId, String paginationType, int numItemsToFetch) {
    this(objectId, PaginationType.parse(paginationType), numItemsToFetch);
  }

  public PaginationType getPaginationType() {
    return paginationType;
  }

  public String getObjectId() {
    return objectId;
  }

  public String toString() {
    // A null objectId is written as the text "null" by StringBuffer.append.
    return new StringBuffer()
        .append("objectId: ").append(objectId).append(", ")
        .append("paginationType: ").append(paginationType.toString()).append(", ")
        .append("numItemsToFetch: ").append(getCapacity())
        .toString();
  }
}
