package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements StreamTransformer by wrapping each input stream in a new DecodingInputStream; no
 * state is kept between calls.
 */
public class GzipStreamTransformer implements StreamTransformer {
    public GzipStreamTransformer() {}

    public InputStream filter(InputStream input) throws IOException {
        return new DecodingInputStream(input);
    }
}
