/*
 * Holds a cached contact record and keeps its phone numbers in a separate table beside the JSON.
 * Contacts come from server data, from cached bytes or model data, or are built empty. A lookup by
 * id first reuses an instance held by the contact list or the current profile, then falls back to
 * the cache. Numbers leave the record when loaded and go back into it as a "phoneNumbers" array in
 * toString. Each data change refreshes an upper-cased display name, which matchesName searches.
 */
package com.google.orkut.logic;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.JsonArray;
import unnamed.CachedModel;
import unnamed.AppConfig;
import unnamed.UserId;
import unnamed.CollectionType;
import unnamed.ResourceKey;
import unnamed.LogService;
import unnamed.JsonObject;
import unnamed.JsonUtil;
import unnamed.MyContactList;
import unnamed.Searchable;
import unnamed.CacheableObject;
import unnamed.NetworkUtil;
import unnamed.ScopedKey;
import unnamed.FlaggedId;

/**
 * A contact is a person, with phone numbers, name, addresses, etc.
 *
 * <p>A contact may be linked to another contact, whose phone numbers are
 * merged into this one.
 */
public final class Contact extends CacheableObject implements Searchable {

    /**
     * Maps each FlaggedId to itself, so a lookup with an equal id returns the stored instance,
     * which can then be merged into.
     */
    private final Hashtable phoneNumbers;
    /**
     * Upper-cased display name. It starts empty and is recomputed on every setData and flushData.
     */
    private String upperName;
    /**
     * Contact whose numbers were copied in by setLinked; null when there is none.
     */
    public Contact linked;

    public boolean isLinked() {
        return linked != null;
    }

    /**
     * Keyless contact, used for createEmpty and for records without an id; the time to live is 60,
     * as for the keyed form.
     */
    private Contact() {
        super(null);
        setTimeToLive(60);
        phoneNumbers = new Hashtable();
        upperName = "";
    }

    private Contact(UserId userId) {
        super(new ScopedKey(
                CollectionType.CONTACTS, userId, userId));
        setTimeToLive(60);
        phoneNumbers = new Hashtable();
        upperName = "";
    }

    public static Contact createEmpty() {
        Contact contact = new Contact();
        // Applying an empty record gives a contact with no key, name or numbers, so its display
        // name is "".
        contact.applyRecord(new JsonObject());
        return contact;
    }

    /**
     * Creates or overrides a contact with the given data.
     */
    public static Contact fromServerData(JsonObject data,
            boolean forceReplace) {
        // Works on a copy reparsed from the JSON text, so removing phoneNumbers later leaves the
        // caller's object unchanged.
        JsonObject dataCopy = JsonUtil.parseObject(data.toString());
        try {
            UserId userId = new UserId(JsonUtil.getString(dataCopy, "id"));
            // An existing instance is updated in place, so holders of that instance see the new
            // data.
            Contact contact = Contact.getById(userId);
            if (contact == null) {
                contact = new Contact(userId);
            } else {
                // With forceReplace, the link is dropped and the numbers are cleared even when the
                // new record has no phoneNumbers array. Without it, loadPhoneNumbers keeps the old
                // numbers in that case.
                if (forceReplace) {
                    contact.linked = null;
                    contact.phoneNumbers.clear();
                }
            }
            contact.setData(CachedModel.create(dataCopy));
            contact.loadPhoneNumbers();
            // A linked contact re-merges the linked contact's numbers through setLinked; only an
            // unlinked contact is put into the cache here.
            if (contact.linked != null) {
                contact.setLinked(contact.linked);
            } else {
                AppConfig.getCache().put(contact);
            }
            contact.updateUpperName();
            return contact;
        } catch (RuntimeException e) {
            // Logs the copied data together with the exception, then rethrows the same exception.
            LogService.logExceptionWithMessage(
                    "Contact.getFromServerData(): caught exception while trying to process" +
                    " modelData: " + dataCopy, e);
            throw e;
        }
    }

    public static Contact fromServerData(JsonObject data) {
        return Contact.fromServerData(data, false);
    }

    private void loadPhoneNumbers() {
        JsonArray numbersData = getRecord().optArray("phoneNumbers");
        // With no phoneNumbers array the current table is kept, and the record is left as it is.
        if (numbersData == null) {
            return;
        }
        phoneNumbers.clear();
        for (int i = 0; i < numbersData.length(); ++i) {
            PhoneNumber p = PhoneNumber.parse(JsonUtil.getObjectAt(numbersData, i));
            if (p == null) {
                continue;
            }
            // Compress into a flagged id.
            int flags = 2048;
            if (p.primary) {
                flags |= 0x1000;
            }
            if (p.type.equalsIgnoreCase("mobile")) {
                flags |= FlaggedId.FLAG_MOBILE;
            } else if (p.type.equalsIgnoreCase("home")) {
                flags |= FlaggedId.FLAG_HOME;
            } else if (p.type.equalsIgnoreCase("work")) {
                flags |= FlaggedId.FLAG_WORK;
            } else if (!p.type.equalsIgnoreCase("other") && !p.type.equals("")) {
                continue;
            }
            FlaggedId fi = FlaggedId.create(p.value, flags);
            // Numbers for which create returns null are dropped.
            if (fi != null) {
                phoneNumbers.put(fi, fi);
            }
        }
        // The numbers are kept in the table; toString() writes them back.
        getRecord().remove("phoneNumbers");
    }

    /**
     * Checks the loaded contact list first, then the current profile's own contact, but only for
     * the user's own id; returns null when neither has one.
     */
    private static Contact findLocal(UserId userId) {
        if (MyContactList.getInstance() != null) {
            Contact contact = MyContactList.getInstance().findContact(userId);
            if (contact != null) {
                return contact;
            }
        }
        if (OrkutProfile.getCurrent() != null && userId.isMe()) {
            Contact contact = OrkutProfile.getCurrent().getContact();
            if (contact != null) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Looks for a loaded instance in MyContactList or the current profile.
     * If none found, attempts to read a cached value.
     */
    public static Contact getById(UserId userId) {
        Contact instance = findLocal(userId);
        if (instance != null) {
            return instance;
        }
        // Falls back to the cache under the contacts key, with the id as both parts; returns null
        // when nothing is cached.
        byte[] data = fetchBytes(userId);
        if (data == null) {
            return null;
        }
        return Contact.fromBytes(data);
    }

    public static Contact fromBytes(byte[] data) {
        // new String(data) decodes with the platform default charset.
        return Contact.fromModelData(JsonUtil.parseObject(new String(data)));
    }

    public static Contact fromModelData(JsonObject data) {
        CachedModel modelData = CachedModel.fromJson(data);
        JsonObject dataObject = modelData.getModelData();
        // A contact without an id gets no key.
        Contact instance;
        String userIdStr = dataObject.optString("id");
        // A record with an empty id gets a keyless contact. Otherwise a local instance is reused,
        // or a new keyed one is made.
        if (userIdStr.length() == 0) {
            instance = new Contact();
        } else {
            instance = findLocal(new UserId(userIdStr));
            if (instance == null) {
                instance = new Contact(new UserId(userIdStr));
            }
        }
        return Contact.mergeInto(modelData, instance);
    }

    /**
     * Merges new data with the existing data for this contact.
     */
    private static Contact mergeInto(CachedModel modelData, Contact instance) {
        instance.setData(modelData);
        instance.updateUpperName();

        // The instance data has already been updated, so just fetch the
        // phoneNumbers array back out o the instance.
        instance.phoneNumbers.clear();
        JsonArray pData = instance.getRecord().optArray("phoneNumbers");
        // Cached data holds the numbers written by toString, so they are rebuilt with
        // FlaggedId.fromRecord rather than parsed and flagged again like server data.
        for (int i = 0; pData != null && i < pData.length(); i++) {
            instance.addPhoneNumber(FlaggedId.fromRecord(
                    (JsonObject) JsonUtil.getValueAt(pData, i)));
        }
        return instance;
    }

    private static byte[] fetchBytes(UserId userId) {
        return AppConfig.getCache().readBytes(
                paramsFor(userId));
    }

    /**
     * Same result as toString, but any runtime failure is printed and logged before it is
     * rethrown.
     */
    public String toStringSafe() {
        try {
            return toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            LogService.logException(e);
            throw e;
        }
    }

    public String toString() {
        // Writes the current table into the record's phoneNumbers array, replacing the old one,
        // before the base class serializes the record. The order of the numbers follows Hashtable
        // enumeration.
        JsonArray pData = new JsonArray();
        Enumeration phoneNumberEnum = phoneNumbers.keys();
        while (phoneNumberEnum.hasMoreElements()) {
             JsonUtil.addValue(pData, phoneNumberEnum.nextElement());
        }
        JsonUtil.putValue(getRecord(), "phoneNumbers", pData);
        return super.toString();
    }

    /**
     * Uses only the first address: its locality, else its region, else its country, with HTML
     * unescaped. Returns "" when there are no addresses.
     */
    public String getCity() {
        JsonObject address = null;
        if (getRecord().optArray("addresses") != null &&
                getRecord().optArray("addresses").length() > 0)
        {
            address = JsonUtil.getObjectAt(getRecord().optArray("addresses"), 0);
        }
        if (address == null) {
            return "";
        } else {
            if (!"".equals(address.optString("locality"))) {
                return NetworkUtil.unescapeHtml(address.optString("locality"));
            } else if (!"".equals(address.optString("region"))) {
                return NetworkUtil.unescapeHtml(address.optString("region"));
            } else {
                return NetworkUtil.unescapeHtml(address.optString("country"));
            }
        }
    }

    public String getDisplayName() {
        // A displayName field wins. Otherwise given and family names are joined with a space and
        // trimmed, so only givenName "Ana" gives "Ana". Returns "" when there is neither.
        if (getRecord().has("displayName")) {
            return NetworkUtil.unescapeHtml(
                    JsonUtil.getString(getRecord(), "displayName").trim());
        }
        JsonObject nameJson = getRecord().optObject("name");
        if (nameJson != null &&
                (nameJson.has("givenName") || nameJson.has("familyName"))) {
            return NetworkUtil.unescapeHtml((nameJson.optString("givenName") +
                    " " +nameJson.optString("familyName")).trim());
        }
        return "";
    }

    public String getShortName() {
        JsonObject nameJson = getRecord().optObject("name");
        // Returns the given name when it is non-empty, otherwise the display name.
        if (nameJson != null && nameJson.optString("givenName").length() > 0) {
            return NetworkUtil.unescapeHtml(nameJson.optString("givenName"));
        }
        return getDisplayName();
    }

    public void setDisplayName(String displayName) {
        JsonUtil.putValue(getRecord(), "displayName", displayName);
        // flushData also refreshes upperName, so name searches see the new value at once.
        flushData();
    }

    public void setGivenName(String givenName) {
        JsonObject nameJson = getRecord().optObject("name");
        // Creates the name object when it is missing, so setting one part never fails on a record
        // without names.
        if (nameJson == null) {
            nameJson = new JsonObject();
            JsonUtil.putValue(getRecord(), "name", nameJson);
        }
        JsonUtil.putValue(nameJson, "givenName", givenName);
        flushData();
    }

    public void setFamilyName(String familyName) {
        JsonObject nameJson = getRecord().optObject("name");
        if (nameJson == null) {
            nameJson = new JsonObject();
            JsonUtil.putValue(getRecord(), "name", nameJson);
        }
        JsonUtil.putValue(nameJson, "familyName", familyName);
        flushData();
    }

    /**
     * This override keeps upperName in step with every edit flushed through the base class.
     */
    public void flushData() {
        super.flushData();
        updateUpperName();
    }

    public void setData(CachedModel modelData) {
        super.setData(modelData);
        updateUpperName();
    }

    private void updateUpperName() {
        this.upperName = getDisplayName().toUpperCase();
    }

    /**
     * Assumes that name is already all caps.
     */
    public final boolean matchesName(String name) {
        // Search beginning of given or family name first.
        return upperName.startsWith(name) ||
                upperName.indexOf(" " + name) != -1;
    }

    public String getThumbnailUrl() {
        return getRecord().optString("thumbnailUrl");
    }

    /**
     * Returns true if a new number was added, or false if the number
     * already existed, and thus was just updated.
     */
    public boolean addPhoneNumber(FlaggedId number) {
        // An equal number is merged into the stored instance with mergeFrom, keeping one entry per
        // number; the method returns true only for a new key.
        FlaggedId old = (FlaggedId) phoneNumbers.get(number);
        flushData();
        if (old == null) {
            phoneNumbers.put(number, number);
            return true;
        }
        old.mergeFrom(number);
        return false;
    }

    private void copyPhoneNumbers(Contact contact) {
        // Goes through addPhoneNumber, so numbers both contacts share are merged rather than
        // duplicated.
        Enumeration numbers = contact.phoneNumbers.elements();
        while (numbers.hasMoreElements()) {
            FlaggedId number = (FlaggedId) numbers.nextElement();
            this.addPhoneNumber(number);
        }
    }

    /** Whether the other contact has one of this contact's numbers. */
    public boolean sharesNumberWith(Contact other) {
        // Returns true at the first shared key; returns false when either table is empty.
        Enumeration numbers = other.phoneNumbers.keys();
        while (numbers.hasMoreElements()) {
            if (phoneNumbers.containsKey(numbers.nextElement())) {
                return true;
            }
        }
        return false;
    }

    public void setLinked(Contact linked) {
        // The numbers are copied before the link is stored; they stay in this contact's table.
        copyPhoneNumbers(linked);
        this.linked = linked;
        flushData();
    }

    public FlaggedId getPreferredPhone() {
        return findPhone(false);
    }

    public FlaggedId getPrimaryPhone() {
        return findPhone(true);
    }

    /**
     * Returns the primary phone number's value, or the empty string.
     */
    public String getPrimaryPhoneValue() {
        FlaggedId p = findPhone(true);
        if (p == null) {
            return "";
        }
        return p.getName();
    }

    /**
     * Folds pickPreferred over every number, starting from null. The result is null when the table
     * is empty.
     */
    private FlaggedId findPhone(boolean primary) {
        FlaggedId best = null;
        Enumeration phonesEnum = phoneNumbers.elements();
        while (phonesEnum.hasMoreElements()) {
            FlaggedId p = (FlaggedId) phonesEnum.nextElement();
            best = p.pickPreferred(best, primary);
        }
        return best;
    }

    public boolean hasUserId() {
        // Judged only by getSource() being non-null.
        return getSource() != null;
    }

    public boolean isLinkedOrPhoneOnly() {
        return isLinked() || !hasUserId();
    }

    /**
     * Same key shape as the keyed constructor: the contacts collection, with the id as both parts.
     */
    private static ResourceKey paramsFor(UserId userId) {
        return new ScopedKey(CollectionType.CONTACTS, userId, userId);
    }

}
