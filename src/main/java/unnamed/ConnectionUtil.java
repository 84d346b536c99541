package unnamed;

/**
 * Checks the connection to the server.
 */
public class ConnectionUtil {

  private ConnectionUtil() {
  }

  /**
   * Returns true if the connection is available; otherwise logs why and, if
   * a listener is given, hands it the error.
   */
  public static boolean check(ConnectionStatus connection, ResultListener listener) {
    if (connection.isAvailable()) {
      return true;
    }
    LogService.log("No connection to the server: " + connection.getError());
    if (listener != null) {
      // The error passed on is null when there is no client at all.
      listener.onResult(connection.getError());
    }
    return false;
  }
}
