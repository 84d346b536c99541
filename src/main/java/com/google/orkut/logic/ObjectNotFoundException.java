/*
 * Checked exception that can also appear as a selectable item. Its label is the not-found UI
 * string given by the factory, and it is never checked.
 */
package com.google.orkut.logic;

import unnamed.UiStrings;
import unnamed.SelectableItem;

public class ObjectNotFoundException extends Exception implements SelectableItem {

    private final String message;

    public static ObjectNotFoundException notFound() {
        return new ObjectNotFoundException(UiStrings.OBJECT_NOT_FOUND);
    }

    private ObjectNotFoundException(String message) {
        this.message = message;
    }

    public String getLabel() {
        return message;
    }

    public boolean isChecked() {
        return false;
    }
}
