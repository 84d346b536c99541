package unnamed;

/**
 * The state of the connection to the server, as the transport saw it.
 */
public class ConnectionStatus {

  /**
   * May be null when the transport is not set up; both methods check for it.
   */
  private final MasfClient client;

  public ConnectionStatus(MasfClient client) {
    this.client = client;
  }

  /** True if the transport is set up and its last exchange did not fail. */
  public boolean isAvailable() {
    return client != null && client.getLastError() == null;
  }

  /** The error of the last exchange, or null. */
  public Exception getError() {
    return client == null ? null : client.getLastError();
  }
}
