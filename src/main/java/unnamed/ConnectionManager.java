package unnamed;

/**
 * Gives the state of the connection to the server.
 */
public class ConnectionManager {

  private ConnectionManager() {
  }

  public static GetConnection getConnection() {
    return new GetConnection(MasfClient.getInstance());
  }
}
