/*
 * An IOException that keeps its response code; the one-argument constructor also uses that code as
 * the message.
 */
package com.google.masf;

import java.io.IOException;

public class ConnectionException extends IOException {

  private int responseCode;

  public ConnectionException (int responseCode) {
    this(Integer.toString(responseCode), responseCode);
  }

  public ConnectionException(String msg, int responseCode) {
    super(msg);
    this.responseCode = responseCode;
  }
}
