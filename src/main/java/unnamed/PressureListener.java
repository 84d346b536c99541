/*
 * Callback that enforceSizeLimit runs for each level while the cache exceeds maxBytes.
 */
package unnamed;

public abstract interface PressureListener
{
  public abstract void onMemoryPressure(RecordStoreCache cache, int level);
}
