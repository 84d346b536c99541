package com.google.orkut.logic;

import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.JsonObject;
import unnamed.JsonUtil;
import unnamed.ScopedKey;
import unnamed.CacheableObject;
import unnamed.NetworkUtil;

public class Scrap extends CacheableObject {

    public Scrap(JsonObject data, UserId userId) {
        super(keyFor(data, userId,
                       CollectionType.SCRAPS), data);
        setTimeToLive(Integer.MAX_VALUE);
    }

    public Scrap(byte[] bytes, ScopedKey key) {
        super(key, bytes);
        setTimeToLive(Integer.MAX_VALUE);
    }

    public String getBody() {
        return NetworkUtil.unescapeHtml(JsonUtil.getString(getData().getJson(),
                "body"));
    }

    public long getTime() {
        return JsonUtil.getLong(getData().getJson(), "time");
    }

    public String getFromName() {
        return getFromUser().getDisplayName();
    }

    public Contact getFromUser() {
        return Contact.fromServerData(JsonUtil.getObject(getData().getJson(),
                    "fromUserProfile"));
    }

    public UserId getFromUserId() {
        return getFromUser().getOwnerId();
    }

}
