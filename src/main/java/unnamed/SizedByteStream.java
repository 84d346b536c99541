package unnamed;

/**
 * A byte stream that knows its offset.
 */
public interface SizedByteStream extends ByteStream {
  /**
   * Absolute start position of this stream.
   * 
   * @return the offset of this stream
   */
  int getOffset();
}
