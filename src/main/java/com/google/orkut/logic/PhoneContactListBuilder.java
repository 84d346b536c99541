package com.google.orkut.logic;

/**
 * Receives the contacts of the phone book, one at a time (see
 * unnamed.PhoneContactReader).
 */
public interface PhoneContactListBuilder {
    /**
     * Opens a contact; the other calls apply to it until endContact.
     */
    void startContact();

    void setFullName(String fullName);

    void setGivenName(String givenName);

    void setFamilyName(String familyName);

    /**
     * Adds a number with its PIM attributes.
     */
    void addPhoneNumber(String number, int attributes);

    void endContact();
}
