package com.google.orkut.logic;

import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.JsonObject;
import unnamed.JsonUtil;
import unnamed.ScopedKey;
import unnamed.CacheableObject;
import unnamed.NetworkUtil;

/**
 * Scrap entry with the largest possible time to live, cached under its owner's SCRAPS key.
 */
public class Scrap extends CacheableObject {

    public Scrap(JsonObject data, UserId userId) {
        super(keyFromRecord(data, userId,
                       CollectionType.SCRAPS), data);
        setTimeToLive(Integer.MAX_VALUE);
    }

    public Scrap(byte[] bytes, ScopedKey key) {
        super(key, bytes);
        setTimeToLive(Integer.MAX_VALUE);
    }

    public String getBody() {
        // Not trimmed, unlike ActivityItem.getBody.
        return NetworkUtil.unescapeHtml(JsonUtil.getString(getData().getModelData(),
                "body"));
    }

    public long getTime() {
        return JsonUtil.getLong(getData().getModelData(), "time");
    }

    public String getFromName() {
        return getFromUser().getDisplayName();
    }

    public Contact getFromUser() {
        // Every call runs Contact.fromServerData again, which updates any loaded contact and the
        // cache. getFromName and getFromUserId each repeat this.
        return Contact.fromServerData(JsonUtil.getObject(getData().getModelData(),
                    "fromUserProfile"));
    }

    public UserId getFromUserId() {
        return getFromUser().getOwner();
    }

    /** Set when the scrap is in the signed-in user's scrapbook (it can be replied to and deleted). */
    public Flag getWritableFlag() {
        // Based on the owner of the scrap's key, not on the author.
        return new Flag(getOwner().isMe());
    }

    /** Set when the signed-in user wrote the scrap. */
    public Flag getOutgoingFlag() {
        return new Flag(getFromUserId().isMe());
    }

    /** The subject of the scrap ("title"), "" when it has none. */
    public String getSubject() {
        return getData().getModelData().optString("title");
    }

    /** A yes/no property of a scrap. */
    public static class Flag {
        /**
         * Fixed at construction.
         */
        private final boolean set;

        public Flag(boolean set) {
            this.set = set;
        }

        public boolean isSet() {
            return set;
        }
    }

}
