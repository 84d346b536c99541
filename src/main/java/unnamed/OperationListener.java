package unnamed;

/**
 * Told when an asynchronous operation has finished.
 */
public interface OperationListener {
    /**
     * Called with no arguments, so the listener must keep its own reference to the operation.
     */
    void onFinished();
}
