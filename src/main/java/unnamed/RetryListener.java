package unnamed;

public abstract interface RetryListener
{
  public abstract void onCommitRetry(RecordStoreCache paramRecordStoreCache, int paramInt);
}
