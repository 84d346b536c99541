package unnamed;

/**
 * Callbacks for an AbstractTransfer's start, byte progress, completion with an HTTP response, and
 * failure with an exception.
 */
public interface TransferListener {
    public abstract void onComplete(AbstractTransfer transfer, HttpResponse response);
    public abstract void onError(AbstractTransfer transfer, Exception exception);
    public abstract void onStart(AbstractTransfer transfer);
    public abstract void onProgress(AbstractTransfer transfer, long bytesTransferred, long totalBytes);
}
