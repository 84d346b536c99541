package unnamed;

/**
 * Told once when a batch of Orkut requests has been answered (error null; the
 * responses are in the requests) or has failed.
 */
public abstract class RequestCallback {

  private static int nextId = 0;

  /** Number of this callback, for the log. */
  public final int requestId;

  public RequestCallback() {
    // Locking on the class gives concurrent constructions distinct ids, counted from 0.
    synchronized (RequestCallback.class) {
      requestId = nextId++;
    }
  }

  /** The batch is done (called by the service): error is null on success. */
  public abstract void onComplete(Exception error);
}
