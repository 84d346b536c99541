package unnamed;

public class UpgradeChecker
{
    private static AbstractStorage cache = AppConfig.getCache();
    private static ResultCallback resultScreen;
    private static SkuIdentifier pendingInfo;

    public UpgradeChecker()
    {
    }

    public static void check(SkuIdentifier masfSettings, ResultCallback screen)
    {
        resultScreen = screen;
        pendingInfo = masfSettings;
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
        UpgradeService upgradeService = new UpgradeService();
        upgradeService.check(pendingInfo, new ValueListener() {

            public void onValue(final Object value)
            {
                onResponse(value);
            }
        });
    }

    private static boolean isCheckDue()
    {
        String cachedTimeStr = cache.readString(PreferenceKeys.CHECK_TIME);
        long cachedTime = 0L;
        if (cachedTimeStr != null)
        {
            cachedTime = Long.parseLong(cachedTimeStr);
        }
        String cachedVersion = cache.readString(PreferenceKeys.APP_VERSION);
        if (cachedVersion == null || !cachedVersion.equals(AppConfig.getVersion()) || Clock.getSyncedTime() - cachedTime > 0x240c8400L)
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
        if (reminderCount < 3L && getStatus() == 2)
        {
            LogService.log("Showing reminder");
            cache.writeString(PreferenceKeys.REMINDER_COUNT, Integer.toString(reminderCount + 1));
            resultScreen.onResult(getUpgradeMessage(), null);
        }
    }

    private static void saveResult(int status, String message, int version)
    {
        cache.writeString(PreferenceKeys.STATUS, String.valueOf(status));
        if (status == 0)
        {
            cache.writeString(PreferenceKeys.MESSAGE, (String) null);
            cache.writeString(PreferenceKeys.VERSION, (String) null);
        } else
        {
            cache.writeString(PreferenceKeys.MESSAGE, message);
            cache.writeString(PreferenceKeys.VERSION, Integer.toString(version));
        }
        cache.writeString(PreferenceKeys.CHECK_TIME, String.valueOf(System.currentTimeMillis()));
        cache.writeString(PreferenceKeys.APP_VERSION, AppConfig.getVersion());
    }

    public static void clearResult()
    {
        cache.writeString(PreferenceKeys.STATUS, (String) null);
        cache.writeString(PreferenceKeys.MESSAGE, (String) null);
        cache.writeString(PreferenceKeys.VERSION, (String) null);
        cache.writeString(PreferenceKeys.CHECK_TIME, Integer.toString(0));
        cache.writeString(PreferenceKeys.APP_VERSION, AppConfig.getVersion());
    }

    public static int getStatus()
    {
        String status = cache.readString(PreferenceKeys.STATUS);
        return status != null ? Integer.parseInt(status) : 0;
    }

    public static String getUpgradeMessage()
    {
        return cache.readString(PreferenceKeys.MESSAGE);
    }

    private static int getReminderCount()
    {
        int reminderCount = 0;
        String reminder = cache.readString(PreferenceKeys.REMINDER_COUNT);
        if (reminder != null)
        {
            reminderCount = Integer.parseInt(reminder);
        }
        return reminderCount;
    }

    private static boolean isSameVersion(int latestVersion)
    {
        boolean result = true;
        String versionStr = cache.readString(PreferenceKeys.VERSION);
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
        if (result instanceof UpgradeResult)
        {
            UpgradeResult upgradeResult = (UpgradeResult)result;
            int statusCode = upgradeResult.getStatus();
            String message = upgradeResult.getMessage();
            int version = upgradeResult.getVersion();
            LogService.log("UpgradeDetector response: " + statusCode + " " + message + " " + version);
            if (isSameVersion(version))
            {
                cache.writeString(PreferenceKeys.REMINDER_COUNT, Integer.toString(0));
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
