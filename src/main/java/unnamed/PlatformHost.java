package unnamed;

import java.io.IOException;

/**
 * The platform context: the services of the phone that the application and
 * the widget toolkit use (implemented by {@link AppContext}).
 */
public interface PlatformHost {

    /** @return the current time in milliseconds */
    long currentTimeMillis();

    /** @return the font provider holding the platform's default fonts */
    FontProvider getFontProvider();

    /** @return the image loader */
    ImageLoader getImageLoader();

    /** @return the dialog presenter of the platform, or null if it has none */
    CommandSource getCommandSource();

    /** Ends the application. */
    void exit();

    /**
     * Creates the platform screen (the canvas) for the given observer.
     *
     * @return the screen, to be shown with {@link #pushScreen(Object)}
     */
    Object createScreen(CanvasObserver source);

    /** @return the opener of connections and resources */
    ResourceOpener getResourceOpener();

    /** @return the record store of the application */
    Storage getStorage();

    /** @return the text input factory over the display */
    FormFactory getFormFactory();

    /**
     * Asks the platform to open the given URL (web page, call, SMS).
     *
     * @throws IOException if the platform does not support the URL
     */
    void platformRequest(String url) throws IOException;

    /** @return the lock that serializes the UI */
    Object getLock();

    /** Shows the current alert or screen again. */
    void refreshDisplay();

    /** @return the screen on top, or null */
    Object peekScreen();

    /** Shows the given screen. */
    void pushScreen(Object screen);

    /** Runs the given task on the UI thread, holding the UI lock. */
    void runLater(Runnable r);

    /** @return the stream transformer of the platform */
    StreamTransformer getStreamTransformer();

    /** @return the JAD property of the given name, or null */
    String getProperty(String key);

    /** @return the platform name (JAD PlatformID) */
    String getPlatform();

    /** @return true if the platform keeps the application in the background */
    boolean supportsBackground();

    /** @return true if the platform opens URLs of the given scheme ("tel:" ...) */
    boolean supportsScheme(String scheme);
}
