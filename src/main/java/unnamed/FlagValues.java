package unnamed;

/**
 * The flags of a phone number ({@link FlaggedId}). They are the values of
 * the JSR-75 phone book attributes of a TEL field
 * (javax.microedition.pim.Contact.ATTR_*), so that the attributes read from
 * the phone book can be kept as flags.
 */
public final class FlagValues {

    /** A mobile number (Contact.ATTR_MOBILE). */
    public static final int MOBILE = 16;

    /** A home number (Contact.ATTR_HOME). */
    public static final int HOME = 8;

    /** A work number (Contact.ATTR_WORK). */
    public static final int WORK = 512;

    /** The preferred number (Contact.ATTR_PREFERRED). */
    public static final int PREFERRED = 128;

    /** A number for text messages (Contact.ATTR_SMS). */
    public static final int SMS = 256;

    /**
     * Each value is a single bit, so flags combine with |; e.g. MOBILE | PREFERRED = 144.
     */
    private FlagValues() {
    }
}
