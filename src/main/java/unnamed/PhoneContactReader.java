/*
 * Streams every contact from each of the phone's PIM contact lists to a PhoneContactListBuilder,
 * opening each list read-only. Each contact gets startContact, then optional full, given and
 * family names, then one addPhoneNumber for each number, then endContact. Names are passed through
 * InputUtil.decode and empty values are skipped, so the consumer only sees non-empty strings.
 * Nothing is read if the PIM API is absent or StateManager reports phone contacts as disabled.
 */
package unnamed;

import com.google.orkut.logic.PhoneContactListBuilder;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Reads contact entries from the phone's address book.
 */
public class PhoneContactReader {
  // Phone number attribute bits passed on to the consumer.
  public static int ATTR_MOBILE = Contact.ATTR_MOBILE;
  /**
   * Together with ATTR_MOBILE these make the mask that filters each phone number's attributes
   * below.
   */
  public static int ATTR_HOME = Contact.ATTR_HOME;
  public static int ATTR_WORK = Contact.ATTR_WORK;
  public static int ATTR_PREFERRED = Contact.ATTR_PREFERRED;
  public static int ATTR_SMS = Contact.ATTR_SMS;

  private static String readStringField(ContactList list,
      Contact contact,
      int fieldId) {
    // Index 0 is read only when the list supports the field and the contact has a value for it;
    // otherwise the empty string stands for "no value".
    if (list.isSupportedField(fieldId) && contact.countValues(fieldId) != 0) {
      String rawValue = contact.getString(fieldId, 0);
      return InputUtil.decode(rawValue);
    } else {
      return "";
    }
  }

  private static String[] readStringArrayField(ContactList list,
      Contact contact,
      int fieldId) {
    if (list.isSupportedField(fieldId) && contact.countValues(fieldId) != 0) {
      String[] rawValues = contact.getStringArray(fieldId, 0);
      // A null array is treated the same as no values.
      if (rawValues == null) {
        return new String[0];
      }

      for (int i = 0; i < rawValues.length; i++) {
        // Values are decoded in place, and the array from the contact is the one returned.
        rawValues[i] = InputUtil.decode(rawValues[i]);
      }
      return rawValues;
    } else {
      return new String[0];
    }
  }

  public static void readContacts(PhoneContactListBuilder consumer) throws PIMException {
    // This system property is present only when the PIM API is available; without it the method
    // logs and returns without opening any list.
    if (System.getProperty("microedition.pim.version") == null) {
      Log.appendMessage("PhoneContactSystem is not supported");
      return;
    }

    if (StateManager.isPhoneContactDisabled()) {
      return;
    }

    PIM pim = PIM.getInstance();
    String[] contactListNames = pim.listPIMLists(PIM.CONTACT_LIST);
    for (int listIdx = 0; listIdx < contactListNames.length; ++listIdx) {
      ContactList contactList = (ContactList) pim.openPIMList(
          PIM.CONTACT_LIST, PIM.READ_ONLY, contactListNames[listIdx]);
      Enumeration contacts = contactList.items();
      while (contacts.hasMoreElements()) {
        Contact contact = (Contact) contacts.nextElement();

        consumer.startContact();
        String fullName = readStringField(contactList, contact,
            Contact.FORMATTED_NAME);
        if (fullName.length() > 0) {
          consumer.setFullName(fullName);
        }

        String[] nameComponents =
            readStringArrayField(contactList, contact, Contact.NAME);

        // Index 1 is used as the given name and index 0 as the family name; the length checks
        // guard short arrays, so a one-element array gives only a family name.
        if (1 < nameComponents.length) {
          String givenName = nameComponents[1];
          if (givenName.length() > 0) {
            consumer.setGivenName(givenName);
          }
        }

        if (0 < nameComponents.length) {
          String familyName = nameComponents[0];
          if (familyName.length() > 0) {
            consumer.setFamilyName(familyName);
          }
        }

        if (contactList.isSupportedField(Contact.TEL)) {
          int numNumbers = contact.countValues(Contact.TEL);
          for (int valueIdx = 0; valueIdx < numNumbers; ++valueIdx) {
            String phoneNum = contact.getString(Contact.TEL, valueIdx);
            // Null or empty numbers are skipped before their attributes are read.
            if (null == phoneNum || "".equals(phoneNum)) {
              continue;
            }
            int numberAttributes = contact.getAttributes(Contact.TEL, valueIdx);
            // Only the five attribute bits are kept; for example, a number marked mobile and fax
            // reaches the consumer as mobile only.
            consumer.addPhoneNumber(phoneNum,
                numberAttributes & (
                    ATTR_MOBILE |
                    ATTR_HOME |
                    ATTR_WORK |
                    ATTR_PREFERRED |
                    ATTR_SMS
                    ));
          }
        }

        consumer.endContact();
      }
      contactList.close();
    }
  }
}
