package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reply block of type 0x8100 (to a plain request such as "g:123"):
 * u16 requestIndex | u16 status | body up to the end of the block.
 */
public class TextRecord extends HttpResponse {

  private final byte[] body;

  public TextRecord(DelimitedInputStream in) throws IOException {
    super(in);
    // Read here once, so every openStream() call starts again at the first byte of the body.
    body = IoUtil.readFully(in);
  }

  /**
   * Each call returns a new stream over the same bytes; reading one does not use up the others.
   */
  public InputStream openStream() {
    return new ByteArrayInputStream(body);
  }
}
