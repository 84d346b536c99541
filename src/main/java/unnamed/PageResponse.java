package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A wrapper class that handles reading the content of a page connection.
 */
public class PageResponse {
  private Exception error;
  private HttpResponse connection;
  private DataInputStream stream;

  private String header;
  private String[] keys;
  private String[] values;

  private int[] starts;
  private int[] lengths;

  private int keyCount;
  private int rangeCount;

  private int status;
  private int revision;

  /**
   * Creates a new PageResponse from a network error.
   */
  public PageResponse(Exception error) {
    // No connection is kept, so close does nothing.
    this.error = error;
  }
  
  /**
   * Constructs a new PageResponse from the given connection, reading
   * header information from the input stream.
   * @param connection the connection
   */
  public PageResponse(HttpResponse connection) throws IOException {
    this.connection = connection;
    status = connection.getResponseCode();
    // Only a 200 reply reads a body. Any other reply closes the connection and leaves the stream,
    // header and arrays null.
    if (status == 200) {
      stream = new DataInputStream(connection.openStream());
      header = stream.readUTF();
      // This replaces the HTTP code, so after a 200 getStatus returns the status byte from the
      // body.
      status = stream.readByte();
      // Counts are signed bytes, so 0 to 127. A negative count skips the loop and leaves the
      // arrays null.
      keyCount = stream.readByte();
      if (keyCount > 0) {
        keys = new String[keyCount];
        values = new String[keyCount];
        for (int i = 0; i < keyCount; ++i) {
          keys[i] = stream.readUTF();
          values[i] = stream.readUTF();
        }
      }
      rangeCount = stream.readByte();
      if (rangeCount > 0) {
        starts = new int[rangeCount];
        lengths = new int[rangeCount];
        for (int i = 0; i < rangeCount; ++i) {
          int s = stream.readInt();
          int e = stream.readInt();
          starts[i] = s;
          // End is inclusive: start 10 and end 19 give length 10.
          lengths[i] = e - s + 1;
        }
      }
      // The stream is left at the start of the page data for getStream; the caller closes it
      // through close().
      revision = stream.readInt();
    } else {
      connection.close();
    }
  }

  /**
   * Closes the connection.
   */
  public void close() {
    if (connection != null) {
      connection.close();
    }
  }

  /**
   * @return true if this response represents a network error
   */
  public boolean hasError() {
    return error != null;
  }
  
  /**
   * @return the error if we have an error
   */
  public Exception getError() {
    return error;
  }
  
  /**
   * @return the http status code
   */
  public int getStatus() {
    return status;
  }

  /**
   * @return the page header
   */
  public String getHeader() {
    return header;
  }

  /**
   * @return the number of byte ranges
   */
  public int getRangeCount() {
    return rangeCount;
  }

  /**
   * @return the byte range starts
   */
  public int[] getStarts() {
    return starts;
  }

  /**
   * @return the chunk lengths
   */
  public int[] getLengths() {
    return lengths;
  }

  /**
   * @return the stream containing the page data
   */
  public DataInputStream getStream() {
    return stream;
  }
}
