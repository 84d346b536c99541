/*
 * Maps an input stream to another stream; an implementation may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFilter
{
    public abstract InputStream filter(InputStream input) throws IOException;
}
