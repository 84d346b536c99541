package unnamed;

/**
 * Holds a single result and hands it to an optional listener.
 */
public class ResultHolder {

  private ResultListener listener;
  private boolean done;
  private Object result;

  public ResultHolder(ResultListener listener) {
    this.listener = listener;
  }

  public synchronized void setResult(Object result) {
   this.result = result;
    done = true;
    if (listener != null) {
      // The listener runs while the lock is held, before waiting threads are woken.
      listener.onResult(result);
    }
    notifyAll();
  }
}
