/*
 * Wraps one cached activity-feed record and reads its fields from the model JSON. Body, userId and
 * postedTime come from the top level. Activity type, album and photo fields come from the nested
 * templateParams object. Both constructors set the time to live to Integer.MAX_VALUE, the largest
 * value an int allows.
 */
package com.google.orkut.logic;

import unnamed.JsonArray;
import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.JsonObject;
import unnamed.JsonUtil;
import unnamed.ScopedKey;
import unnamed.CacheableObject;
import unnamed.NetworkUtil;

public class ActivityItem extends CacheableObject{

    public Contact contact;

    public ActivityItem(JsonObject data, UserId userId) {
        // The cache key is derived from the record and the given user, under the activity-items
        // collection.
        super(keyFromRecord(data, userId,
                       CollectionType.ACTIVITY_ITEMS), data);
        setTimeToLive(Integer.MAX_VALUE);
    }

    public ActivityItem(byte[] bytes, ScopedKey key) {
        // Restores an item from cached bytes under a key that already exists.
        super(key, bytes);
        setTimeToLive(Integer.MAX_VALUE);
    }

    public String getBody() {
        // The body is trimmed before HTML entities are unescaped, so any whitespace that
        // unescaping produces stays in the result.
        return NetworkUtil.unescapeHtml(JsonUtil.getString(getData().getModelData(),
                "body").trim());
    }

    public UserId getUserId() {
        return new UserId(JsonUtil.getString(getData().getModelData(), "userId"));
    }

    public long getPostedTime() {
        return JsonUtil.getLong(getData().getModelData(), "postedTime");
    }

    public String getActivityType() {
        return JsonUtil.getString(getTemplateParams(), "activityType");
    }

    private JsonObject getTemplateParams() {
        return JsonUtil.getObject(getData().getModelData(), "templateParams");
    }

    public String getAlbumId() {
        return JsonUtil.getString(getTemplateParams(), "albumId");
    }

    public String getAlbumTitle() {
        // Unlike the getString getters, albumTitle is read with optString before it is unescaped.
        return NetworkUtil.unescapeHtml(getTemplateParams().optString("albumTitle"));
    }

    public String getPhotoUrl() {
        return JsonUtil.getString(getTemplateParams(), "photoUrl");
    }

    public String[] getPhotoUrls() {
        // Copies photoUrls in order into a new array of the same length; for example, a
        // three-entry JSON array gives a three-element String array.
        JsonArray array = JsonUtil.getArray(getTemplateParams(), "photoUrls");
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = JsonUtil.getStringAt(array, i);
        }
        return result;
    }

}
