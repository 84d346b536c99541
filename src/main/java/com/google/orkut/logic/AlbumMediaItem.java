/*
 * Wraps one cached album photo record and exposes its full-size URL, its thumbnail URL and a
 * caption taken from the "title" field with HTML unescaped. Both constructors set a time to live
 * of 1440, in the cache's units.
 */
package com.google.orkut.logic;

import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.JsonObject;
import unnamed.JsonUtil;
import unnamed.ScopedKey;
import unnamed.CacheableObject;
import unnamed.NetworkUtil;

public class AlbumMediaItem extends CacheableObject {

    public AlbumMediaItem(JsonObject data, UserId userId) {
        super(keyFromRecord(data, userId,
                       CollectionType.ALBUM_MEDIA_ITEMS), data);
        setTimeToLive(1440);
    }

    public AlbumMediaItem(byte[] bytes, ScopedKey key) {
        super(key, bytes);
        setTimeToLive(1440);
    }

    public String getUrl() {
        return JsonUtil.getString(getData().getModelData(), "url");
    }

    public String getThumbnailUrl() {
        return JsonUtil.getString(getData().getModelData(), "thumbnailUrl");
    }

    public String getCaption() {
        return NetworkUtil.unescapeHtml(getData().getModelData().optString("title"));
    }

}
