/*
 * Security exception with three shared instances, each carrying a numeric code that picks its UI
 * label. It can appear as a selectable item that is never checked.
 */
package com.google.orkut.logic;

import unnamed.UiStrings;
import unnamed.SelectableItem;

public class OrkutSecurityException extends SecurityException
        implements SelectableItem {

    private int errorCode;

    private OrkutSecurityException(int errorCode) {
        this.errorCode = errorCode;
    }

    public static final OrkutSecurityException NOT_AUTHORIZED =
            new OrkutSecurityException(0);
    public static final OrkutSecurityException ACCESS_DENIED =
            new OrkutSecurityException(1);
    public static final OrkutSecurityException SESSION_EXPIRED =
            new OrkutSecurityException(2);

    public String getLabel() {
        // Code 0 gives not authorized, code 2 gives session expired, and any other code, here 1,
        // gives access denied.
        if (errorCode == 0) {
            return UiStrings.NOT_AUTHORIZED;
        }
        if (errorCode == 2) {
            return UiStrings.SESSION_EXPIRED;
        }
        return UiStrings.ACCESS_DENIED;
    }

    public boolean isChecked() {
        return false;
    }

}
