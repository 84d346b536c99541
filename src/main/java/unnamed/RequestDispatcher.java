package unnamed;

/**
 * Sends Orkut JSON-RPC requests, alone or as a batch, to the Orkut service
 * (OrkutService); the callback is told when the batch is done.
 */
public abstract class RequestDispatcher {

  /** Sends a batch of requests; the callback is told once for the batch. */
  public abstract void send(OrkutRequest[] requests, RequestCallback callback);

  /** Sends one request. */
  public static void dispatch(OrkutRequest request, RequestCallback callback) {
    // A single request is sent as a batch of one, so the callback is told once.
    dispatchBatch(new OrkutRequest[] {request}, callback);
  }

  /** Sends the requests in one batch. */
  public static void dispatchBatch(OrkutRequest[] requests, RequestCallback callback) {
    // Both static helpers go through the service's shared instance.
    OrkutService.getInstance().send(requests, callback);
  }
}
