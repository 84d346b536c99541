package unnamed;

/**
 * Interface to byte streams.
 */
public interface ByteStream {
  /**
   * Provides an informative name of this byte stream.
   * 
   * @return an informative name of this byte stream
   */
  String getName();

  int size();

  void write(byte[] b, int off, int len);

  /**
   * Unlike write, read takes no length argument.
   */
  int read(byte[] b, int off);

  void flush();
}
