package unnamed;

/**
 * Something that can be found by its name.
 */
public interface Searchable {

    boolean matchesName(String text);
}
