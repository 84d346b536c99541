package unnamed;

/**
 * The network access of the platform.
 */
public interface Network {
}
