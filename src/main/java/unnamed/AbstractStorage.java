package unnamed;

import com.google.orkut.logic.OrkutException;

/**
 * The application's cache of keyed values and model objects, kept in the
 * record store.
 */
public abstract class AbstractStorage {

    /**
     * Returns the bytes stored under the key, or null.
     */
    public abstract byte[] readBytes(ResourceKey key);

    /**
     * Stores the bytes under the key; null or empty data removes the key.
     */
    public abstract void writeBytes(ResourceKey key, byte[] data);

    /**
     * Removes all user data from the cache.
     */
    public abstract void clear();

    /**
     * Writes pending changes to the record store.
     */
    public abstract void flush();

    /**
     * Returns the model object cached under the key, or null.
     */
    public abstract RecordWrapper getModelObject(ScopedKey key) throws OrkutException;

    /**
     * Returns the string stored under the key, or null.
     */
    public String readString(ResourceKey key) {
        // The bytes are decoded with the platform default encoding, the same one writeString uses,
        // so both must stay on it.
        byte[] data = readBytes(key);
        return data != null ? new String(data) : null;
    }

    /**
     * Stores the string under the key; null removes the key.
     */
    public void writeString(ResourceKey key, String value) {
        // A null value reaches writeBytes as null, which removes the key.
        writeBytes(key, value != null ? value.getBytes() : null);
    }

    /**
     * Stores a model object under its key.
     */
    public void put(RecordWrapper record) {
        // Stored under the record's own source key, as the bytes of its toString text.
        writeBytes(record.getSource(), record.toString().getBytes());
    }
}
