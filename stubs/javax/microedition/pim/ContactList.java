// STAND-IN, not the real JSR-75 interface: a list of Contact items (see PIM for where they come from).
package javax.microedition.pim;

/**
 * Lacks createContact and removeContact.
 */
public interface ContactList extends PIMList {
}
