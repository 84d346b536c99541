package unnamed;

import com.google.orkut.logic.ActivityItem;
import com.google.orkut.logic.InternalException;

import java.util.Hashtable;

public class ActivityListModel extends PagedCollection {

  public static ActivityListModel forType(String id) {
    if ("@self".equals(id)) {
      return new ActivityListModel(CollectionType.ACTIVITY_STREAM);
    } else if ("@friends".equals(id)) {
      return new ActivityListModel(CollectionType.ACTIVITY_FEED);
    }
    throw new InternalException("Unsupported type for activity list.");
  }

  private ActivityListModel(CollectionType collectionType) {
    // Both the subject and the owner are the current user, so this cache key never varies by
    // account id.
    super(new ScopedKey(collectionType, UserId.ME, UserId.ME));
    setPageSize(5);
  }

  public void fetchItems(
      Page page, boolean forceRemote, ResultCallback callback) {
    load(page, forceRemote, callback);
  }

  public void refresh(Slot slot, final ResultCallback callback) {
    Page page = (Page) slot;
    // Own activities are requested only for the stream scope. The feed scope asks for friends'
    // activities.
    boolean ownActivitiesOnly =
      key.getScope().equals(CollectionType.ACTIVITY_STREAM);
    final OrkutRequest request = OrkutRequest.getActivities(ownActivitiesOnly,
        page);

    RequestDispatcher.dispatch(request, new RequestCallback() {
      public void onComplete(Exception error) {
        if (error != null) {
          callback.onResult(null, error);
        } else {
          ActivityItem[] items = null;
          try {
            items = buildItems(request.getResponse());
            // A RuntimeException while parsing reaches the callback as the error. The return keeps
            // the callback from also being called with items.
            LogService.log("model layer invokes callbac with " + items.length);

          } catch (RuntimeException e) {
            callback.onResult(null, e);
            return;
          }
          // This call sits outside the try, so an exception thrown by the callback itself is not
          // caught and reported a second time.
          callback.onResult(items, null);
        }
      }
    });
  }

  public void deleteItems(ScopedKey[] keys, ResultCallback callback) {
    // Activity items can never be deleted. This always throws.
    throw new InternalException("ActivityList items cannot be deleted.");
  }

  private ActivityItem[] buildItems(JsonRpcResponse response) {
    JsonArray parsedItems = extractItems(response);
    // Filtering comes before sizing the result array, so the array has exactly one slot per kept
    // item.
    parsedItems = filterUnique(parsedItems);

    ActivityItem[] activityItems = new ActivityItem[parsedItems.length()];
    for (int i = 0; i < parsedItems.length(); ++i) {
      JsonObject obj = JsonUtil.getObjectAt(parsedItems, i);
      activityItems[i] = new ActivityItem(obj, new UserId(getTitle()));
    }
    LogService.log("method returns with " + activityItems.length);

    return activityItems;
  }

  // Merges PHOTO activities of the same user and album into one item with a list of photo URLs.
  private JsonArray filterUnique(JsonArray activities) {

    JsonArray filteredArray = new JsonArray();
    Hashtable photoActivitiesByKey = new Hashtable();


    for (int i=0; i < activities.length(); i++) {

      ActivityParser act= new ActivityParser(activities, i);

      // Only PHOTO, ALBUM_SHARE and STATUS_MSG items are kept. Every other type is dropped.
      if( "PHOTO".equals(act.getActivityType()) ) {

        String key = act.getKey();

        ActivityParser previous = (ActivityParser) photoActivitiesByKey.get(key);
        JsonArray array = null;
        if (previous != null) {
          array = previous.getPhotoUrls();
        }

        // The first PHOTO for a key is kept and gets a photoUrls array holding its own URL. Later
        // PHOTOs with the same key only append to that array. That array is inside the item
        // already in filteredArray, so the merged item keeps the first one's position. For
        // example, three photos from one user and album become one item with three URLs.
        if(array == null) {
          JsonArray newArray = new JsonArray();
          newArray.put(act.getPhotoUrl());
          act.setPhotoUrls(newArray);
          photoActivitiesByKey.put(key, act);
          filteredArray.put(act.getItem());
        } else {
          array.put(act.getPhotoUrl());
        }
      } else if( "ALBUM_SHARE".equals(act.getActivityType()) ) {

        // ALBUM_SHARE items with an empty photoUrl are dropped.
        if(!("").equals(act.getPhotoUrl())) {
          filteredArray.put(act.getItem());
        }
      } else if( "STATUS_MSG".equals(act.getActivityType()) ) {
        filteredArray.put(act.getItem());
      }
    }

    return filteredArray;
  }

  private static class ActivityParser {
    public JsonObject item;
    public JsonObject templateParams;

    public ActivityParser(final JsonArray activities, final int index) {
      item = JsonUtil.getObjectAt(activities, index);
      // Throws InternalException when an item has no templateParams object.
      templateParams = JsonUtil.getObject(item, "templateParams");
    }

    public JsonObject getItem() {
      return item;
    }

    public void setPhotoUrls(JsonArray photoUrls) {
      JsonUtil.putValue(templateParams, "photoUrls", photoUrls);
    }

    public String getUserId() {
      return JsonUtil.getString(item, "userId");
    }

    public String getAlbumId() {
      return JsonUtil.getString(templateParams, "albumId");
    }

    public String getActivityType() {
      return JsonUtil.getString(templateParams, "activityType");
    }

    public String getPhotoUrl() {
      return JsonUtil.getString(templateParams, "photoUrl");
    }

    public String getKey() {
      // The two ids are joined with nothing between them.
      return getUserId() + getAlbumId();
    }

    public JsonArray getPhotoUrls() {
      // Returns null until setPhotoUrls has run on this item, which filterUnique reads as "first
      // of its key".
      return templateParams.optArray("photoUrls");
    }
  }

  public static ActivityItem[] buildItemsFor(
      ActivityListModel model, JsonRpcResponse response) {
    return model.buildItems(response);
  }

}
