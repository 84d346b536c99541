package unnamed;

/**
 * An in-memory cache that registers itself with the {@link CacheRegistry}.
 */
public interface Cache {
}
