package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;

/**
 * Interface for classes that receive contact selection callbacks.
 */
public interface ContactSelectionListener {
    /**
     * ContactPickerView only passes a non-empty array, in the order the contacts were chosen.
     */
    public void onContactsSelected(Contact[] contacts);
}
