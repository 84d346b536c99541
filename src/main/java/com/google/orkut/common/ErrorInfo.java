/*
 * Holds an error's code, message and optional JSON data, with the error type stored inside that
 * data under "errorType". Static accessors let callers read these fields and set the type.
 */
package com.google.orkut.common;

import org.json.me.JSONException;

import unnamed.JsonObject;
import unnamed.JsonUtil;

public class ErrorInfo {

  private final int code;

  private final String message;

  private JsonObject data;

  public ErrorInfo(int code, String message, JsonObject data) {
    this.code = code;
    this.message = message;
    this.data = data;
  }

  private String getErrorType() {
    // Both a missing data object and a missing errorType key give null.
    if (data == null) {
      return null;
    }
    try {
      return data.getString("errorType");
    } catch (JSONException e) {
      return null;
    }
  }

  private void setErrorType(String errorType) {
    // The data object is created on the first set, so getData returns it from then on.
    if (data == null) {
      data = new JsonObject();
    }
    JsonUtil.putValue(data, "errorType", errorType);
  }

  public static String getMessage(ErrorInfo o) {
    return o.message;
  }

  public static String getErrorType(ErrorInfo o) {
    return o.getErrorType();
  }

  public static int getCode(ErrorInfo o) {
    return o.code;
  }

  public static void setErrorType(ErrorInfo o, String errorType) {
    o.setErrorType(errorType);
  }

  public static JsonObject getData(ErrorInfo o) {
    return o.data;
  }

}
