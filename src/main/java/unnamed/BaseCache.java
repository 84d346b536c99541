package unnamed;

/**
 * Base class of the record caches.
 */
public abstract class BaseCache implements Cache {
}
