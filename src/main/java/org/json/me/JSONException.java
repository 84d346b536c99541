package org.json.me;

public class JSONException extends Exception {

  private Throwable cause;

  /**
   * Constructs a JSONException with an explanatory message.
   *
   * @param message
   *          Detail about the reason for the exception.
   */
  public JSONException(String message) {
    super(message);
  }

  /**
   * Keeps the cause and reuses its message, so the cause must not be null.
   */
  public JSONException(Throwable cause) {
    super(cause.getMessage());
    this.cause = cause;
  }
}
