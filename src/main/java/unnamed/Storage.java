package unnamed;

/**
 * A store of named records (byte arrays): the record store of the phone,
 * or a cache in front of it.
 */
public interface Storage {

    /**
     * Returns the named record, or null if there is none.
     */
    byte[] readRecord(String name);

    /**
     * Writes the named record, replacing an older one.
     *
     * @return the number of bytes written
     * @throws StoreException if the record could not be written (code -2:
     *     the store is full)
     */
    int addRecord(byte[] data, String name) throws StoreException;

    /**
     * Writes the named record, replacing an older one.
     *
     * @return the number of bytes written, or a negative error code
     */
    int updateRecord(byte[] data, String name);

    /**
     * Removes the named record.
     *
     * @return true if the record was removed
     */
    boolean eraseRecord(String name);

    /**
     * Removes all records whose names start with the given prefix.
     */
    void delete(String prefix);
}
