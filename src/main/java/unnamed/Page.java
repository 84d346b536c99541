package unnamed;

/**
 * Represents a page and its location in the list of all available items.
 */
public class Page extends Slot {

  private final int startIndex;

  public int getStartIndex() {
    return startIndex;
  }

  /**
   * Creates a new instance with the given start index and number of items.
   */
  public Page(int startIndex, int count) {
    // The count is kept as the Slot capacity, and toString shows it as count, e.g. "startIndex:
    // 20, count: 10".
    super(count);
    this.startIndex = startIndex;
  }

  public String toString() {
    return new StringBuffer().append("startIndex: ")
        .append(startIndex)
        .append(", count: ")
        .append(super.getCapacity())
        .toString();
  }
}
