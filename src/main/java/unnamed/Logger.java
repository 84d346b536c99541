package unnamed;

/**
 * Simple log interface for error/message logging.
 */
public interface Logger {
  /**
   * Levels and location strings are interpreted by each implementation.
   */
  void logMessage(int level, String location, String message);
  void logException(int level, String location, Throwable error);
}
