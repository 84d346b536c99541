/*
 * Notification list whose default key is the friends collection, with UserId.ME as both parts. The
 * public constructor restores a list from cached bytes under a given key.
 */
package com.google.orkut.logic;

import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.ScopedKey;

public class FriendRequestNotificationList extends NotificationList {

    private static final ScopedKey defaultParams =
            new ScopedKey(CollectionType.FRIENDS,
                                UserId.ME,
                                UserId.ME);

    public FriendRequestNotificationList(byte[] bytes, ScopedKey params) {
        super(params,
              bytes);
    }

    private FriendRequestNotificationList() {
        super(defaultParams);
    }
}
