package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes HTTP headers into a request block: each header is a pair of UTF
 * strings (name, value); a list of headers ends with an empty name (UTF "").
 */
public class HeaderWriter {

  private HeaderWriter() {
  }

  /** Writes the pair ("Content-Type", contentType); the caller ends the list. */
  public static void writeHeader(DataOutputStream out, String contentType) throws IOException {
    out.writeUTF("Content-Type");
    out.writeUTF(contentType);
  }

  /**
   * Writes the headers, then ("Content-Type", contentType) if contentType is
   * not null, then the end of the list (UTF "").
   */
  public static void writeHeaders(DataOutputStream out, Hashtable headers, String contentType)
      throws IOException {
    if (headers != null) {
      // Headers come in Hashtable enumeration order, which is not fixed.
      Enumeration names = headers.keys();
      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        out.writeUTF(name);
        // Values must be Strings; writeUTF fails on a string over 65535 encoded bytes.
        out.writeUTF((String) headers.get(name));
      }
    }
    if (contentType != null) {
      writeHeader(out, contentType);
    }
    // Written even when no header was, so an empty list is just UTF "".
    out.writeUTF("");
  }
}
