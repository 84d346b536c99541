package com.google.orkut.logic;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.JsonArray;
import unnamed.ResultCallback;
import unnamed.CachedModel;
import unnamed.AppConfig;
import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.LogService;
import unnamed.RequestCallback;
import unnamed.JsonObject;
import unnamed.RequestDispatcher;
import unnamed.ScopedKey;
import unnamed.JsonUtil;
import unnamed.UiStrings;
import unnamed.CacheableObject;
import unnamed.AlertManager;
import unnamed.NetworkUtil;
import unnamed.OrkutRequest;

public class OrkutProfile extends CacheableObject {

    /**
     * The signed-in user's profile, set only in initialize. getCurrent and getMyProfile both
     * return it.
     */
    private static OrkutProfile current;
    private Contact contact;

    private void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Does not call initialize, so callers must do so to get a contact and registration.
     */
    private OrkutProfile(JsonObject data, UserId userId) {
        super(new ScopedKey(
                CollectionType.OPTIONS, userId, userId), data);
        setTimeToLive(60);
    }

    /**
     * Returns the current profile for the own user, otherwise builds one
     * from the bytes.
     */
    public static OrkutProfile fromBytes(byte[] data, ScopedKey params) {
        // For the own user an existing current profile is returned and the bytes are ignored.
        if (new UserId(params.getName()).isMe() &&
                current != null)
        {
            return current;
        }
        return build(CachedModel.fromBytes(data), params);
    }

    /**
     * Builds a profile from model data and initializes it.
     */
    private static OrkutProfile build(CachedModel modelData, ScopedKey params) {
        // Called for every new profile except the one built from server JSON, so initialize runs
        // exactly once per new profile.
        OrkutProfile profile = new OrkutProfile(
                modelData,
                new UserId(params.getName()));
        profile.initialize();
        return profile;
    }

    private OrkutProfile(CachedModel modelData, UserId userId) {
        super(new ScopedKey(
                CollectionType.OPTIONS, userId, userId));
        setTimeToLive(60);
        setData(modelData);
    }

    private void initialize() {
        // fromServerData copies the record, so the contact does not share JSON with this profile.
        setContact(Contact.fromServerData(getRecord()));

        // Only the own user's profile becomes current.
        if (getOwner().isMe()) {
            current = this;
        }

        LogService.log("Created OrkutProfile for " + getOwner());
    }

    /**
     * Returns the profile for the given userId.
     */
    public static void getProfile(
            UserId userId, boolean force, ResultCallback callback)
    {
        if (userId.isMe()) {
            // Checks that the result is myProfile: if there is no profile and
            // no error, the app exits; any other result is logged and passed
            // on with an AssertionError; a failed load passes its error on.
            ResultCallback cacheCallback = new ResultCallback() {
                public void onResult(Object modelObject, Exception error) {
                    // With no own profile, a missing error is replaced by an AssertionError before
                    // exitOnException.
                    if (OrkutProfile.getMyProfile() == null) {
                        if (error == null) {
                            error = new com.google.common
                                    .util.AssertionError(
                                    "OrkutProfile.getProfile()'s UiCallback" +
                                    " got null for both arguments");
                        }
                        AlertManager.exitOnException(error);
                    }
                    // A different object is logged with both values and given an AssertionError,
                    // but it is still delivered.
                    if (modelObject != null && modelObject != OrkutProfile.getMyProfile()) {
                        String errorMessage =
                                "OrkutProfile.getProfile()'s UiCallback" +
                                " got a modelObject different from myProfile";
                        String detailInfo = errorMessage;
                        if (OrkutProfile.getMyProfile() != null) {
                            detailInfo += ". myProfile: " +
                                    OrkutProfile.getMyProfile().toString();
                        }
                        if (modelObject != null) {
                            detailInfo += ". modelObject: " +
                                    modelObject.toString();
                        }
                        LogService.logExceptionWithMessage(detailInfo, error);
                        error = new com.google.common.util
                                .AssertionError(errorMessage);
                    }
                    callback.deliver(modelObject, error);
                }
            };

            // The current profile is passed as the one to update.
            loadProfile(userId, cacheCallback, current, force);
        } else {
            // In non-myProfile mode, simply pass the callback and call method.
            loadProfile(userId, callback, null, force);
        }
    }

    public static void getProfile(UserId userId, ResultCallback callback) {
        getProfile(userId, false, callback);
    }

    /**
     * Loads a profile from cache or server.
     *
     * @param userId User ID whose profile to load.
     * @param callback Callback to be executed after the profile is loaded or
     *		fails to load.
     * @param loadTarget Profile to update when loading another user's
     *			profile, or null to create a new one.
     * @param forceReload If true, the current profile is not reused.
     */
    private static void loadProfile(final UserId userId,
            final ResultCallback callback, final OrkutProfile loadTarget,
            boolean forceReload) {
        // If we have a current profile that has not expired, use it at once.
        if (userId.isMe() && !forceReload
                && current != null && current.isValid()) {
            callback.deliver(current, null);
            return;
        }

        // Otherwise fetch from the server.
        ResultCallback wrap = new ResultCallback() {
            public void onResult(Object modelObject, Exception error) {
                // A null model object means the load failed, so the error is passed on as is.
                if (modelObject == null) {
                    callback.deliver(null, error);
                    return;
                }
                // For the own user, the target is whatever is current when the result arrives, not
                // loadTarget.
                OrkutProfile obj = userId.isMe() ? OrkutProfile.getMyProfile()
                        : loadTarget;
                // Only server JSON is a JsonObject. Anything else is cast to CachedModel, and a
                // failing cast is caught below.
                final boolean shouldCache = modelObject instanceof JsonObject;
                try {
                    if (obj == null) {
                        if (shouldCache) {
                            obj = new OrkutProfile(
                                    (JsonObject) modelObject,
                                    userId);
                            obj.initialize();
                        } else {
                            obj = build((CachedModel)modelObject,
                                    new ScopedKey(CollectionType.OPTIONS, userId, userId));
                        }
                    } else {
                        if (shouldCache) {
                            // Replace contents of obj.
                            obj.getContact();
                            obj.getId();
                            // The record is replaced first so the new contact is built from the
                            // new data.
                            obj.applyRecord(
                                    (JsonObject) modelObject);
                            obj.setContact(Contact.fromServerData((JsonObject) modelObject));
                        }
                    }
                    // Only server JSON is written back to the cache.
                    if (shouldCache) {
                        AppConfig.getCache().put(obj);
                    }
                } catch (Exception e) {
                    // On failure the possibly half-updated profile is delivered together with the
                    // exception.
                    callback.deliver(obj, e);
                    return;
                }
                callback.deliver(obj, error);
            }
        };
        OrkutRequest r = OrkutRequest.getSelfProfile(userId);
        // 60 matches the time to live set in both constructors.
        fetch(r, new ScopedKey(CollectionType.OPTIONS, userId, userId), forceReload,
                60, wrap);
    }

    public static OrkutProfile getCurrent() {
        return current;
    }

    public String getStatus() {
        return NetworkUtil.unescapeHtml(getRecord().optString("status"));
    }

    /**
     * Updates the record and the cache only; nothing is sent to the server here.
     */
    public void setStatus(String status) {
        JsonUtil.putValue(getRecord(), "status", status);
        flushData();
        AppConfig.getCache().put(this);
    }

    /**
     * Produces an array of Strings which make up the fields
     * displayed on the profile page.
     */
    public Enumeration getProfileFields() {
        // This relies on the fact that fields are arrays of size 2.
        Vector fields = new Vector();
        if (!"".equals(getRecord().optString("aboutMe"))) {
            fields.addElement(new String[]
                    {UiStrings.ABOUT_ME,
                     getRecord().optString("aboutMe")});
        }
        if (!"".equals(getRecord().optString("dateOfBirth"))) {
            fields.addElement(new String[]
                    {UiStrings.DATE_OF_BIRTH,
                     getRecord().optString("dateOfBirth")});
        }
        if (!"".equals(getRecord().optString("relationshipStatus"))) {
            fields.addElement(new String[]
                    {UiStrings.RELATIONSHIP_STATUS,
                     getRecord().optString("relationshipStatus")});
        }
        if (hasValues("emails")) {
            // Only the first email's value is shown.
            fields.addElement(new String[] 
                    {UiStrings.EMAIL,
                     JsonUtil.getString(JsonUtil.getObjectAt(
                        getRecord().optArray("emails"), 0), "value")});
        }
        return fields.elements();
    }

    /**
     * Produces an array of Strings which make up the fields
     * displayed on the profile's 'tastes' page.
     */
    public Enumeration getTasteFields() {
        // This relies on the fact that fields are arrays of size 2.
        Vector fields = new Vector();
        if (hasValues("interests")) {
            fields.addElement(new String[]
                    {UiStrings.INTERESTS,
                     joinValues(getRecord().optArray("interests"))});
        }
        if (hasValues("sports")) {
            fields.addElement(new String[]
                    {UiStrings.SPORTS,
                     joinValues(getRecord().optArray("sports"))});
        }
        if (hasValues("music")) {
            fields.addElement(new String[]
                    {UiStrings.MUSIC,
                     joinValues(getRecord().optArray("music"))});
        }
        if (hasValues("movies")) {
            fields.addElement(new String[]
                    {UiStrings.MOVIES,
                     joinValues(getRecord().optArray("movies"))});
        }
        return fields.elements();
    }

    /**
     * Gets a value from the record and returns true if that field
     * has values.
     */
    private boolean hasValues(String key) {
        // A missing array and an empty one both give false.
        return (getRecord().optArray(key) != null &&
                getRecord().optArray(key).length() > 0);
    }

    /**
     * Takes an array of strings and returns them joined with commas.
     */
    private String joinValues(JsonArray values) {
        // For example, ["a", "b"] gives "a, b". Callers check hasValues first, because an empty
        // array would make substring throw.
        String results = "";
        for (int i = 0; i < values.length(); i++) {
            results += JsonUtil.getStringAt(values, i) + ", ";
        }
        results = results.substring(0, results.length() - 2);
        return results;
    }

    public String getId() {
        return JsonUtil.getString(getRecord(), "id");
    }

    public Contact getContact() {
        return contact;
    }

    
    /**
     * Save all of the given extra fields for the current user.
     *
     * @param names A Vector of names to update.
     * @param values A Vector of values with the same size of names.
     */
    public void updateFields(Vector names, Vector values, ResultCallback callback) {
        // After a successful update the own profile is reloaded with force. Any error is delivered
        // together with this profile.
        RequestDispatcher.dispatch(OrkutRequest.updatePerson(names, values),
                new RequestCallback() {
            public void onComplete(Exception e) {
                if (e == null) {
                    try {
						// force=true, so the old current profile is not reused.
						OrkutProfile.getProfile(UserId.ME, true,
						        callback);
					} catch (Exception e2) {
						callback.deliver(OrkutProfile.this, e2);
					}
                } else {
                    callback.deliver(OrkutProfile.this, e);
                }
            }
        });
    }

    public static OrkutProfile getMyProfile()
    {
    	return current;
    }
}
