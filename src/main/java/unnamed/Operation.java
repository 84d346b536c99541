package unnamed;

/**
 * An operation that completes asynchronously.
 */
public interface Operation {
    void cancel();

    boolean isDone();

    /**
     * The listener is told through onFinished when the operation completes.
     */
    void setListener(OperationListener listener);
}
