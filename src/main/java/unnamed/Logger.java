package unnamed;

/**
 * Simple log interface for error/message logging.
 */
public interface Logger {
  void logMessage(int level, String location, String localizedMessage);
  void logException(int level, String location, Throwable error);
}
