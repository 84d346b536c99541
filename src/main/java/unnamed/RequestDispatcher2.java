package unnamed;

/**
 * Sends a request either as a regular multipart request or as a resumable
 * request.
 */
public class RequestDispatcher2 {

  private final MultipartRequest regularRequest;
  private final ResumableRequest resumableRequest;

  public RequestDispatcher2(String uri, boolean isResumable) {
    if (isResumable) {
      regularRequest = null;
      resumableRequest = new ResumableRequest(uri);
    } else {
      regularRequest = new MultipartRequest(uri, 2);
      resumableRequest = null;
    }
  }

  private boolean isResumable() {
    return resumableRequest != null;
  }

  public void send(String method) {
    if (isResumable()) {
      resumableRequest.setMethod(method);
    } else {
      regularRequest.setMethod(method);
    }
  }

  public void sendPair(String name, String value) {
    if (isResumable()) {
      resumableRequest.setHeader(name, value);
    } else {
      regularRequest.setHeader(name, value);
    }
  }

  public void sendResource(StoredEntry resource) {
    if (isResumable()) {
      resumableRequest.addPart(resource);
    } else {
      regularRequest.addPart(resource);
    }
  }

  public void sendCallback(ServiceCallback callback) {
    if (isResumable()) {
      resumableRequest.setCallback(callback);
    } else {
      regularRequest.setCallback(callback);
    }
  }

  public void dispatch() {
    if (isResumable()) {
      LogService.log("Dispatching resumable request ....");
      RequestQueue.getInstance().enqueue(resumableRequest);
    } else {
      LogService.log("Dispatching regular request ....");
      RequestQueue.getInstance().enqueue(regularRequest);
    }
  }

  public void cancel() {
    if (isResumable()) {
      RequestQueue.getInstance().cancel(resumableRequest);
    }
  }
}
