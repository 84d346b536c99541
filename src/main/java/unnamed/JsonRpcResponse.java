package unnamed;

import com.google.orkut.common.HttpErrorCodeException;
import com.google.orkut.common.JsonRpcException;
import com.google.orkut.logic.InternalException;
import com.google.orkut.network.ServerUnreachableException;

import org.json.me.JSONException;

/**
 * Response for a JSON RPC call
 */
public class JsonRpcResponse {

  private JsonObject json;

  /**
   * Creates JSON RPC response for request
   *
   * @throws HttpErrorCodeException          if error is thrown from HttpRequest
   * @throws JsonRpcException                if the server returns an error
   * @throws ServerUnreachableException      if device has permanent problems
   *                                         with connecting to server
   * @param json Response object
   * @param request Request for the response
   */
  public JsonRpcResponse(JsonObject json, OrkutRequest request) 
    throws JsonRpcException, HttpErrorCodeException,
           ServerUnreachableException {
    this.json = json;
    // Validation runs first, so the request is handed this response only when validate throws
    // nothing.
    validate();
    request.setResponse(this);
  }

  /**
   * Throws an exception if the JSON has errors.
   * @throws JsonRpcException                if the server returns an error
   * @throws HttpErrorCodeException          if error is thrown from HttpRequest
   * @throws ServerUnreachableException      if device has permanent problems
   *                                         with connecting to server
   */
  private void validate() throws JsonRpcException, HttpErrorCodeException,
                                 ServerUnreachableException {
    try {
      // A missing "error" key gives null here instead of an exception.
      JsonObject error = json.optObject("error");
      if (error == null) {
        // Without an 'error' object, move the top-level 'code' into a new
        // 'error' object.
        int code = json.getInt("code");
        error = new JsonObject();
        JsonUtil.putInt(error, "code", code);
        // This rewrites the stored JSON, so toString afterwards shows the added "error" object.
        JsonUtil.putValue(json, "error", error);
      }

      JsonRpcException.checkResponse(error);
      return;
    } catch (JSONException e) {
    }
  }

  /**
   * Returns the response from the result object, or from the data object
   * if there is no result object.
   * @return the result object
   **/
  public JsonObject getResult() {
    try {
      // "result" wins when both keys exist. "data" is read only when "result" is missing.
      return json.getObject("result");
    } catch (JSONException e) {
    }

    try {
      return json.getObject("data");
    } catch (JSONException e) {
      throw new InternalException(
        "Invalid JSON-RPC Response: "
        + "Contains neither a result nor an error. obj = "
        + json.toString());
    }
  }

  public String toString() {
    return json.toString();
  }
}
