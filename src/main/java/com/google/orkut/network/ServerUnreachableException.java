/*
 * Wraps the exception that left the server unreachable and, as a selectable item, turns it into a
 * label for the user. A SecurityException gives the security message, a cause reporting an
 * unavailable service gives the service-unavailable message, and anything else gives the generic
 * one.
 */
package com.google.orkut.network;

import com.google.orkut.common.HttpErrorCodeException;
import com.google.orkut.logic.OrkutException;

import unnamed.SelectableItem;
import unnamed.UiStrings;

/**
 * An exception indicating that the server is unreachable for one reason or
 * another.
 */
public class ServerUnreachableException extends OrkutException
    implements SelectableItem {

  public final Exception cause;

  public ServerUnreachableException(Exception cause) {
    // The cause must be non-null, because its toString() becomes this exception's message.
    super(cause.toString());
    this.cause = cause;
  }

  /**
   * Only 502, 503 and 504 count as server-side outages; 500, for example, returns false.
   */
  public static boolean isServerErrorCode(int code) {
    return (code == 502 || code == 503 || code == 504);
  }

  private boolean isServiceUnavailable() {
    if (cause instanceof ClientLoginException) {
      ClientLoginException clex = (ClientLoginException)cause;

      // ClientLogin reports an unavailable service through the error message.
      return clex.getMessage().equals("ServiceUnavailable");
    } else if (cause instanceof HttpErrorCodeException) {
      return isServerErrorCode(((HttpErrorCodeException)cause).code);
    }

    return false;
  }

  public String getLabel() {
    if (cause instanceof SecurityException) {
      return UiStrings.securityErrorMessage;
    } else if (isServiceUnavailable()) {
      return UiStrings.serviceUnavailableMessage;
    } else {
      return UiStrings.genericErrorMessage;
    }
  }

  public boolean isChecked() {
    return false;
  }
}
