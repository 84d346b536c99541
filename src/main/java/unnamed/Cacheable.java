package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of what the transport (MasfClient) writes into a request: the
 * request blocks and the session header. A request keeps its listener and,
 * once the reply has come, its response.
 */
public abstract class Cacheable {

  /**
   * Both fields are guarded by this object's lock, because the transport sets the response from
   * another thread.
   */
  private RequestListener listener;
  private HttpResponse response;

  /** Length of the bytes openStream() gives. */
  public abstract int getLength() throws IOException;

  public abstract InputStream openStream() throws IOException;

  public synchronized void setListener(RequestListener listener) {
    this.listener = listener;
  }

  public synchronized RequestListener getListener() {
    return listener;
  }

  /** Called by the transport when the reply to this request has come. */
  public synchronized void setResponse(HttpResponse response) {
    this.response = response;
  }

  public synchronized HttpResponse getResponse() {
    return response;
  }

  /** Status of the reply; IOException if there is none yet. */
  public int getResponseCode() throws IOException {
    // Before the transport has called setResponse, this throws IOException rather than returning a
    // code.
    return checkResponse().getResponseCode();
  }

  /** Body of the reply; IOException if there is none yet. */
  public InputStream getInputStream() throws IOException {
    return checkResponse().openStream();
  }

  private HttpResponse checkResponse() throws IOException {
    // Read through the synchronized getter, so a response set on another thread is seen.
    HttpResponse response = getResponse();
    if (response == null) {
      throw new IOException("No response");
    }
    return response;
  }
}
