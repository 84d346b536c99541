package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a reply as an HTTP response: status, headers and body.
 */
public class ResponseReader implements ResponseHeaders {

  private final HttpResponse response;

  public ResponseReader(HttpResponse response) throws IOException {
    // A null response fails here with an IOException, so the getters never see null.
    if (response == null) {
      throw new IOException("No response");
    }
    this.response = response;
  }

  public int getStatusCode() {
    return response.getResponseCode();
  }

  public InputStream getBody() throws IOException {
    // The stream comes from the response on each call.
    return response.openStream();
  }

  public String[] getNames() {
    return response.getHeaderNames();
  }

  public String[] getValues() {
    return response.getHeaderValues();
  }
}
