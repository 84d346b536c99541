/*
 * Callback that commitChanges runs before a retry, after a pass stored no block.
 */
package unnamed;

public abstract interface RetryListener
{
  public abstract void onCommitRetry(RecordStoreCache cache, int attempt);
}
