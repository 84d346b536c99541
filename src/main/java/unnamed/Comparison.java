/*
 * Declares a callback that compares two arbitrary objects, returning an int.
 */
package unnamed;

public interface Comparison {
    public int compare(Object thisObject, Object thatObject);
}
