package unnamed;

/**
 * A value that is put into a JSON request by its text (its toString()).
 */
public interface JsonValue {
}
