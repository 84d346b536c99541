// STAND-IN, not the real JSR-75 interface: only the fields and getters the Orkut client uses, plus the
// phone-number attribute bits the stand-in data file can set (the client masks them as
// plain numbers). The numeric values are the ones the JSR-75 specification publishes.
package javax.microedition.pim;

/**
 * JSR-75's Contact extends PIMItem.
 */
public interface Contact {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    int ATTR_HOME = 8;
    int ATTR_MOBILE = 16;
    int ATTR_OTHER = 32;
    int ATTR_PREFERRED = 128;
    int ATTR_SMS = 256;
    int ATTR_WORK = 512;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int getAttributes(int field, int index);
}
