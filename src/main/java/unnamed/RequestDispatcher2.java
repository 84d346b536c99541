package unnamed;

/**
 * Sends a request either as a regular multipart request or as a resumable
 * request.
 */
public class RequestDispatcher2 {

  private final MultipartRequest regularRequest;
  private final ConnectionWrapper resumableRequest;

  public RequestDispatcher2(String uri, boolean isResumable) {
    if (isResumable) {
      regularRequest = null;
      resumableRequest = new ConnectionWrapper(uri);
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
      resumableRequest.setListener(callback);
    } else {
      regularRequest.setListener(callback);
    }
  }

  public void dispatch() {
    if (isResumable()) {
      LogService.log("Dispatching resumable request ....");
      MasfClient.getInstance().enqueue(resumableRequest);
    } else {
      LogService.log("Dispatching regular request ....");
      MasfClient.getInstance().send(regularRequest, true);
    }
  }

  public void cancel() {
    if (isResumable()) {
      MasfClient.getInstance().cancel(resumableRequest);
    }
  }
}
