package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a sequence of streams one after the other, as one stream.
 */
public class ConcatInputStream extends InputStream {

  private final InputStream[] streams;
  /**
   * Index of the stream being read; the streams before it are used up, and close sets it past the
   * end.
   */
  private int current;

  public ConcatInputStream(InputStream[] streams) {
    this.streams = streams;
  }

  public ConcatInputStream(InputStream first, InputStream second) {
    this(new InputStream[] {first, second});
  }

  public int read() throws IOException {
    while (current < streams.length) {
      // A null entry counts as an empty stream and is skipped.
      int c = streams[current] == null ? -1 : streams[current].read();
      if (c >= 0) {
        return c;
      }
      current++;
    }
    return -1;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    // Without this, a zero-length read would move past every stream, since each would return 0.
    if (len == 0) {
      return 0;
    }
    while (current < streams.length) {
      // len is positive here, so a result of 0 or -1 moves on to the next stream.
      int n = streams[current] == null ? -1 : streams[current].read(b, off, len);
      if (n > 0) {
        return n;
      }
      current++;
    }
    return -1;
  }

  public int available() throws IOException {
    if (current < streams.length && streams[current] != null) {
      return streams[current].available();
    }
    return 0;
  }

  public void close() throws IOException {
    for (int i = 0; i < streams.length; i++) {
      IoUtil.closeQuietly(streams[i]);
    }
    // Later reads then return -1 at once.
    current = streams.length;
  }
}
