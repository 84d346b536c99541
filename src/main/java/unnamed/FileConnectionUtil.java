package unnamed;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;

/**
 * Utility methods for file connections.
 */
public class FileConnectionUtil {
  /** Do not allow instantiation. */
  private FileConnectionUtil() {
  }

  /**
   * Does nothing on null and swallows IOException from close, so it can sit in a finally block
   * without masking an earlier exception.
   */
  public static void closeQuietly(FileConnection connection) {
    if (connection != null) {
      try {
        connection.close();
      } catch (IOException e) {
        // Ignore exception.
      }
    }
  }
}
