package unnamed;

/**
 * An object that has a key.
 */
public interface Keyed {
}
