/*
 * Base class for cached notification lists; both constructors, from bytes or from a key alone, set
 * a time to live of 1440.
 */
package com.google.orkut.logic;

import unnamed.ScopedKey;
import unnamed.CacheableObject;

public class NotificationList extends CacheableObject {

    public NotificationList(ScopedKey params, byte[] data) {
        super(params, data);
        setTimeToLive(1440);
    }

    public NotificationList(ScopedKey params) {
        super(params);
        setTimeToLive(1440);
    }

}
