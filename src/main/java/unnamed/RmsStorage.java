package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The {@link Storage} over the phone's record store (RMS): each named record
 * is kept as the only record of an RMS record store of that name.
 */
public class RmsStorage implements Storage {
    private final String prefix;

    public RmsStorage(StorageOptions options) {
        this.prefix = options.getPrefix();
    }

    public synchronized byte[] readRecord(String name) {
        RecordStore rs = null;
        try {
            // false means a missing store is not created; it ends in RecordStoreNotFoundException
            // and null.
            rs = RecordStore.openRecordStore(prefix + name, false);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            try {
                if (!e.hasNextElement()) {
                    return null;
                }
                // Only the first record is read, since each store holds one record.
                return e.nextRecord();
            } finally {
                // The enumeration is destroyed before the outer finally closes the store.
                e.destroy();
            }
        } catch (RecordStoreNotFoundException ex) {
            return null;
        } catch (RecordStoreException ex) {
            Log.logError("RmsStorage", ex);
            return null;
        } finally {
            close(rs);
        }
    }

    public synchronized int addRecord(byte[] data, String name) throws StoreException {
        if (data == null) {
            // A null is stored as an empty record, and the method returns 0.
            data = new byte[0];
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(prefix + name, true);
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            try {
                // An existing record is overwritten, so the store keeps exactly one record; the
                // first write adds it.
                if (e.hasNextElement()) {
                    rs.setRecord(e.nextRecordId(), data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
            } finally {
                e.destroy();
            }
            return data.length;
        } catch (RecordStoreFullException ex) {
            // This catch must come before RecordStoreException, which it extends. A full store
            // gives code -2 and other failures give -1.
            throw new StoreException(String.valueOf(ex.getMessage()), -2);
        } catch (RecordStoreException ex) {
            throw new StoreException(String.valueOf(ex.getMessage()), -1);
        } finally {
            close(rs);
        }
    }

    public synchronized int updateRecord(byte[] data, String name) {
        try {
            // The result is the byte length (>= 0) on success, or the negative StoreException code
            // instead of a throw.
            return addRecord(data, name);
        } catch (StoreException ex) {
            return ex.getCode();
        }
    }

    public synchronized boolean eraseRecord(String name) {
        try {
            RecordStore.deleteRecordStore(prefix + name);
            return true;
        } catch (RecordStoreNotFoundException ex) {
            return false;
        } catch (RecordStoreException ex) {
            Log.logError("RmsStorage", ex);
            return false;
        }
    }

    public synchronized void delete(String namePrefix) {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when the MIDlet has no stores.
        if (names == null) {
            return;
        }
        String start = prefix + namePrefix;
        for (int i = 0; i < names.length; i++) {
            // Matching is by prefix, so namePrefix "a" also deletes "ab".
            if (names[i].startsWith(start)) {
                try {
                    RecordStore.deleteRecordStore(names[i]);
                } catch (RecordStoreException ex) {
                    Log.logError("RmsStorage", ex);
                }
            }
        }
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                // Close errors are only logged, so they do not replace the method's result or
                // exception.
                rs.closeRecordStore();
            } catch (RecordStoreException ex) {
                Log.logError("RmsStorage", ex);
            }
        }
    }
}
