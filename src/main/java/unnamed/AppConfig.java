/*
 * Keeps app-wide static configuration and drives the application lifecycle. The constructor
 * records the platform host and a tall-tab flag, init builds and starts the main screen
 * controller, and initServices reads host properties and initializes MasfClient. The static fields
 * are shared by every caller, so the constructor must run before initServices, getCache or
 * createSkuIdentifier, which all read the host. getCache lazily wraps the host storage in a
 * persistent cache, which checkCachedVersion, resetSession and onDestroy then use.
 */
package unnamed;

import com.google.orkut.ui.views.LoadingView;

public class AppConfig implements Application{

    /**
     * Read once when the class loads, falling back to 45000 when the setting is absent, and passed
     * to MasfClient.init as its timeout.
     */
    private static final int s_masfTimeout = ServiceLocator.getInstance().getInt("MasfTimeout", 45000);

    private static String masfUrl;
    public  static String serviceUrl;
    private static String appVersion;
    private static String distributionChannel;
    private static String platformFamily;
    private static AbstractStorage cache;
    private static PlatformHost host;

    public static boolean securityFault = false;
    public static boolean masfInitialized = true;
    private static boolean tallTabWidget;
    public static ScreenStackController mainController;

    public static String getVersion(){
        return appVersion;
    }

    public static String getDistributionChannel(){
        return distributionChannel;
    }

    public static boolean isTallTabWidget(){
        return tallTabWidget;
    }

    public AppConfig(final PlatformHost platformHost) {

        host = platformHost;
        // Only the text "true", in any letter case, turns the flag on; a missing property leaves
        // it false because equalsIgnoreCase(null) returns false.
        tallTabWidget = "true".equalsIgnoreCase(host.getProperty("UseTallTabWidget"));
    }
    
    /**
     * The order matters: the controller is created, its startup items are removed and updated, and
     * it is started before key images load and the loading screen is pushed onto it.
     */
    private void startSync(){
        mainController = new ScreenStackController(getHost(), FontStyles.getDefaultStyle(), FontStyles.getDefaultStyle(), FontStyles.getDefaultStyle());
    
        mainController.removeItem(Actions.REMOVE_AT_STARTUP);
        mainController.updateItem(Actions.UPDATE_AT_STARTUP);
        mainController.start();

        FontStyles.getDefaultStyle().loadKeyImages();
        mainController.pushScreen(new LoadingView());
    }

    public void init() {

        // When the setting is true the controller starts at once on the calling thread; when it is
        // false or unset, startup is queued to the UI thread.
        if (ServiceLocator.getInstance().getBoolean("OrkutSyncStartup", false)) {

            startSync();
            
        } else {
            UiThread.enqueue(new Runnable(){
                public void run(){
                    startSync();
                }
            });
        }
    }

    public static void initServices() {

        // ---------- load masf host ------------

        appVersion = host.getProperty("MIDlet-Version");
        platformFamily = host.getProperty("PlatformFamily");
        distributionChannel = host.getProperty("DistributionChannel");

        LogService.log("Version: " + getVersion() + ", distribution channel: " + getDistributionChannel());

        masfUrl = host.getProperty("MasfServerUrl");
        serviceUrl = host.getProperty("OrkutServiceUrl");

        LogService.log("Hitting service " + serviceUrl + " via MASF instance setup at " + masfUrl);

        // MasfClient is given the version and distribution channel, so the property reads above
        // must come first.
        MasfClient.init(masfUrl, "orkut", getVersion(), getHost().getPlatform(), getDistributionChannel(), s_masfTimeout);

        masfInitialized = true;
    }

    public void onPause(){}

    public void onResume() {}

    public static SkuIdentifier createSkuIdentifier() {

        SkuIdentifier skuIdentifier = new SkuIdentifier();
        skuIdentifier.application = "orkut";
        skuIdentifier.platform = host.getPlatform();
        skuIdentifier.version = getVersion();
        skuIdentifier.distributor = getDistributionChannel();
        skuIdentifier.locale = ServiceLocator.getLocale();
        skuIdentifier.architecture = "jad";
        return skuIdentifier;
    }

    // clears cached data when the stored app version differs from the current one
    public static void checkCachedVersion(){
        // The version stored with the last upgrade check also serves as the version of the cached
        // data.
        String prevVersion = getCache().readString(PreferenceKeys.UPGRADE_CHECKED_VER);

        // With no stored version only the upgrade state is reset and the cache is kept; for
        // example, a stored "1.2" against a current "1.3" clears the whole cache and then resets
        // the upgrade state.
        if (prevVersion == null) {

            // clearing the stored result makes the next upgrade check due
            UpgradeChecker.clearResult();

        } else if (!prevVersion.equals(AppConfig.getVersion())){

            LogService.log("Clearing cached data. Cached app version:" + prevVersion 
                + ", current version" + getVersion());

            getCache().clear();
            
            // clearing the stored result makes the next upgrade check due
            UpgradeChecker.clearResult();
        }
    }

    public static void resetSession(){

        // The steps run in order: the event is logged, the network session is reset, the cache is
        // cleared, and the app exits showing the exit message.
        LogService.logEventCode(37);
        
        NetworkUtil.resetSession();

        cache.clear();

        AlertManager.exit(UiStrings.EXIT_MESSAGE);
    }

    public void onDestroy()
    {
        // The controller stop and error-queue flush run later on the UI thread, while the MASF
        // shutdown and cache flush below run right away on the calling thread.
        UiThread.enqueue(new Runnable() {
            public void run() {
                mainController.stop();
                ErrorReporter.reportQueue.flush();
            }
        });

        LogService.log("Application#onDestroy flushing masf requests");
        // Either service may not exist yet, so each is shut down or flushed only when present.
        if (MasfClient.getInstance() != null) {
            MasfClient.getInstance().shutdown();
        }
        if (cache != null)
        {
            cache.flush();
        }
    }

    public static PlatformHost getHost(){
        return host;
    }

    // creates a throwable whose stack trace points at the caller
    public static Throwable newThrowable()
    {
        // The Throwable is thrown and caught only so it can be returned; its stack trace is filled
        // in inside this method, with the caller next in the trace.
        Throwable throwable;
        try
        {
            throw new Throwable("The Runnable in this call to callSerially() threw an exception");
        }
        catch (Throwable t)
        {
            throwable = t;
        }
        return throwable;
    }

    public static AbstractStorage getCache(){
        // The cache is created on the first call and the same instance is returned afterwards; the
        // host storage must be a RecordStoreCache, or the cast throws ClassCastException.
        if (cache == null) {
            RecordStoreCache recordStore = (RecordStoreCache) host.getStorage();

            recordStore.setLogger(
                new LogAdapter(new ConsoleLogger())
            );
            cache = new PersistentCache(recordStore);
        }
        return cache;
    }
}
