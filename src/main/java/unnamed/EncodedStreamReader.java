package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A byte stream that is under the control of an encoding. The encoding format
 * can be one of the following:
 *
 * <ul>
 *   <li>n - no encoding</li>
 *   <li>g - gzip</li>
 * </ul>
 *
 * Multiple encodings can be chained by providing a comma separated string. For
 * example - "g,n" would mean a file that is gzipped and then put in no
 * encoding.
 *
 */
public class EncodedStreamReader implements StreamSource {

  private DelimitedInputStream decoder;
  private int length;

  public EncodedStreamReader(String encodings,
                             int length,
                             DelimitedInputStream in) throws IOException {
    // A non-positive length is stored as 0.
    if (length > 0) {
      this.length = length;
    } else {
      this.length = 0;
    }
    InputStream chain = in;
    if (encodings != null) {
      int nextComma = encodings.length();
      // Encodings are walked right to left, so the last-listed one wraps the raw stream first. For
      // "g,n", "n" is handled before "g". An empty segment, as in "g,,n", throws.
      while (nextComma > 0) {
        int currentComma = nextComma - 1;
        nextComma = encodings.lastIndexOf(',', currentComma);
        String encoding = encodings.substring(nextComma + 1, currentComma + 1);
        if (encoding.equals("g")) {
          chain = StreamTransformers.decode(chain);
        } else if (encoding.equals("n")) {
          // ignore
        } else {
          throw new IllegalArgumentException("unrecognised encoding: " + encoding);
        }
      }
    }
    if (length > 0) {
      decoder = new DelimitedInputStream(chain, this.length);
    } else {
      // Without a positive length, the stream is bounded only by Integer.MAX_VALUE.
      decoder = new DelimitedInputStream(chain, Integer.MAX_VALUE);
    }
  }

  public InputStream openStream() throws IOException {
    // Every call returns the same stream instance.
    return decoder;
  }

  public int length() {
    return length;
  }

  public void open() {
  }
}
