package unnamed;

import java.io.IOException;

/**
 * Receives text.
 */
public interface TextSink {
    void open();
    String getName();
    /**
     * Only write declares IOException.
     */
    void write(String text) throws IOException;
}
