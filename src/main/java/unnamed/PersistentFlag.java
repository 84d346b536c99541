/*
 * Stores a boolean flag as the presence of a record under its key: the flag reads true when the
 * record exists, and save writes a one-byte record. The value is loaded on the first getValue
 * call, and checked records whether save has been called. Subclasses can change the stored byte by
 * overriding defaultByte.
 */
package unnamed;

public abstract class PersistentFlag implements Toggle {
    private boolean checked;
    private boolean value;
    private boolean loaded;
    public final Storage store;
    private final String key;

    public PersistentFlag(String key)
    {
        checked = false;
        value = false;
        loaded = false;
        this.key = key;
        store = ServiceLocator.getInstance().getStorage();
    }

    public void load()
    {
        setValue(store.readRecord(key) != null);
    }

    /**
     * Sets checked either way, then returns false without writing when the flag is already set and
     * overwrite is false; otherwise it stores the record and returns true. For example, on a set
     * flag save(false) returns false and save(true) writes again.
     */
    public synchronized boolean save(boolean overwrite)
    {
        checked = true;
        if(getValue() && !overwrite)
        {
            return false;
        } else
        {
            value = true;
            store.updateRecord(new byte[] {
                defaultByte()
            }, key);
            return true;
        }
    }

    public byte defaultByte()
    {
        return 0;
    }

    public void reset()
    {
    }

    public boolean getValue()
    {
        if(!loaded)
        {
            load();
        }
        return value;
    }

    private void setValue(boolean value)
    {
        loaded = true;
        this.value = value;
    }

    public boolean isChecked()
    {
        return checked;
    }
}
