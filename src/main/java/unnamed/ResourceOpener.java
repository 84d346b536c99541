package unnamed;

import java.io.IOException;

/**
 * Opens resources by name.
 */
public interface ResourceOpener
    extends ConnectionTracker {

  /**
   * Opens a resource stream.
   * 
   * @param url the resource name
   * @param write how the resource is opened
   * @return the opened stream
   * @throws IOException if an error occurred, such as, the resource was not found
   */
  HttpChannel openResource(String url, boolean write)
      throws IOException, SecurityException;
}
