/*
 * Chooses at construction between a resumable connection and a multipart request, leaving the
 * other null. It forwards method, headers, parts and callback to whichever one exists. Dispatch
 * hands the resumable one to the client's queue and sends the regular one directly through the
 * same client.
 */
package unnamed;

/**
 * Sends a request either as a regular multipart request or as a resumable
 * request.
 */
public class TransportRequest {

  private final MultipartRequest regularRequest;
  private final ConnectionWrapper resumableRequest;

  public TransportRequest(String uri, boolean isResumable) {
    if (isResumable) {
      regularRequest = null;
      resumableRequest = new ConnectionWrapper(uri);
    } else {
      regularRequest = new MultipartRequest(uri, 2);
      resumableRequest = null;
    }
  }

  /**
   * Both fields are final and exactly one is set, so this test picks the target for every
   * forwarding call.
   */
  private boolean isResumable() {
    return resumableRequest != null;
  }

  public void setMethod(String method) {
    if (isResumable()) {
      resumableRequest.setMethod(method);
    } else {
      regularRequest.setMethod(method);
    }
  }

  public void setHeader(String name, String value) {
    if (isResumable()) {
      resumableRequest.setHeader(name, value);
    } else {
      regularRequest.setHeader(name, value);
    }
  }

  public void addPart(MessagePart part) {
    if (isResumable()) {
      resumableRequest.addPart(part);
    } else {
      regularRequest.addPart(part);
    }
  }

  public void setListener(ServiceCallback callback) {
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

  /**
   * Only the resumable request is cancelled through the client; for a regular request this call
   * does nothing.
   */
  public void cancel() {
    if (isResumable()) {
      MasfClient.getInstance().cancel(resumableRequest);
    }
  }
}
