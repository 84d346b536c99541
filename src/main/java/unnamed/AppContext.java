/*
 * Adapts a MIDlet to PlatformHost. The constructor builds each platform service once and registers
 * a settings adapter with ServiceLocator. Screens are kept on a stack, and its top screen is shown
 * unless the alert stack has a current displayable. The uiLock object is shared by the network,
 * every screen delegate and runLater, so those paths synchronize on one monitor. Capability flags
 * are read lazily from application properties and decide which URL schemes platformRequest
 * accepts.
 */
package unnamed;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AppContext implements PlatformHost {
    private final MIDlet midlet;
    private final Runnable exitAction;
    private final ViewFactory viewFactory;

    private final AlertStack alertStack;
    private final FontProvider fontProvider;
    private final ImageLoader imageLoader;
    private final Storage storage;
    private final Network network;
    private final FormFactory formFactory;
    private final ResourceOpener resources;

    /**
     * Guards the lazy creation of streamTransformer.
     */
    private final Object stateLock;

    private StreamTransformer streamTransformer;

    private final Object lock;

    /**
     * Screens pushed here must be Displayables, since refreshDisplay casts the top one.
     */
    private final Stack screens;
    private final Object uiLock;
    /**
     * Guards the lazily read capability flags below.
     */
    private final Object flagLock;

    /**
     * Each flag is -1 until it is first read, then 1 for on or 0 for off.
     */
    private int platformWebFlag;

    private int platformCallFlag;

    private int platformSmsFlag;

    private int backgroundFlag;

    private int spareFlag;

    public AppContext(MIDlet midlet, Runnable exitAction, ViewFactory viewFactory) {
        stateLock = new Object();
        lock = new Object();
        uiLock = new Object();
        flagLock = new Object();
        platformWebFlag = -1;
        platformCallFlag = -1;
        platformSmsFlag = -1;
        backgroundFlag = -1;
        spareFlag = -1;
        this.midlet = midlet;
        this.exitAction = exitAction;
        this.viewFactory = viewFactory;
        screens = new Stack();
        ServiceLocator.register(new AppSettingsAdapter(this));
        Display display = Display.getDisplay(midlet);
        // The view factory must return an AlertStack here, or the cast fails.
        alertStack = (AlertStack) viewFactory.createCommandSource(this, display);
        storage = viewFactory.createStorage(new StorageOptions());
        network =
                new DefaultNetwork(new ScreenFactory(midlet), uiLock);
        formFactory = new MidpFormFactory(display);
        fontProvider = new FontProvider();
        imageLoader = new ImageFactory();
        resources = new DefaultResourceOpener();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public FontProvider getFontProvider() {
        return fontProvider;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public CommandSource getCommandSource() {
        return alertStack;
    }

    public void exit() {
        exitAction.run();
    }

    public Network getNetwork() {
        return network;
    }

    public Object createScreen(CanvasObserver source) {
        SynchronizedDelegate screenDelegate =
                new SynchronizedDelegate(source, uiLock);
        TimedDelegate timedScreen = new TimedDelegate(screenDelegate);
        return new MainCanvas(this, timedScreen, viewFactory);
    }

    public ResourceOpener getResourceOpener() {
        return resources;
    }

    public FormFactory getFormFactory() {
        return formFactory;
    }

    public Storage getStorage() {
        return storage;
    }

    public void platformRequest(String url) throws IOException {
        // A URL with no scheme, or an unsupported one, is rejected with an IOException before the
        // MIDlet is asked.
        if (!supportsUrl(url)) {
            throw new IOException((new StringBuffer()).append("unsupported url: ").append(
                    url).toString());
        }
        try {
            // A SecurityException from the platform is caught, so a denied request returns
            // normally.
            midlet.platformRequest(url);
        } catch (SecurityException securityexception) {
        }
    }

    private boolean supportsUrl(String url) {
        // The scheme keeps its colon, e.g. "tel:+123" gives "tel:"; a URL with no colon is
        // unsupported.
        int i = url.indexOf(':');
        if (i != -1) {
            return supportsScheme(url.substring(0, i + 1));
        }
        return false;
    }

    public Object getLock() {
        return uiLock;
    }

    private Displayable currentDisplayable() {
        if (alertStack != null) {
            return alertStack.getCurrentDisplayable();
        }
        return null;
    }

    public void refreshDisplay() {
        Display display = Display.getDisplay(midlet);
        Displayable displayable = currentDisplayable();
        // An alert from the alert stack takes precedence over the top screen.
        if (displayable != null) {
            display.setCurrent(displayable);
        } else {
            displayable = (Displayable) peekScreen();
            // With neither an alert nor a screen, the display is left unchanged.
            if (displayable != null) {
                display.setCurrent(displayable);
            }
        }
    }

    public Object peekScreen() {
        if (screens.isEmpty()) {
            return null;
        } else {
            return screens.peek();
        }
    }

    public void pushScreen(Object screen) {
        // A null screen is refused before anything is pushed.
        if (screen == null) {
            throw new NullPointerException();
        } else {
            screens.push(screen);
            refreshDisplay();
            return;
        }
    }

    public void runLater(Runnable r) {
        // Queued through callSerially, so r runs later on the display's event thread rather than
        // the caller's; it is wrapped with uiLock, like the screen delegates.
        Display.getDisplay(midlet).callSerially(
                new LockedRunnable(r, uiLock));
    }

    public StreamTransformer getStreamTransformer() {
        synchronized (stateLock) {
            // Created on first use; later calls return the same instance.
            if (streamTransformer == null) {
                streamTransformer = viewFactory.createStreamTransformer();
            }
        }
        return streamTransformer;
    }

    public String getProperty(String key) {
        return midlet.getAppProperty(key);
    }

    public String getPlatform() {
        return getProperty("PlatformID");
    }

    private int readFlag(String key, boolean defaultState, boolean invert) {
        Boolean isFlagOn = InputUtil.parseBoolean(getProperty(key));
        boolean flag = defaultState;
        // When parseBoolean returns null, defaultState is used as it is, without inverting.
        if (isFlagOn != null) {
            flag = isFlagOn.booleanValue();
            // Inverting serves the "No..." properties: NoPlatformWeb=true yields 0, while an
            // absent NoPlatformWeb yields the default 1.
            if (invert) {
                flag = !flag;
            }
        }
        return flag ? 1 : 0;
    }

    public void clearDisplay() {
        Display display = Display.getDisplay(midlet);
        display.setCurrent(null);
    }

    public boolean supportsBackground() {
        synchronized (flagLock) {
            if (backgroundFlag == -1) {
                // Off when RequestBackgroundSupported is absent.
                backgroundFlag = readFlag("RequestBackgroundSupported", false, false);
            }
        }
        return backgroundFlag == 1 ? true : false;
    }

    private boolean hasPlatformWeb() {
        synchronized (flagLock) {
            if (platformWebFlag == -1) {
                platformWebFlag = readFlag("NoPlatformWeb", true, true);
            }
        }
        return platformWebFlag == 1 ? true : false;
    }

    private boolean hasPlatformCall() {
        synchronized (flagLock) {
            if (platformCallFlag == -1) {
                platformCallFlag = readFlag("NoPlatformCall", true, true);
            }
        }
        return platformCallFlag == 1 ? true : false;
    }

    private boolean hasPlatformSms() {
        synchronized (flagLock) {
            if (platformSmsFlag == -1) {
                platformSmsFlag = readFlag("NoPlatformSMS", true, true);
            }
        }
        return platformSmsFlag == 1 ? true : false;
    }

    public boolean supportsScheme(String scheme) {
        boolean supported = false;
        // Any scheme other than these four is unsupported.
        if (scheme.equals("http:") || scheme.equals("https:")) {
            supported = hasPlatformWeb();
        } else if (scheme.equals("tel:")) {
            supported = hasPlatformCall();
        } else if (scheme.equals("sms:")) {
            supported = hasPlatformSms();
        }
        return supported;
    }
}
