/*
 * Decides when to ask a Fetcher for an upgrade offer and when to remind the user of a stored one,
 * keeping its state as strings in the app cache. check records the callback and SKU, then starts a
 * fetch if a check is due and otherwise tries a reminder from the stored result. A fetch response
 * resets the reminder count when the offered version changes, is saved, and may then trigger a
 * reminder. All state is static and shared by every caller.
 */
package unnamed;

public class UpgradeChecker
{
    /**
     * Taken from AppConfig.getCache when the class is initialized, so the AppConfig host must
     * already be set when UpgradeChecker is first used.
     */
    private static AbstractStorage cache = AppConfig.getCache();
    private static ResultCallback offerCallback;
    private static SkuIdentifier pendingInfo;

    public UpgradeChecker()
    {
    }

    public static void check(SkuIdentifier skuIdentifier, ResultCallback callback)
    {
        offerCallback = callback;
        pendingInfo = skuIdentifier;
        if (isCheckDue())
        {
            LogService.log("upgrde check due");
            startCheck();
        } else
        {
            LogService.log("upgrde check *NOT* due");
            showReminder();
        }
    }

    private static void startCheck()
    {
        LogService.log("Checking for an upgrade.");
        Fetcher upgradeService = new Fetcher();
        upgradeService.fetch(pendingInfo, new ResultListener() {

            public void onResult(final Object value)
            {
                onResponse(value);
            }
        });
    }

    private static boolean isCheckDue()
    {
        // A missing check time counts as 0.
        String cachedTimeStr = cache.readString(PreferenceKeys.UPGRADE_CHECKED_TIME);
        long cachedTime = 0L;
        if (cachedTimeStr != null)
        {
            cachedTime = Long.parseLong(cachedTimeStr);
        }
        String cachedVersion = cache.readString(PreferenceKeys.UPGRADE_CHECKED_VER);
        // A check is due when no version is stored, the stored version differs from the app
        // version, or the synced time is past the stored check time by more than the constant; for
        // example, a stored "1.2" against "1.3" is due whatever the time.
        if (cachedVersion == null || !cachedVersion.equals(AppConfig.getVersion()) || TimeSync.getSyncedTime() - cachedTime > 0x240c8400L)
        {
            return true;
        } else
        {
            return false;
        }
    }

    private static void showReminder()
    {
        int reminderCount = getReminderCount();
        // A reminder is shown only for status 2 and at most three times, and each one raises the
        // stored count; for example, a count of 2 shows one more and becomes 3, after which
        // nothing shows until the count is reset.
        if (reminderCount < 3 && getStatus() == 2)
        {
            LogService.log("Showing reminder");
            cache.writeString(PreferenceKeys.UPGRADE_NOTIFICATIONS, Integer.toString(reminderCount + 1));
            offerCallback.onResult(getUpgradeUrl(), null);
        }
    }

    /**
     * Status 0 clears the URL and id, while any other status stores them; the check time and the
     * app version are recorded in both cases.
     */
    private static void saveResult(int status, String url, int version)
    {
        cache.writeString(PreferenceKeys.UPGRADE_TYPE, String.valueOf(status));
        if (status == 0)
        {
            cache.writeString(PreferenceKeys.UPGRADE_URL, null);
            cache.writeString(PreferenceKeys.UPGRADE_ID, null);
        } else
        {
            cache.writeString(PreferenceKeys.UPGRADE_URL, url);
            cache.writeString(PreferenceKeys.UPGRADE_ID, Integer.toString(version));
        }
        cache.writeString(PreferenceKeys.UPGRADE_CHECKED_TIME, String.valueOf(System.currentTimeMillis()));
        cache.writeString(PreferenceKeys.UPGRADE_CHECKED_VER, AppConfig.getVersion());
    }

    /**
     * Wipes the offer and resets the reminder count, and records a check time of 0 together with
     * the current app version.
     */
    public static void clearResult()
    {
        cache.writeString(PreferenceKeys.UPGRADE_TYPE, null);
        cache.writeString(PreferenceKeys.UPGRADE_URL, null);
        cache.writeString(PreferenceKeys.UPGRADE_ID, null);
        cache.writeString(PreferenceKeys.UPGRADE_NOTIFICATIONS, Integer.toString(0)); // no version to compare a new offer with
        cache.writeString(PreferenceKeys.UPGRADE_CHECKED_TIME, Integer.toString(0));
        cache.writeString(PreferenceKeys.UPGRADE_CHECKED_VER, AppConfig.getVersion());
    }

    public static int getStatus()
    {
        String status = cache.readString(PreferenceKeys.UPGRADE_TYPE);
        // A missing status reads as 0.
        return status != null ? Integer.parseInt(status) : 0;
    }

    public static String getUpgradeUrl()
    {
        return cache.readString(PreferenceKeys.UPGRADE_URL);
    }

    private static int getReminderCount()
    {
        int reminderCount = 0;
        String reminder = cache.readString(PreferenceKeys.UPGRADE_NOTIFICATIONS);
        if (reminder != null)
        {
            reminderCount = Integer.parseInt(reminder);
        }
        return reminderCount;
    }

    /**
     * A missing stored id counts as the same version, so the reminder count is kept; for example,
     * a stored "5" against a latest version of 6 gives false.
     */
    private static boolean isSameVersion(int latestVersion)
    {
        boolean result = true;
        String versionStr = cache.readString(PreferenceKeys.UPGRADE_ID);
        if (versionStr != null)
        {
            int cachedVersion = Integer.parseInt(versionStr);
            if (latestVersion != cachedVersion)
            {
                result = false;
            }
        }
        return result;
    }

    private static void handleResponse(Object result)
    {
        // A result of any other type is only logged, and the stored state stays as it was.
        if (result instanceof UpgradeResponse)
        {
            UpgradeResponse upgradeResult = (UpgradeResponse)result;
            int statusCode = upgradeResult.readStatus();
            String message = upgradeResult.readUrl();
            int version = upgradeResult.readVersion();
            LogService.log("UpgradeDetector response: " + statusCode + " " + message + " " + version);
            // This must run before saveResult overwrites the stored id, since isSameVersion
            // compares against the id from the previous check.
            if (!isSameVersion(version))
            {
                cache.writeString(PreferenceKeys.UPGRADE_NOTIFICATIONS, Integer.toString(0));
            }
            saveResult(statusCode, message, version);
            showReminder();
        } else
        {
            LogService.log("UpgradeDetector  WARNING: unknown result for upgrade check.");
        }
    }

    public static void onResponse(Object result)
    {
        handleResponse(result);
    }
}
