package unnamed;

/**
 * Told on a transport worker thread when the reply to a request has come,
 * or when the request failed.
 */
public interface RequestListener {
  /**
   * This is called on a worker thread, so UI work has to be passed to the UI thread.
   */
  void onComplete(Cacheable request, HttpResponse response);

  void onError(Cacheable request, Exception error);
}
