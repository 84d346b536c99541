package unnamed;

/**
 * A block of bytes, such as a key.
 */
public interface BinaryData {
  /**
   * Returns the block's bytes. Callers should treat the array as read-only.
   */
  byte[] getData();
}
