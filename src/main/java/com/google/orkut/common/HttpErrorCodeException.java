/*
 * Builds the exception for an error status. Codes that ServerUnreachableException reports as
 * server errors are wrapped in that exception, and all others are returned as this type. The
 * strict flag only changes getLabel, letting 404 map to a not-found label.
 */
package com.google.orkut.common;

import com.google.orkut.network.ServerUnreachableException;

import unnamed.SelectableItem;
import unnamed.UiStrings;

/**
 * An unknown error response was returned by the server.
 * 
 */
public class HttpErrorCodeException extends Exception implements SelectableItem {
  
  public static Exception create(int rc, String message) {
    return build(rc, message, false);
  }
  
  public static Exception createStrict(int rc, String message) {
    return build(rc, message, true);
  }

  private static Exception build(int rc, String message, boolean strict) {
    final HttpErrorCodeException e = new HttpErrorCodeException(rc, message, strict);
    if (ServerUnreachableException.isServerErrorCode(rc)) {
      return new ServerUnreachableException(e);
    } else {
      return e;
    }
  }

  /**
   * Always throws, casting to whichever declared type create produced.
   */
  public static void throwError(int rc, String message) 
    throws HttpErrorCodeException, ServerUnreachableException 
  {
    Exception e = HttpErrorCodeException.create(rc, message);
    if (e instanceof ServerUnreachableException) {
      throw (ServerUnreachableException) e;
    } else {
      throw (HttpErrorCodeException) e;
    }
  }

  public final int code;
  private final boolean strict;

  private HttpErrorCodeException(int rc, String message, boolean strict) {
    super("" + rc + " " + message);
    this.code = rc;
    this.strict = strict;
  }

  public static boolean isHttpStatus(int rc) {
    // Any three-digit value, 100 to 999.
    return (rc > 99 && rc < 1000);
  }

  public static boolean isErrorStatus(int rc) {
    // 200 and 207 are the only three-digit codes not treated as errors.
    return isHttpStatus(rc) && rc != 200 && rc != 207;
  }

  public String toString() {
    return "Http Error: " + code;
  }

  public String getLabel() {
    // E.g. 404 from create gives the generic label, while 404 from createStrict gives the
    // not-found label.
    if (code == 403 || code == 401) {
      return UiStrings.accessDenied;
    } else if (strict && code == 404) {
      return UiStrings.notFound;
    }
    return UiStrings.genericError;
  }

  public boolean isChecked() {
    return false;
  }

}
