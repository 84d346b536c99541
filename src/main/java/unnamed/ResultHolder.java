package unnamed;

/**
 * Holds a single result and hands it to an optional listener.
 */
public class ResultHolder {

  private ResultCallback3 listener;
  private boolean done;
  private Object result;

  public ResultHolder(ResultCallback3 listener) {
    this.listener = listener;
  }

  public synchronized void setResult(Object newBrand) {
   this.result = newBrand;
    done = true;
    if (listener != null) {
      listener.onResult(newBrand);
    }
    notifyAll();
  }
}
