package unnamed;

import java.util.Vector;

/**
 * Keeps the caches the application has created.
 */
public final class CacheRegistry {
    private static final Vector caches = new Vector();

    private CacheRegistry() {
    }

    public static void register(Cache cache) {
        // Locking on the vector keeps two concurrent registrations from adding the same cache
        // twice.
        synchronized (caches) {
            if (!caches.contains(cache)) {
                caches.addElement(cache);
            }
        }
    }
}
