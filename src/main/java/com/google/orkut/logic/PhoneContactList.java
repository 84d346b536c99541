package com.google.orkut.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.pim.PIMException;

import unnamed.AppConfig;
import unnamed.CollectionType;
import unnamed.FlaggedId;
import unnamed.JsonObject;
import unnamed.JsonUtil;
import unnamed.LogService;
import unnamed.PhoneContactReader;
import unnamed.ScopedKey;
import unnamed.UserId;

/**
 * The contacts of the phone book: read once and kept in the record store
 * under {@link #STORAGE_KEY}, and merged into the orkut contacts: a phone
 * contact with the name, or else one of the numbers, of an orkut contact is
 * linked to it (which takes its numbers); the other phone contacts are added
 * to the list.
 */
public class PhoneContactList implements PhoneContactListBuilder {

    /** The key of the stored phone book. */
    public static final ScopedKey STORAGE_KEY =
            new ScopedKey(CollectionType.CONTACTS, "@phonebook", UserId.ME);

    /** Entries: String name, then Vector of {String number, Integer attributes}. */
    private final Vector names = new Vector();
    /**
     * Runs parallel to names: element i holds the numbers of the contact named by element i.
     * endContact adds to both lists together.
     */
    private final Vector numbers = new Vector();

    /**
     * The contact being built between startContact and endContact.
     */
    private String fullName;
    private String givenName;
    private String familyName;
    private Vector contactNumbers;

    /**
     * Instances come only from readPhoneContactsAndMerge and load.
     */
    private PhoneContactList() {
    }

    /**
     * Must come before addPhoneNumber. endContact sets contactNumbers to null, so adding a number
     * without a new startContact throws NullPointerException.
     */
    public void startContact() {
        fullName = null;
        givenName = null;
        familyName = null;
        contactNumbers = new Vector();
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void addPhoneNumber(String number, int attributes) {
        contactNumbers.addElement(new Object[] {number, new Integer(attributes)});
    }

    /**
     * The full name wins, then "given family", then whichever part is set. For example, given
     * "Ana" and family "Lima" give "Ana Lima". A contact with no name or no numbers is dropped.
     */
    public void endContact() {
        String name = fullName;
        if (name == null) {
            if (givenName != null && familyName != null) {
                name = givenName + " " + familyName;
            } else if (givenName != null) {
                name = givenName;
            } else {
                name = familyName;
            }
        }
        if (name != null && contactNumbers.size() > 0) {
            names.addElement(name);
            numbers.addElement(contactNumbers);
        }
        // Forces a new startContact before the next contact's numbers.
        contactNumbers = null;
    }

    /**
     * Reads the phone book (from the record store unless forceRefresh is set
     * or nothing is stored) and merges it into the given orkut contacts.
     */
    public static void readPhoneContactsAndMerge(Vector orkutContacts, boolean forceRefresh)
            throws PIMException {
        // load returns null both when nothing is stored and when the stored data cannot be read.
        // In either case the phone book is read again and saved.
        PhoneContactList list = null;
        if (!forceRefresh) {
            list = load();
        }
        if (list == null) {
            list = new PhoneContactList();
            // A PIMException leaves here before save, so nothing is stored and the next call reads
            // the phone book again.
            PhoneContactReader.readContacts(list);
            list.save();
        }
        list.mergeInto(orkutContacts);
    }

    /**
     * Each phone contact is linked to the orkut contact with the same name,
     * or else to the one that has one of its numbers, which then takes its
     * numbers; a phone contact matching no orkut contact is added as it is.
     */
    private void mergeInto(Vector orkutContacts) {
        // A match by name is tried before a match by number. The first matching contact in the
        // list wins.
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            Vector entryNumbers = (Vector) numbers.elementAt(i);
            Contact phoneContact = Contact.createEmpty();
            JsonObject record = new JsonObject();
            JsonUtil.putValue(record, "displayName", name);
            phoneContact.applyRecord(record);
            for (int j = 0; j < entryNumbers.size(); j++) {
                Object[] number = (Object[]) entryNumbers.elementAt(j);
                FlaggedId id = FlaggedId.create((String) number[0],
                        ((Integer) number[1]).intValue());
                if (id != null) {
                    phoneContact.addPhoneNumber(id);
                }
            }
            if (phoneContact.getPreferredPhone() == null) {
                continue; // no valid number
            }
            // A phone contact whose numbers FlaggedId.create rejects never gets this far.
            Contact contact = findByName(orkutContacts, name);
            if (contact == null) {
                contact = findByNumber(orkutContacts, phoneContact);
            }
            if (contact == null) {
                orkutContacts.addElement(phoneContact);
            } else {
                contact.setLinked(phoneContact);
            }
        }
    }

    /** The orkut contact (one with a key) whose name is the given one. */
    private static Contact findByName(Vector contacts, String name) {
        // Case is ignored on both sides, and surrounding spaces are trimmed from the phone name
        // only. Only contacts with a user id can match.
        String upper = name.trim().toUpperCase();
        for (int i = 0; i < contacts.size(); i++) {
            Contact c = (Contact) contacts.elementAt(i);
            if (c.hasUserId() && c.getDisplayName().toUpperCase().equals(upper)) {
                return c;
            }
        }
        return null;
    }

    /** The orkut contact that has a number of the phone contact. */
    private static Contact findByNumber(Vector contacts, Contact phoneContact) {
        for (int i = 0; i < contacts.size(); i++) {
            Contact c = (Contact) contacts.elementAt(i);
            // Only contacts with a user id are candidates.
            if (c.hasUserId() && c.sharesNumberWith(phoneContact)) {
                return c;
            }
        }
        return null;
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: int count, then for each contact a UTF name, an int number count, and each
            // number as UTF text followed by an int of attributes. load reads the same order, so
            // the two must change together.
            out.writeInt(names.size());
            for (int i = 0; i < names.size(); i++) {
                // writeUTF throws on strings over 65535 encoded bytes. That ends the save in the
                // catch below, and nothing is written.
                out.writeUTF((String) names.elementAt(i));
                Vector entryNumbers = (Vector) numbers.elementAt(i);
                out.writeInt(entryNumbers.size());
                for (int j = 0; j < entryNumbers.size(); j++) {
                    Object[] number = (Object[]) entryNumbers.elementAt(j);
                    out.writeUTF((String) number[0]);
                    out.writeInt(((Integer) number[1]).intValue());
                }
            }
            out.close();
            // Runs only when the whole list was written. On an IOException the earlier stored data
            // stays.
            AppConfig.getCache().writeBytes(STORAGE_KEY, bytes.toByteArray());
        } catch (IOException e) {
            LogService.logException(e);
        }
    }

    private static PhoneContactList load() {
        byte[] data = AppConfig.getCache().readBytes(STORAGE_KEY);
        if (data == null) {
            return null;
        }
        PhoneContactList list = new PhoneContactList();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                list.startContact();
                // Stored names come back as full names, so endContact keeps them exactly as saved.
                list.setFullName(in.readUTF());
                int numberCount = in.readInt();
                for (int j = 0; j < numberCount; j++) {
                    list.addPhoneNumber(in.readUTF(), in.readInt());
                }
                list.endContact();
            }
        } catch (IOException e) {
            // Truncated or corrupt data counts as nothing stored. The caller then reads the phone
            // book again.
            LogService.logException(e);
            return null;
        }
        return list;
    }
}
