package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamWrapper implements StreamTransformer {
    public StreamWrapper() {}

    public InputStream wrap(InputStream input) throws IOException {
        return new DecodingInputStream(input);
    }
}
