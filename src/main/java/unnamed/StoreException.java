package unnamed;

import java.io.IOException;

/**
 * Thrown when a record store cannot be written. Code -2 means the store is
 * full (or the record too large), -1 any other failure.
 */
public class StoreException extends IOException {
    private final int code;

    public StoreException(String message, int code) {
        super(message);
        // Any code is accepted and kept as passed.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
