/*
 * Turns a JSON-RPC error object into a thrown exception and maps its error type to a label for the
 * user. checkResponse reads the code, message and data, then throwForError always throws. It
 * throws this type for recognised error types or message patterns, and otherwise takes the HTTP
 * path through HttpErrorCodeException.throwError. An invalid user, whether reported directly or
 * inferred from a 500 message, also resets the session and clears the cache before the throw.
 */
package com.google.orkut.common;

import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.OrkutException;
import com.google.orkut.network.ServerUnreachableException;

import org.json.me.JSONException;

import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.JsonObject;
import unnamed.NetworkUtil;
import unnamed.SelectableItem;
import unnamed.UiStrings;

/**
 * Exception for expected errors returned through the JSON-RPC interface.
 * 
 */
public class JsonRpcException extends OrkutException implements SelectableItem {

  public static void checkResponse(JsonObject response)
      throws HttpErrorCodeException, ServerUnreachableException, JsonRpcException {
    final int code = getErrorCode(response);
    final String message = getErrorMessage(response);
    final JsonObject data = getErrorData(response);
    throwForError(new ErrorInfo(code, message, data));
  }

  private static void throwForError(ErrorInfo error) 
      throws HttpErrorCodeException, ServerUnreachableException, JsonRpcException {
    // Code -32000 throws here with any error type. Other types are thrown here only if listed
    // below, so unlisted ones fall through to the message checks and then the HTTP path.
    if (ErrorInfo.getErrorType(error) != null) {
      if (ErrorInfo.getCode(error) == -32000) {
        throw new JsonRpcException(error);
      } else if ("invalidUser".equals(ErrorInfo.getErrorType(error))) {
        NetworkUtil.resetSession();
        AppConfig.getCache().clear();
        throw new JsonRpcException(error);
      } else if ("requiresCaptcha".equals(ErrorInfo.getErrorType(error))) {
        throw new JsonRpcException(error);
      } else if ("apiLimitExceeded".equals(ErrorInfo.getErrorType(error))) {
        throw new JsonRpcException(error);
      } else if ("noPermissions".equals(ErrorInfo.getErrorType(error))) {
        throw new JsonRpcException(error);
      }
    }

    // The matches are case-insensitive substrings. The error type is then filled in, so getLabel
    // and isChecked treat the error as an invalid user or an invalid phone number.
    if (ErrorInfo.getCode(error) == 500
        && ErrorInfo.getMessage(error).toLowerCase().indexOf("hasUserId failed".toLowerCase())
            != -1) {
      NetworkUtil.resetSession();
      AppConfig.getCache().clear();
      ErrorInfo.setErrorType(error, "invalidUser");
      throw new JsonRpcException(error);
    } else if (ErrorInfo.getCode(error) == 400
        && ErrorInfo.getMessage(error).toLowerCase().indexOf("Invalid phone number"
            .toLowerCase())
            != -1) {
      ErrorInfo.setErrorType(error, "invalidPhoneNumber");
      throw new JsonRpcException(error);
    }

    HttpErrorCodeException.throwError(ErrorInfo.getCode(error), ErrorInfo.getMessage(error));
  }

  private static int getErrorCode(JsonObject response)
      throws HttpErrorCodeException, ServerUnreachableException {
    try {
      return response.getInt("code");
    } catch (JSONException je) {
      // A missing code is reported as an InternalException.
      throw new InternalException("Error code not found in error object returned");
    }
  }

  private static String getErrorMessage(JsonObject response) {
    return response.optString("message");
  }

  private static JsonObject getErrorData(JsonObject response) {
    return response.optObject("data");
  }

  private ErrorInfo errorInfo;

  private JsonRpcException(ErrorInfo errorInfo) {
    super(ErrorInfo.getMessage(errorInfo));
    this.errorInfo = errorInfo;
  }

  public String getLabel() {
    // If it's one of the few exceptions that we know will be returned from the server,
    // then specify a more specific message.  Otherwise, use a generic error message.
    if ("albumDoesNotExist".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.albumNotFound;
    } else if ("albumPhotoLimitExceeded".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.albumPhotoLimit;
    } else if ("userPhotoLimitExceeded".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.userPhotoLimit;
    } else if ("photoSizeLimitExceeded".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.photoSizeLimit;
    } else if ("smsQuotaExceeded".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.smsQuotaExceeded;
    } else if ("invalidPhoneNumber".equals(ErrorInfo.getErrorType(errorInfo))
        && ErrorInfo.getData(errorInfo) != null) {
      // When the type was set from a message match, the data holds no phoneNumber, so the lookup
      // fails and the plain invalid-phone label is used.
      try {
        return UiStrings.numberLabel(ErrorInfo.getData(errorInfo).getString("phoneNumber"));
      } catch (JSONException e) {
        return UiStrings.invalidPhoneNumber;
      }
    } else if ("requiresCaptcha".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.upgradeLabel(Actions.captcha);
    } else if ("apiLimitExceeded".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.genericError;
    } else if ("invalidUser".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.loginFailedUnknownMessage();
    } else if ("noPermissions".equals(ErrorInfo.getErrorType(errorInfo))) {
      return UiStrings.accessDenied;
    }
    return UiStrings.genericError;
  }

  public boolean isChecked() {
    // True only for the captcha, invalid-user and API-limit types.
    return "requiresCaptcha".equals(ErrorInfo.getErrorType(errorInfo))
        || "invalidUser".equals(ErrorInfo.getErrorType(errorInfo))
        || "apiLimitExceeded".equals(ErrorInfo.getErrorType(errorInfo));
  }

}
