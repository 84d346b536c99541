package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens HTTP connections with the MIDP {@link Connector}, and keeps count of
 * the connections that failed in a row.
 */
public class DefaultResourceOpener implements ResourceOpener {

  /**
   * Failures since the last successful result; only recordResult(true) resets it. Guarded by this
   * object's lock.
   */
  private int failuresInRow;

  public DefaultResourceOpener() {
  }

  /**
   * Opens an HTTP connection to the given URL.
   *
   * @param url the URL
   * @param write true to send a body (POST), false for a GET
   */
  public HttpChannel openResource(String url, boolean write)
      throws IOException, SecurityException {
    // The third argument asks the platform to throw timeout exceptions; the access mode follows
    // write.
    HttpConnection connection = (HttpConnection) Connector.open(url,
        write ? Connector.READ_WRITE : Connector.READ, true);
    // The method must be set while the connection is in setup state, before any stream is opened
    // or the response is read.
    connection.setRequestMethod(write ? HttpConnection.POST : HttpConnection.GET);
    return new HttpStream(connection);
  }

  public synchronized void recordResult(boolean success) {
    if (success) {
      failuresInRow = 0;
    } else {
      failuresInRow++;
    }
  }

  /**
   * Counts a failure even though no response code was received.
   */
  public synchronized void recordFailure() {
    failuresInRow++;
  }

  /**
   * An HTTP connection seen as a request: request headers, body, then the
   * response code, length, message and body.
   */
  private static class HttpStream implements HttpChannel {
    private final HttpConnection connection;

    HttpStream(HttpConnection connection) {
      this.connection = connection;
    }

    public DataOutputStream openOutputStream() throws IOException {
      return connection.openDataOutputStream();
    }

    public DataInputStream openInputStream() throws IOException {
      return connection.openDataInputStream();
    }

    /** @return the HTTP response code */
    public int getResponseCode() throws IOException {
      // Sends the request if it has not been sent yet; after that no request headers can be set.
      return connection.getResponseCode();
    }

    /** @return the HTTP response message */
    public String getResponseMessage() throws IOException {
      return connection.getResponseMessage();
    }

    /** Sets a request header. */
    public void setRequestProperty(String key, String value) throws IOException {
      connection.setRequestProperty(key, value);
    }

    /** @return the length of the response body, or -1 if unknown */
    public long getLength() throws IOException {
      return connection.getLength();
    }

    public void close() throws IOException {
      connection.close();
    }
  }
}
