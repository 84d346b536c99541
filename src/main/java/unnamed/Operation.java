package unnamed;

/**
 * An operation that completes asynchronously.
 */
public interface Operation {
    void cancel();

    boolean isDone();

    boolean hasError();

    Exception getError();

    void setListener(OperationListener listener);
}
