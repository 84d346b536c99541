package unnamed;

/**
 * Base class for all operations that are asynchronous.
 */
public abstract class AsyncOperation implements Operation  {
   
    private static final int STATE_INITIAL     = 0;
    private static final int STATE_STARTED     = 1;
    private static final int STATE_COMPLETED   = 2;
    private static final int STATE_FAILED      = 3;
    private static final int STATE_CANCELLED   = 4;

    private int state;
    private Exception error;
    private OperationListener listener;

    /**
	 * Creates a new AsyncOperation.  It will start out in state
	 * STATE_INITIAL.
	 */
    public AsyncOperation() {
        reset();
    }

    /**
     * Throws in every state but COMPLETED, including FAILED and CANCELLED.
     */
    public synchronized void checkCompleted() {
        if (state != STATE_COMPLETED)
	        throw new IllegalStateException("state != STATE_COMPLETED");
    }

    public synchronized void cancel() {
        markCancelled();
    }

    public synchronized Exception getError() {
        return error;
    }

    public synchronized boolean hasError()
    {
	    return error != null;
    }

    public synchronized int getState() {
        return state;
	}

    public synchronized boolean isDone()
    {
        // Only COMPLETED and FAILED count as done; INITIAL, STARTED and CANCELLED return false.
        switch (state) {
        case STATE_COMPLETED:
        case STATE_FAILED:
            return true;
        default:
            return false;
        }
    }

    public synchronized void markStarted() {
        setState(STATE_STARTED);
    }

    /**
     * The listener runs while this object's lock is held.
     */
    public synchronized void markCompleted() {
        setState(STATE_COMPLETED);
        notifyListener();
    }
    public synchronized void fail(Exception ex) {
	    // The state and error are both set before the listener is told, so onFinished sees FAILED
	    // together with the error.
	    setState(STATE_FAILED);
	    setError(ex);
	    notifyListener();
	}

    /**
     * Cancelling does not notify the listener.
     */
    public synchronized void markCancelled() {
        setState(STATE_CANCELLED);
    }

    public synchronized void reset() {
        state = STATE_INITIAL;
    }

    public synchronized void notifyListener()
    {
	    if (listener != null) {
	        listener.onFinished();
	    }
    }

    private synchronized void setError(Exception error) {
        this.error = error;
    }

    private synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized void setListener(OperationListener listener) {
        this.listener = listener;
    }
}
