package com.google.orkut.logic;

import unnamed.JsonObject;
import unnamed.JsonUtil;

/**
 * Represents JSON data for a single phone number entry.
 */
public class PhoneNumber {

    public String value;
    public String type;
    public boolean primary;

    /**
     * Parses a phone number entry; returns null if it has no value.
     */
    public static PhoneNumber parse(JsonObject data) {
        PhoneNumber phone = new PhoneNumber();
        phone.value = JsonUtil.getString(data, "value");
        // An empty value gives null, which loadPhoneNumbers skips.
        if (phone.value.length() == 0) {
            return null;
        }
        // Contact compares type with equalsIgnoreCase, so it must be non-null.
        phone.type = data.optString("type");
        phone.primary = data.optBoolean("primary");
        return phone;
    }
}
