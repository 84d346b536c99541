package unnamed;

/**
 * Contract for a flag that can be saved with optional overwrite, asked whether it was checked, and
 * reset.
 */
public interface Toggle
{
    public abstract boolean save(boolean overwrite);
    public abstract boolean isChecked();
    public abstract void reset();
}
