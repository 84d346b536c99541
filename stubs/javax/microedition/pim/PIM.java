// STAND-IN, not the real JSR-75 class. The emulated phone book has one contact list, "Contacts", read
// from a plain text file: the system property orkutstub.contacts names it (default stubs/contacts.txt,
// relative to the working directory). The file is read again each time the list is opened.
//
// File format, one contact per line ('#' starts a comment line, blank lines are skipped):
//   formatted name|family name|given name|number[:type[+type...]],number...
// types: mobile, home, work, other, pref, sms (JSR-75 ATTR_* bits). Empty fields are allowed.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;

    static final String LIST_NAME = "Contacts";

    private static final PIM INSTANCE = new PIM() {
    };

    protected PIM() {
    }

    public static PIM getInstance() {
        return INSTANCE;
    }

    public String[] listPIMLists(int pimListType) {
        // An invalid type gives an empty array here; JSR-75 throws IllegalArgumentException.
        return pimListType == CONTACT_LIST ? new String[] {LIST_NAME} : new String[0];
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException("No such list: " + name);
        }
        // Only READ_ONLY opens; JSR-75 also defines WRITE_ONLY and READ_WRITE, which this stub
        // refuses as if access were denied.
        if (mode != READ_ONLY) {
            throw new SecurityException("The stand-in phone book is read-only");
        }
        String path = System.getProperty("orkutstub.contacts", "stubs/contacts.txt");
        try {
            return new FileContactList(path);
        } catch (IOException e) {
            throw new PIMException("Cannot read " + path + ": " + e.getMessage());
        }
    }
}

/** The contact list read from the data file. */
final class FileContactList implements ContactList {
    private final Vector contacts = new Vector();

    FileContactList(String path) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                    contacts.addElement(new LineContact(line));
                }
            }
        } finally {
            in.close();
        }
    }

    public Enumeration items() {
        return contacts.elements();
    }

    public boolean isSupportedField(int field) {
        return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
    }

    /**
     * Does nothing, so items() still works after close; JSR-75 throws PIMException then.
     */
    public void close() {
    }
}

/** One line of the data file. */
final class LineContact implements Contact {
    private final String formattedName;
    private final String[] name;
    private final String[] numbers;
    private final int[] attributes;

    LineContact(String line) {
        String[] f = (line + "|||").split("\\|", -1);
        formattedName = f[0].trim();
        name = new String[] {f[1].trim(), f[2].trim()};
        String[] nums = f[3].trim().length() == 0 ? new String[0] : f[3].split(",");
        numbers = new String[nums.length];
        attributes = new int[nums.length];
        for (int i = 0; i < nums.length; i++) {
            String[] p = nums[i].trim().split(":", 2);
            numbers[i] = p[0].trim();
            if (p.length > 1) {
                for (String t : p[1].split("\\+")) {
                    attributes[i] |= attribute(t.trim());
                }
            }
        }
    }

    private static int attribute(String type) {
        if (type.equals("mobile")) return ATTR_MOBILE;
        if (type.equals("home")) return ATTR_HOME;
        if (type.equals("work")) return ATTR_WORK;
        if (type.equals("pref")) return ATTR_PREFERRED;
        if (type.equals("sms")) return ATTR_SMS;
        return ATTR_OTHER;
    }

    public int countValues(int field) {
        if (field == FORMATTED_NAME) return formattedName.length() > 0 ? 1 : 0;
        if (field == NAME) return name[0].length() + name[1].length() > 0 ? 1 : 0;
        if (field == TEL) return numbers.length;
        return 0;
    }

    public String getString(int field, int index) {
        if (field == FORMATTED_NAME && index == 0 && formattedName.length() > 0) return formattedName;
        if (field == TEL) return numbers[index];
        throw new IndexOutOfBoundsException("field " + field + " index " + index);
    }

    public String[] getStringArray(int field, int index) {
        if (field == NAME && index == 0 && countValues(NAME) > 0) return (String[]) name.clone();
        throw new IndexOutOfBoundsException("field " + field + " index " + index);
    }

    public int getAttributes(int field, int index) {
        if (field == TEL) return attributes[index];
        return 0;
    }
}
