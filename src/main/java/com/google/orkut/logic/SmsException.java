/*
 * Checked exception that carries an SMS error text in a public field. It returns that text as its
 * selectable-item label and is never checked.
 */
package com.google.orkut.logic;

import unnamed.SelectableItem;

public class SmsException extends Exception implements SelectableItem {

    public String message;

    public SmsException(String message) {
        // The text is not passed to the superclass, so getMessage() does not return it.
        super();
        this.message = message;
    }

    public String getLabel() {
        return message;
    }

    public boolean isChecked() {
        return false;
    }

}
