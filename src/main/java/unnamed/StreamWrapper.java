package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamWrapper implements StreamTransformer {
    public StreamWrapper() {}

    public InputStream filter(InputStream input) throws IOException {
        return new DecodingInputStream(input);
    }
}
