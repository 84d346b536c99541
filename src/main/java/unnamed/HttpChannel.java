/*
 * Declares the HTTP calls the rest of the program uses: request and response data streams,
 * response code, message and length, request headers, and closing. Every method may throw
 * IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A MIDlet-specific HTTP connection API.
 */
public interface HttpChannel {
  DataOutputStream openOutputStream() throws IOException;
  DataInputStream openInputStream() throws IOException;
  int getResponseCode() throws IOException;
  String getResponseMessage() throws IOException;
  void setRequestProperty(String key, String value) throws IOException;
  long getLength() throws IOException;
  void close() throws IOException;
}
