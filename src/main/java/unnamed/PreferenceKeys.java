/*
 * Defines the configuration preference keys as shared constants. Each is built by one helper that
 * puts the given name in the CONFIG collection, so only the name tells keys apart.
 */
package unnamed;

/**
 * Central repository of all preference keys.
 */
public class PreferenceKeys {
  public static final ResourceKey UPGRADE_TYPE = createKey("upgradeType");
  public static final ResourceKey UPGRADE_URL = createKey("upgradeUrl");
  public static final ResourceKey UPGRADE_ID = createKey("upgradeId");
  public static final ResourceKey UPGRADE_CHECKED_TIME = createKey(
      "upgradeCheckedTime");
  public static final ResourceKey UPGRADE_CHECKED_VER = createKey(
      "upgradeCheckedVer");
  public static final ResourceKey UPGRADE_NOTIFICATIONS = createKey(
      "upgradeNotifications");
  public static final ResourceKey TOS_ACCEPTED = createKey("tosAccepted");
  public static final ResourceKey TOS_DECLINED = createKey("tosDeclined");
  public static final ResourceKey PHONE_CONTACTS_ENABLED = createKey(
      "phoneContactsEnabled");

  /**
   * Reads no static fields, so the field initializers above can call it whatever order they run
   * in.
   */
  private static ResourceKey createKey(String name) {
    return new ResourceKey(CollectionType.CONFIG, name);
  }
}
