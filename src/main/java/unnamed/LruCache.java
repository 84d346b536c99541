package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A fixed-size cache that evicts the least recently put entry.
 *
 * <p>
 * This implementation is thread-safe.
 */
public class LruCache {
	private final int capacity; // max number of elements
	private final Hashtable map; // Object -> Object
	/**
	 * Holds each key once, with the oldest put at index 0.
	 */
	private final Vector insertionOrder; // Object

	public LruCache(final int capacity) {
		this.capacity = capacity;
		this.map = new Hashtable(capacity);
		this.insertionOrder = new Vector(capacity);
	}

	public LruCache() {
		this(8);
	}

	/**
	 * Hashtable rejects null keys and values with NullPointerException.
	 */
	public synchronized void put(final Object key, final Object value) {
		// Evict oldest element if cache is full.
		if (map.size() == capacity && !map.containsKey(key)) {
			evictOldest();
		}

		// If modifying an existing entry, remove from insertion order.
		if (map.put(key, value) != null) {
			insertionOrder.removeElement(key);
		}

		// Mark key as being most-recently inserted.
		insertionOrder.addElement(key);
	}

	/** @return the value removed from the cache */
	public synchronized Object remove(final Object key) {
		final Object value = map.remove(key);
		if (value != null) {
			insertionOrder.removeElement(key);
		}
		return value;
	}

	/**
	 * The caller holds the lock.
	 */
	private void evictOldest() {
		final Object leastKey = insertionOrder.elementAt(0);
		insertionOrder.removeElementAt(0);
		map.remove(leastKey);
	}
}
