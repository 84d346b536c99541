/*
 * Represents one photo album as a paged collection whose identity is a ScopedKey built from the id
 * and ownerId in the album metadata. For the current user, an album is reused from the array
 * AlbumLoader.MINE has loaded, so fromMetadata and obtain return that same object, and
 * fromMetadata puts it back into the app cache. refresh sends the media-item request and, for the
 * current user's albums, an album reload as well. It reports once both have finished, coordinated
 * through the otherLoadDone flag and the mediaItems array. Updates and uploads go through
 * OrkutRequest and RequestDispatcher, and each result reaches a ResultCallback as either a value
 * or an error.
 */
package unnamed;

import com.google.orkut.logic.AlbumMediaItem;
import com.google.orkut.logic.Contact;
import com.google.orkut.logic.InternalException;

import java.util.Vector;

import org.json.me.JSONException;

public class Album extends PagedCollection {
    /** Item data. */
    private JsonObject metadata;
    /** Whether the other of the two pending loads of a refresh has already finished. */
    private boolean otherLoadDone;
    /** Media items of the last refresh. */
    private AlbumMediaItem[] mediaItems;
    /**
     * Builds an album from server metadata; the key comes from the id and ownerId in that same
     * metadata.
     */
    private Album(JsonObject metadata, Vector items) {
        super(keyFromJson(metadata), items);
        setExpiry(1440);
        this.metadata = metadata;
    }
    /**
     * Rebuilds an album from a key and serialized item data. Metadata stays unset until
     * applyMetadata supplies it, so the getters that read metadata need that call first.
     */
    private Album(ScopedKey albumKey, byte[] items) {
        super(albumKey, items);
        setExpiry(1440);
    }
    /** Returns an instance for the given metadata. */
    public static Album fromMetadata(JsonObject metadata) {
        ScopedKey k = keyFromJson(metadata);
        // Only the current user's albums can be found in the cache, so any other owner gets a new
        // instance.
        Album existing = findCached(k);
        if (existing != null) {
            existing.updateMetadata(metadata);
            return existing;
        }
        return new Album(metadata, new Vector());
    }
    /** Returns the instance for the given key and data, either cached or new instance. */
    public static Album obtain(ScopedKey albumKey, byte[] items) {
        // Unlike fromMetadata, a cached album is returned as it is, and the given bytes are not
        // applied to it.
        Album existing = findCached(albumKey);
        if (existing != null) {
            return existing;
        }
        return new Album(albumKey, items);
    }
    /** Returns the cached instance for the given key or null. */
    private static Album findCached(ScopedKey albumKey) {
        // Scans by key equality over the albums AlbumLoader.MINE has loaded, and finds nothing
        // while that array is null.
        if (albumKey.getOwner().isMe() && AlbumLoader.MINE.albums != null) {
            Album[] cachedAlbums = AlbumLoader.MINE.albums;
            for (int i = 0; i < cachedAlbums.length; i++) {
                if (albumKey.equals(cachedAlbums[i].key)) {
                    return cachedAlbums[i];
                }
            }
        }
        return null;
    }
    /** Updates the metadata of this object with the values from the given metadata. */
    private void updateMetadata(JsonObject metadata) {
        this.metadata = metadata;
        // Puts the album back so the cache holds the new metadata.
        AppConfig.getCache().put(this);
    }
    public void applyMetadata(JsonObject data) {
        // Reads the object stored under "metadata", the same key toJson writes, so the two
        // round-trip.
        metadata = JsonUtil.getObject(data, "metadata");
    }
    public JsonObject toJson() {
        JsonObject data = new JsonObject();
        try {
            data.put("metadata", metadata);
        } catch (JSONException e) {
            // A serialization failure surfaces as an unchecked InternalException.
            throw new InternalException("Error serializing album data");
        }
        return data;
    }
    /** Returns a ScopedKey for the given metadata. */
    private static ScopedKey keyFromJson(JsonObject metadata) {
        // Example: {"id":"a1","ownerId":"u9"} gives ScopedKey(ALBUMS, "a1", UserId("u9")).
        String id = JsonUtil.getString(metadata, "id");
        String ownerId = JsonUtil.getString(metadata, "ownerId");
        return new ScopedKey(CollectionType.ALBUMS, id, new UserId(ownerId));
    }
    /** Returns the id of the album. */
    public String getId() {
        // The album id is the key's name, as set in keyFromJson.
        return key.getName();
    }
    public String getTitle() {
        // Title text arrives HTML-escaped and is unescaped here for display.
        return NetworkUtil.unescapeHtml(metadata.optString("title"));
    }
    public int getMediaItemCount() {
        return metadata.optInt("mediaItemCount");
    }
    public String getThumbnailUrl() {
        return metadata.optString("thumbnailUrl");
    }
    public void uploadItems(MediaItemData[] items, final ResultCallback resultCallback) {
        // Builds one upload request per item, in the same order, so the returned ids line up with
        // the items.
        final OrkutRequest[] requests = new OrkutRequest[items.length];
        for (int i = 0; i < items.length; i++) {
            requests[i] = OrkutRequest.uploadMediaItem(getId(), items[i]);
        }
        RequestCallback requestCallback = new RequestCallback() {
            public void onComplete(Exception error) {
                if (error != null) {
                    // A failure in the batch reports only the error and no ids.
                    resultCallback.postResult(null, error);
                } else {
                    String[] ids = new String[requests.length];
                    // Each id is read from its own request's response once the whole batch has
                    // completed.
                    for (int i = 0; i < requests.length; i++) {
                        ids[i] = JsonUtil.getString(requests[i].getResponse().getResult(), "id");
                    }
                    resultCallback.postResult(ids, null);
                }
            }
        };
        RequestDispatcher.dispatchBatch(requests, requestCallback);
    }
    public void listMedia(Page page, boolean queryRemote, ResultCallback resultCallback) {
        // Skips loading when no remote query is asked for and the metadata reports zero items, and
        // answers at once with an empty array.
        if (!queryRemote && getMediaItemCount() == 0) {
            resultCallback.postResult(new AlbumMediaItem[0], null);
        } else {
            load(page, queryRemote, resultCallback);
        }
    }
    private void sendRequest(JsonObject requestData, final ResultCallback resultCallback,
            String acl) {
        // The ACL group string chosen in updateAccessList travels with the update request.
        final OrkutRequest request = OrkutRequest.updateAlbum(getId(), requestData, acl);
        dispatchRequest(request, requestData, resultCallback);
    }
    private void dispatchRequest(final OrkutRequest request, JsonObject requestData,
            final ResultCallback resultCallback) {
        RequestDispatcher.dispatch(request, new RequestCallback() {
            public void onComplete(Exception error) {
                if (error != null) {
                    resultCallback.postResult(null, error);
                } else {
                    // On success the caller receives the response's result object; error is null
                    // on this branch.
                    JsonObject rootResults = request.getResponse().getResult();
                    resultCallback.postResult(rootResults, error);
                }
            }
        });
    }
    public void deleteItems(ScopedKey[] items, ResultCallback resultCallback) {
    }
    public void refresh(Slot slot, final ResultCallback resultCallback) {
        // Cleared first so that items from an earlier refresh are not kept while this one runs.
        mediaItems = null;
        if (getOwner().isMe()) {
            // Two loads are pending, the album reload and the media request. The flag is reset so
            // that whichever finishes second is the one that posts the items.
            otherLoadDone = false;
            AlbumLoader.MINE.loadAlbum(getId(), true, new ResultCallback() {

                public void onResult(Object result, Exception error) {
                    // If the media request has already finished, this is the second completion, so
                    // the parsed items are posted now.
                    if (isOtherLoadDone(Album.this)) {
                        resultCallback.postResult(getItems(Album.this), null);
                    }
                    otherLoadDone = true;
                }
            });
        } else {
            // Other users' albums get no reload, so the media request alone completes the refresh.
            otherLoadDone = true;
        }
        Page page = (Page) slot;
        final OrkutRequest request =
                OrkutRequest.getMediaItems(getOwner(), key.getName(), page);
        RequestDispatcher.dispatch(request, new RequestCallback() {
            public void onComplete(Exception error) {
                if (error != null) {
                    // An error is posted straight away, without touching otherLoadDone.
                    resultCallback.postResult(null, error);
                } else {
                    JsonRpcResponse response = request.getResponse();
                    mediaItems = parseItemsFor(Album.this, response, getOwner());
                    // Posts only when the reload is already done; otherwise it just marks itself
                    // done and leaves the posting to the reload callback.
                    if (isOtherLoadDone(Album.this)) {
                        resultCallback.postResult(getItems(Album.this), null);
                    }
                    otherLoadDone = true;
                }
            }
        });
    }
    /** Returns an array of AlbumMediaItem. */
    private AlbumMediaItem[] parseItems(JsonRpcResponse response, UserId userId) {
        // Creates one AlbumMediaItem per element of the response's item array, each tagged with
        // the given user id.
        JsonArray items = extractItems(response);
        AlbumMediaItem[] results = new AlbumMediaItem[items.length()];
        for (int i = 0; i < items.length(); i++) {
            results[i] = new AlbumMediaItem(JsonUtil.getObjectAt(items, i), userId);
        }
        return results;
    }
    public static void shareWith(String albumId, final Contact[] selectedContacts,
            final ResultCallback resultCallback) {
        // Loads the album by id through AlbumLoader.MINE and caches it before changing its access
        // list; a load error is passed straight to the caller.
        AlbumLoader.MINE.loadAlbum(albumId, true, new ResultCallback() {
            public void onResult(Object data, Exception error) {
                if (error == null) {
                    AppConfig.getCache().put((Album) data);
                    updateAccessListFor((Album) data, selectedContacts, resultCallback);
                } else {
                    resultCallback.postResult(null, error);
                }
            }
        });
    }
    private void updateAccessList(final Contact[] contacts, ResultCallback resultCallback) {
        // Bit flags that record which kinds of contact were seen: 1 for phone numbers, 2 for
        // users, 3 for both.
        final int PHONES = 0x0001;
        final int USERS = 0x0002;
        final int ALL = PHONES | USERS;
        ErrorReporter.ignoreValues(contacts);
        int accessorType = 0;
        JsonObject request = new JsonObject();
        JsonUtil.putValue(request, "id", getId());
        if (!"title".equals(this.key)) {
            JsonUtil.putValue(request, "title", getTitle());
        }
        JsonObject acl;
        JsonArray entries;
        // A missing access list is created and attached to this album's metadata, so new entries
        // are kept in the metadata as well as sent in the request.
        if (!this.metadata.has("accessControlList")) {
            acl = new JsonObject();
            entries = new JsonArray();
            JsonUtil.putValue(this.metadata, "accessControlList", acl);
            JsonUtil.putValue(acl, "entries", entries);
        } else {
            acl = JsonUtil.getObject(this.metadata, "accessControlList");
            entries = JsonUtil.getArray(acl, "entries");
        }
        // Each contact adds one read entry, appended after any entries already in the list.
        for (int i = 0; i < contacts.length; i++) {
            JsonObject entry = new JsonObject();
            JsonUtil.putValue(entry, "accessType",
                    "read");
            // A contact with a user id is granted access by owner; any other contact by primary
            // phone number.
            if (contacts[i].hasUserId()) {
                accessorType |= USERS;
                JsonUtil.putValue(entry, "accessorType",
                        "user");
                JsonUtil.putValue(entry, "accessorInfo",
                        contacts[i].getOwner());
            } else {
                accessorType |= PHONES;
                JsonUtil.putValue(entry, "accessorType",
                        "phoneNumber");
                JsonUtil.putValue(entry, "accessorInfo",
                        contacts[i].getPrimaryPhoneValue());
            }
            entries.put(entry);
        }
        // Example: one user contact and one phone-only contact give 2|1 = 3, so "@all". Users only
        // gives "@friends"; phones only, or no contacts, gives "@proxy".
        String aclGroup = (accessorType & ALL) == ALL ? "@all"
                : ((accessorType & USERS) == USERS ? "@friends"
                        : "@proxy");
        JsonUtil.putValue(request, "accessControlList", acl);
        // The notification text is built from the current user's display name.
        JsonUtil.putValue(request, "notification", UiStrings
                .newlineJoinedLabel(Contact.getById(UserId.ME).getDisplayName()));
        sendRequest(request, resultCallback, aclGroup);
    }
    /** Returns loading status. */
    public static boolean isOtherLoadDone(Album ref) {
        return ref.otherLoadDone;
    }
    /** Returns items. */
    public static AlbumMediaItem[] getItems(Album ref) {
        return ref.mediaItems;
    }
    /** Sets loading status. */
    public static boolean setOtherLoadDone(Album ref, boolean done) {
        return ref.otherLoadDone = done;
    }
    /** Sets items. */
    public static AlbumMediaItem[] setItems(Album ref, AlbumMediaItem[] items) {
        return ref.mediaItems = items;
    }
    /** Calls the private method parseItems. */
    public static AlbumMediaItem[] parseItemsFor(Album ref, JsonRpcResponse response, UserId userId) {
        return ref.parseItems(response, userId);
    }
    /** Calls the private method updateAccessList. */
    public static void updateAccessListFor(Album ref, Contact[] contacts,
            ResultCallback resultCallback) {
        ref.updateAccessList(contacts, resultCallback);
    }
}
