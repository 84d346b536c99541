package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A reply block of the transport: the index of the request it answers in its
 * batch, a status (HTTP-like, 200 = OK) and a body. The payload of every reply
 * block starts with u16 requestIndex | u16 status.
 */
public abstract class HttpResponse {

  private final int requestIndex;
  private final int status;

  public HttpResponse(int requestIndex, int status) {
    this.requestIndex = requestIndex;
    this.status = status;
  }

  /** Reads u16 requestIndex | u16 status from the start of the payload. */
  public HttpResponse(InputStream in) throws IOException {
    // DataInputStream does not buffer, so only these 4 bytes are consumed and the body follows in
    // the stream.
    DataInputStream data = new DataInputStream(in);
    // Big-endian u16s, so both are in 0-65535; e.g. bytes 00 03 00 C8 give request 3 and status
    // 200.
    requestIndex = data.readUnsignedShort();
    status = data.readUnsignedShort();
  }

  public int getRequestIndex() {
    return requestIndex;
  }

  public int getResponseCode() {
    return status;
  }

  /** The body. */
  public abstract InputStream openStream() throws IOException;

  /** Header names of the reply (Content-Type first), or null if it has none. */
  public String[] getHeaderNames() {
    // null, not an empty array, means the reply has no headers.
    return null;
  }

  /** Header values, in the order of getHeaderNames(). */
  public String[] getHeaderValues() {
    return null;
  }

  /** Releases the reply; the body is kept in memory, so nothing is left open. */
  public void close() {
  }
}
