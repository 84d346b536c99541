/*
 * Caches string-keyed byte arrays from the storage record "Preferences" and writes them back on
 * demand. Each public accessor calls load first, which decodes the record once, or stores a
 * zero-filled one, into the cached table. putBytes marks it dirty, and flush re-encodes, pads and
 * rewrites the record only then.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tiny key/value store kept in the single "Preferences" record.
 *
 * Record layout:
 *
 *   short       number of entries
 *   per entry   UTF key, short value length, value bytes
 *   (rest)      zeros, so the record is at least 2000 bytes long
 */
public class PreferenceStore {
    private final Storage storage;
    private Hashtable entries = null;
    /**
     * Set by putBytes; flush writes only while it is true.
     */
    private boolean modified = false;

    public PreferenceStore(Storage storage) {
        this.storage = storage;
    }


    public synchronized boolean putBytes(String key, byte[] value) {
        load();
        // Set after load, because a first-time load resets the flag and would otherwise erase this
        // change.
        modified = true;
        if (value == null) {
            // A null value deletes the key; the result tells whether the key was present.
            return entries.remove(key) != null;
        }
        entries.put(key, value);
        return true;
    }

    public synchronized byte[] getBytes(String key) {
        load();
        return (byte[]) entries.get(key);
    }


    public static byte[] serialize(Hashtable entries) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutput writer = new DataOutputStream(buffer);
        // The count and each value length are written as 16 bits, matching the unsigned reads in
        // deserialize.
        writer.writeShort(entries.size());

        Enumeration keys = entries.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            byte[] value = (byte[]) entries.get(key);
            if (value == null) value = new byte[0];
            writer.writeUTF(key);
            writer.writeShort(value.length);
            writer.write(value);
        }
        return buffer.toByteArray();
    }


    public static Hashtable deserialize(byte[] raw) {
        DataInput reader = new DataInputStream(new ByteArrayInputStream(raw));
        Hashtable entries = new Hashtable();
        try {
            // Reading stops after count entries, so the zero padding after them is never parsed.
            int count = reader.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                String key = reader.readUTF();
                byte[] value = new byte[reader.readUnsignedShort()];
                reader.readFully(value);
                entries.put(key, value);
            }
        } catch (IOException ex) {
            Log.logError("FLASH", ex);
        }
        return entries;
    }


    private static byte[] serializePadded(Hashtable entries) throws IOException {
        byte[] blob = serialize(entries);
        // Example: key "a" with a 3-byte value encodes to 2+3+2+3 = 10 bytes, copied into 2000
        // zero bytes; longer blobs stay unpadded.
        if (blob.length <= 2000) {
            byte[] fixed = new byte[2000];
            System.arraycopy(blob, 0, fixed, 0, blob.length);
            return fixed;
        }
        return blob;
    }


    private synchronized void load() {
        if (entries == null) {
            byte[] stored = storage.readRecord("Preferences");
            if (stored != null) {
                entries = deserialize(stored);
            }
            else {
                // Zero bytes decode as a count of zero, so this fresh record reads back as an
                // empty table.
                storage.updateRecord(new byte[2000], "Preferences");
                entries = new Hashtable();
            }
            modified = false;
        }
    }


    public synchronized void flush() {
        if (!modified) return;
        try {
            byte[] blob = serializePadded(entries);
            storage.updateRecord(blob, "Preferences");
        } catch (IOException ex) {
            Log.logError("FLASH", ex);
        }
        modified = false;
    }

}
