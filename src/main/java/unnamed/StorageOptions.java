package unnamed;

/**
 * Options of the record store that the platform creates: the prefix of the
 * names of its RMS record stores.
 */
public class StorageOptions {
    private final String prefix;

    public StorageOptions() {
        this("");
    }

    public StorageOptions(String prefix) {
        // The prefix is kept exactly as given; null is not replaced here.
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
