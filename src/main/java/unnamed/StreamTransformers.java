package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the stream transformer of the platform that decodes gzip streams
 * (encoding "g" of the transport).
 */
public class StreamTransformers {

  private static StreamTransformer transformer;

  private StreamTransformers() {
  }

  /** Registers the platform's transformer. */
  public static synchronized void apply(StreamTransformer t) {
    transformer = t;
  }

  /** Returns the decoded stream; IOException if no transformer is registered. */
  public static InputStream decode(InputStream in) throws IOException {
    StreamTransformer t;
    // Read under the class lock so a transformer set by another thread is seen; filter runs
    // outside it so decoding does not block apply.
    synchronized (StreamTransformers.class) {
      t = transformer;
    }
    if (t == null) {
      // Without a transformer the read fails instead of handing out undecoded gzip data.
      throw new IOException("No gzip decoder");
    }
    return t.filter(in);
  }
}
