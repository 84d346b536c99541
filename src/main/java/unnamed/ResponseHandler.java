package unnamed;

/**
 * Told by an EventDispatcher when it fires.
 */
public interface ResponseHandler {
  /**
   * source names the dispatcher that fired, so one handler can serve several dispatchers.
   */
  void onResult(EventDispatcher source, Object response);
}
