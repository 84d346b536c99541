/*
 * Redeclares StreamFilter's filter method unchanged, giving the same contract a separate type.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamTransformer extends StreamFilter
{
    public abstract InputStream filter(InputStream input)
        throws IOException;
}
