/*
 * Cancellable HTTP request with task status: setters supply method, content type, body and
 * timeout, and getters expose status code, status text, length and a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public interface AsyncHttpRequest extends TaskStatus {
  public void cancel();

  public int getStatus();

  public long getLength();

  public String getStatusText();

  public DataInputStream openData();

  public void setMethod(String method);

  public void setContentType(String type);

  public void setBody(InputStream stream);

  public void setTimeout(long timeout);
}
