package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The transport to the server at the JAD's MasfServerUrl. Requests are
 * queued and sent by a worker thread in batches: one HTTP POST whose body is
 * the session header (AuthenticatedPayload) followed by one block per request
 * (CacheableResource.getStream(), or a ConnectionWrapper's stream). The reply
 * (ProtocolReader) holds reply blocks that name the index of the request they
 * answer; each request's listener is told on the worker thread. A request
 * sent with immediate = false waits for the next immediate one, or at most
 * FLUSH_DELAY ms. The whole exchange must finish within the timeout given to
 * init, else the connection is closed and the batch fails.
 */
public class MasfClient implements Runnable {

  /** Longest time a non-immediate request waits for a batch, in ms. */
  private static final int FLUSH_DELAY = 5000;

  /**
   * Set once by init; a later init call is ignored, even with other arguments.
   */
  private static MasfClient instance;

  private final String serverUrl;
  private final AuthenticatedPayload session;
  private final int timeout;
  private final Vector queue = new Vector();
  private final Timer timer = new Timer();
  private boolean immediate;
  private long oldestQueued;
  private boolean running = true;
  private Exception lastError;
  private Thread worker;

  private MasfClient(String serverUrl, AuthenticatedPayload session, int timeout) {
    this.serverUrl = serverUrl;
    this.session = session;
    this.timeout = timeout;
  }

  /**
   * Creates the transport and starts its worker.
   *
   * @param serverUrl the MasfServerUrl
   * @param application the application name ("orkut")
   * @param version the application version
   * @param platform the platform id
   * @param distributionChannel the distribution channel
   * @param timeout the longest time of one exchange, in ms
   */
  public static synchronized void init(String serverUrl, String application, String version,
      String platform, String distributionChannel, int timeout) {
    if (instance != null) {
      return;
    }
    AuthenticatedPayload session = new AuthenticatedPayload(application, version, platform,
        distributionChannel, ServiceLocator.getLocale());
    instance = new MasfClient(serverUrl, session, timeout);
    // The single worker runs until shutdown() is called and the queue is empty.
    instance.worker = new Thread(instance);
    instance.worker.start();
  }

  /** Returns the transport, or null before init. */
  public static synchronized MasfClient getInstance() {
    return instance;
  }

  /** Sends the requests still queued, then stops the worker. */
  public void shutdown() {
    synchronized (queue) {
      // With immediate set, the worker sends what is queued without waiting out FLUSH_DELAY, then
      // exits and cancels the timer.
      running = false;
      immediate = true;
      queue.notifyAll();
    }
  }

  /** The error of the last exchange with the server, or null if it succeeded. */
  public synchronized Exception getLastError() {
    return lastError;
  }

  private synchronized void setLastError(Exception e) {
    lastError = e;
  }

  /** Queues a request; immediate requests are sent at once with whatever waits. */
  public void send(Cacheable request, boolean immediate) {
    add(request, immediate);
  }

  /** Queues a resumable upload; it is sent at once. */
  public void enqueue(ConnectionWrapper transfer) {
    add(transfer, true);
  }

  /** Takes a resumable upload out of the queue if it is not sent yet. */
  public void cancel(ConnectionWrapper transfer) {
    synchronized (queue) {
      queue.removeElement(transfer);
    }
  }

  private void add(Object request, boolean now) {
    synchronized (queue) {
      // A request already waiting (by equals) is not queued twice.
      if (queue.contains(request)) {
        return;
      }
      // The delay counts from the first request of a batch. Requests queued at 0 and 3000 ms are
      // both sent at 5000 ms.
      if (queue.size() == 0) {
        oldestQueued = System.currentTimeMillis();
      }
      queue.addElement(request);
      if (now) {
        immediate = true;
      }
      queue.notifyAll();
    }
  }

  public void run() {
    while (true) {
      Object[] batch;
      synchronized (queue) {
        while (true) {
          if (queue.size() > 0) {
            long wait = oldestQueued + FLUSH_DELAY - System.currentTimeMillis();
            if (immediate || !running || wait <= 0) {
              break;
            }
            // After each wake-up the wait is worked out again, so an early wake-up is harmless.
            waitOn(wait);
          } else if (!running) {
            timer.cancel();
            return;
          } else {
            // wait(0) waits until notified, with no time limit.
            waitOn(0);
          }
        }
        // The batch is taken under the lock, but sent outside it, so send() never blocks on
        // network I/O.
        batch = new Object[queue.size()];
        queue.copyInto(batch);
        queue.removeAllElements();
        immediate = false;
      }
      exchange(batch);
    }
  }

  private void waitOn(long millis) {
    try {
      queue.wait(millis);
    } catch (InterruptedException e) {
      // checked again by the caller
    }
  }

  /** Sends one batch and hands out the replies. */
  private void exchange(final Object[] batch) {
    // Marks each request once it has had a reply or an error, so every listener is told exactly
    // once.
    boolean[] answered = new boolean[batch.length];
    HttpConnection connection = null;
    InputStream in = null;
    TimerTask watchdog = null;
    try {
      for (int i = 0; i < batch.length; i++) {
        // Every request is rewound or opened before its length is read, so lengths and streams
        // start from the beginning.
        if (batch[i] instanceof CacheableResource) {
          ((CacheableResource) batch[i]).reset();
        } else {
          ((ConnectionWrapper) batch[i]).open();
          notifyStart((ConnectionWrapper) batch[i]);
        }
      }

      connection = (HttpConnection) Connector.open(serverUrl, Connector.READ_WRITE, true);
      final HttpConnection watched = connection;
      // When the timeout elapses, closing the connection makes a blocked read or write throw. The
      // catch below then fails every request still unanswered.
      watchdog = new TimerTask() {
        public void run() {
          IoUtil.closeConnection(watched);
        }
      };
      timer.schedule(watchdog, timeout);

      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type", "application/binary");
      // Content-Length must equal the bytes written: the session header plus, for each request,
      // blockLength, which must match what blockStream yields.
      int length = session.getLength();
      for (int i = 0; i < batch.length; i++) {
        length += blockLength(batch[i]);
      }
      connection.setRequestProperty("Content-Length", String.valueOf(length));

      OutputStream out = connection.openOutputStream();
      try {
        copyAndClose(session.openStream(), out);
        for (int i = 0; i < batch.length; i++) {
          copyAndClose(blockStream(batch[i]), out);
          if (batch[i] instanceof ConnectionWrapper) {
            // Reported once per upload, after its whole block is written.
            notifyProgress((ConnectionWrapper) batch[i], blockLength(batch[i]));
          }
        }
        out.flush();
      } finally {
        // The body is closed before the response code is read.
        IoUtil.closeOutput(out);
      }

      int status = connection.getResponseCode();
      if (status != HttpConnection.HTTP_OK) {
        throw new IOException("MASF server returned HTTP " + status);
      }

      // Cleared on HTTP 200, but set again if reading the reply fails.
      setLastError(null);
      in = connection.openInputStream();
      ProtocolReader reader = new ProtocolReader(new DataInputStream(in));
      while (true) {
        HttpResponse record;
        try {
          record = reader.readRecord();
        } catch (EOFException e) {
          break;
        }
        if (record == null) {
          continue;
        }
        int index = record.getRequestIndex();
        // Indexes past the batch are ignored, and for a repeated index only the first reply
        // counts.
        if (index >= batch.length || answered[index]) {
          continue;
        }
        answered[index] = true;
        deliver(batch[index], record);
      }
    } catch (Exception e) {
      // Every request not yet answered fails with this same error; replies already delivered
      // stand.
      setLastError(e);
      for (int i = 0; i < batch.length; i++) {
        if (!answered[i]) {
          answered[i] = true;
          fail(batch[i], e);
        }
      }
    } finally {
      if (watchdog != null) {
        // Cancelled so it cannot fire after the exchange.
        watchdog.cancel();
      }
      IoUtil.closeQuietly(in);
      IoUtil.closeConnection(connection);
    }

    // A request with no reply block fails here, after the connection is closed.
    for (int i = 0; i < batch.length; i++) {
      if (!answered[i]) {
        fail(batch[i], new IOException("No reply to the request"));
      }
    }
  }

  private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
    try {
      IoUtil.copy(in, out);
    } finally {
      // The input is closed even when the copy fails.
      IoUtil.closeQuietly(in);
    }
  }

  private static int blockLength(Object request) throws IOException {
    if (request instanceof CacheableResource) {
      return ((CacheableResource) request).getSize();
    }
    // Anything that is not a CacheableResource is cast to ConnectionWrapper.
    return ((ConnectionWrapper) request).length();
  }

  private static InputStream blockStream(Object request) throws IOException {
    if (request instanceof CacheableResource) {
      return ((CacheableResource) request).getStream();
    }
    return ((ConnectionWrapper) request).openStream();
  }

  private static void deliver(Object request, HttpResponse response) {
    try {
      if (request instanceof Cacheable) {
        Cacheable r = (Cacheable) request;
        r.setResponse(response);
        if (r.getListener() != null) {
          r.getListener().onComplete(r, response);
        }
      } else {
        ConnectionWrapper t = (ConnectionWrapper) request;
        if (t.getListener() != null) {
          t.getListener().onComplete(t, response);
        }
      }
    } catch (RuntimeException e) {
      Log.logError("MasfClient", e);
    }
  }

  private static void fail(Object request, Exception error) {
    try {
      if (request instanceof Cacheable) {
        Cacheable r = (Cacheable) request;
        if (r.getListener() != null) {
          r.getListener().onError(r, error);
        }
      } else {
        ConnectionWrapper t = (ConnectionWrapper) request;
        if (t.getListener() != null) {
          t.getListener().onError(t, error);
        }
      }
    } catch (RuntimeException e) {
      Log.logError("MasfClient", e);
    }
  }

  private static void notifyStart(ConnectionWrapper transfer) {
    if (transfer.getListener() != null) {
      transfer.getListener().onStart(transfer);
    }
  }

  private static void notifyProgress(ConnectionWrapper transfer, long sent) {
    if (transfer.getListener() != null) {
      transfer.getListener().onProgress(transfer, sent, sent);
    }
  }
}
