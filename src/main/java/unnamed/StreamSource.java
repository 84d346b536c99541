/*
 * Gives the length of some content and input streams over it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
   void open();

   int length() throws IOException;

   InputStream openStream() throws IOException;
}
