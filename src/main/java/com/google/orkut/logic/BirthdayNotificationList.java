/*
 * Notification list whose default key is the bulletins collection, with UserId.ME as both parts.
 * The public constructor restores a list from cached bytes under a given key.
 */
package com.google.orkut.logic;

import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.ScopedKey;

public class BirthdayNotificationList extends NotificationList {

    private static final ScopedKey defaultParams =
            new ScopedKey(CollectionType.BULLETINS,
                                UserId.ME,
                                UserId.ME);

    public BirthdayNotificationList(byte[] bytes, ScopedKey params) {
        super(params,
              bytes);
    }

    private BirthdayNotificationList() {
        super(defaultParams);
    }
}
