package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reads a URL in the background: start() fetches the body on its own thread
 * and fires the listeners when it is complete or has failed; then the body is
 * read with the read methods.
 */
public class AsyncReader extends EventDispatcher implements Runnable {

  /**
   * The state only moves IDLE to RUNNING to COMPLETE or FAILED and never goes back, so a reader
   * fetches at most once.
   */
  private static final int IDLE = 0;
  private static final int RUNNING = 1;
  private static final int COMPLETE = 2;
  private static final int FAILED = 3;

  private final String url;
  private final boolean post;
  private int state = IDLE;
  private DataInputStream body;
  /**
   * Set only together with state FAILED; checkBody rethrows it.
   */
  private IOException error;

  /**
   * @param url the URL to read
   * @param post true to fetch it with POST, else GET
   */
  public AsyncReader(String url, boolean post) {
    this.url = url;
    this.post = post;
  }

  public synchronized boolean isIdle() {
    return state == IDLE;
  }

  public synchronized boolean isComplete() {
    return state == COMPLETE;
  }

  public synchronized boolean isFailed() {
    return state == FAILED;
  }

  /** Starts fetching, once. */
  public synchronized void start() {
    // A second call is ignored, even after a failure. Retrying needs a new reader.
    if (state == IDLE) {
      state = RUNNING;
      new Thread(this).start();
    }
  }

  public void run() {
    HttpConnection connection = null;
    InputStream in = null;
    try {
      connection = (HttpConnection) Connector.open(url);
      connection.setRequestMethod(post ? HttpConnection.POST : HttpConnection.GET);
      int status = connection.getResponseCode();
      // Any status other than 200 counts as a failure, and the body is not read.
      if (status != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP " + status + " for " + url);
      }
      in = connection.openInputStream();
      // The whole body is held in memory before the reader reports completion.
      byte[] data = IoUtil.readFully(in);
      synchronized (this) {
        body = new DataInputStream(new ByteArrayInputStream(data));
        state = COMPLETE;
      }
    } catch (IOException e) {
      synchronized (this) {
        error = e;
        state = FAILED;
      }
    } catch (RuntimeException e) {
      synchronized (this) {
        error = new IOException(e.toString());
        state = FAILED;
      }
    } finally {
      IoUtil.closeQuietly(in);
      IoUtil.closeConnection(connection);
    }
    // Runs on the reader thread after the final state is set. It is outside the lock, so listeners
    // can call the synchronized getters.
    notifyListeners(this);
  }

  /**
   * Every read method shares this one stream, so successive reads consume the body in order.
   */
  private synchronized DataInputStream checkBody() throws IOException {
    if (state == FAILED) {
      throw error;
    }
    if (state != COMPLETE) {
      throw new IOException("Not read yet: " + url);
    }
    return body;
  }

  public String readString() throws IOException {
    return checkBody().readUTF();
  }

  /** Reads characters (one per byte) up to the delimiter or the end; the delimiter is consumed. */
  public String readStringWith(String delimiter) throws IOException {
    // Each byte becomes one char, so multibyte characters are not decoded. With delimiter "\r\n",
    // the input "ab\r\nc" gives "ab" and leaves "c". Without a delimiter, the rest of the body is
    // returned.
    DataInputStream in = checkBody();
    StringBuffer sb = new StringBuffer();
    int c;
    while ((c = in.read()) >= 0) {
      sb.append((char) c);
      if (sb.length() >= delimiter.length()
          && sb.toString().endsWith(delimiter)) {
        sb.setLength(sb.length() - delimiter.length());
        break;
      }
    }
    return sb.toString();
  }

  public long readLong() throws IOException {
    return checkBody().readLong();
  }

  public int readInt() throws IOException {
    return checkBody().readInt();
  }

  public DataInputStream openDataInput() throws IOException {
    return checkBody();
  }
}
