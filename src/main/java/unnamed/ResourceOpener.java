package unnamed;

import java.io.IOException;

/**
 * Opens resources by name.
 */
public interface ResourceOpener
    extends ResourceProvider {

  /**
   * Opens a resource stream.
   * 
   * @param name the resource name
   * @param exclusive how the resource is opened
   * @return the opened stream
   * @throws IOException if an error occurred, such as, the resource was not found
   */
  RecordStore2 openResource(String name, boolean exclusive)
      throws IOException, SecurityException;
}
