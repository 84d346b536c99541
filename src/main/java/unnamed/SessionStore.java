package unnamed;

import java.util.Random;

/**
 * Holds the session token of this run of the client, sent in the session
 * header of every transport request so the server can tell clients apart.
 * It is a random non-zero number made on first use.
 */
public class SessionStore {

  private static SessionStore instance;
  /**
   * 0 marks a token not made yet, so a made token is never 0.
   */
  private long token;

  private SessionStore() {
  }

  public static synchronized SessionStore getInstance() {
    if (instance == null) {
      instance = new SessionStore();
    }
    return instance;
  }

  public synchronized long getToken() {
    if (token == 0) {
      Random random = new Random(System.currentTimeMillis());
      // Draws again on the rare zero, which would look like no token.
      while (token == 0) {
        token = random.nextLong();
      }
    }
    return token;
  }
}
