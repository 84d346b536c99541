package unnamed;

/**
 * Gives the state of the connection to the server.
 */
public class ConnectionManager {

  private ConnectionManager() {
  }

  /**
   * Builds a new status object on each call, over the shared client instance.
   */
  public static ConnectionStatus getConnectionStatus() {
    return new ConnectionStatus(MasfClient.getInstance());
  }
}
