package unnamed;

/**
 * 결과 값 또는 에러를 전달하기 위한 콜백.
 */
public abstract class ResultCallback {
  /**
   * Ignores results, but deliver still logs any error.
   */
  public static final ResultCallback NO_OP = new ResultCallback() {
    public void onResult(Object result, Exception error) { }
  };

  /** 콜백을 호출하기 위해 UI 쓰레드에 이벤트를 post 시킨다. */
  public final void postResult(final Object result, final Exception error) {
    // Result and error are captured and delivered later on the UI thread, not on the caller's
    // thread.
    UiThread.enqueue(new Runnable() {
      public void run() {
        deliver(result, error);
      }
    });
  }

  /** @see #onResult */
  public void deliver(Object result, Exception error) {
    // The error is logged first, and onResult is still called with it.
    if (error != null) {
      LogService.logExceptionWithMessage("UiCallback  "
                                         + getClass().getName()
                                         + " invoked with exception", error);
    }
    onResult(result, error);
  }

  /**
   * Handles the end result of the operation, or the error.
   */
  public abstract void onResult(Object result, Exception error);
}
