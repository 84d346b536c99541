package unnamed;

/**
 * A byte stream that knows its block size.
 */
public interface Digest extends ByteStream {
  /**
   * Block size of this stream.
   * 
   * @return the block size of this stream
   */
  int getBlockSize();
}
