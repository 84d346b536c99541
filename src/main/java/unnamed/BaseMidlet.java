package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The basic MIDlet template. Subclasses override the factory methods to
 * create the application and its GUI components; the MIDlet life cycle is
 * forwarded to the application.
 */
public abstract class BaseMidlet extends MIDlet
      implements ViewFactory, Runnable {

    /**
     * The platform context.
     */
    public final PlatformHost context;

    /**
     * The application instance.
     */
    public final Application app;

    /**
     * MIDP calls startApp both on first launch and after each pause. This flag picks init the
     * first time and onResume afterwards.
     */
    private boolean paused = false;

    /**
     * Called by the framework to initialize this MIDlet.
     */
    public BaseMidlet() {
        // createApp runs inside this constructor, so a subclass's own field initializers have not
        // run yet when it is called.
        context = new AppContext(this, this, this);
        app = createApp(context);
    }

    /**
     * Creates the command bar for the given displayable.
     *
     * @param context the platform context used by the application
     * @param displayable the displayable the command bar belongs to
     * @return the command bar
     */
    public abstract CommandBar createCommandBar(PlatformHost context, Displayable displayable);
    /**
     * Creates the command source for the given display.
     *
     * @param context the platform context used by the application
     * @param display the display
     * @return the command source
     */
    public abstract CommandSource createCommandSource(PlatformHost context,
                                                        Display display);

    /**
     * Destroys the application and tells the framework that the MIDlet is done.
     */
    public void run() {
        // notifyDestroyed does not call destroyApp, so the application is torn down here first.
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * Returns the stream transformer.
     *
     * @return the stream transformer, or null for none
     */
    public StreamTransformer createStreamTransformer() {
        return null;
    }

    /**
     * Returns the storage to use for the given one; this implementation
     * returns it unchanged.
     *
     * @param input an existing storage
     * @return the storage to use
     */
    public Storage wrapStorage(Storage input) {
        return input;
    }
    
    /**
     * Creates the record store of the application: the phone's RMS, wrapped
     * by {@link #wrapStorage(Storage)}.
     *
     * @param options the record store options
     * @return the record store
     */
    public Storage createStorage(StorageOptions options) {
        // Goes through wrapStorage so a subclass can replace or wrap the RMS storage without
        // overriding this method.
        return wrapStorage(new RmsStorage(options));
    }

    public boolean mirrorsSoftKeys() {
        return false;
    }
    /**
     * Creates the application for the given platform context.
     *
     * @param context the platform context
     * @return the application
     */
    public abstract Application createApp(PlatformHost context);
    
    public void destroyApp(boolean unconditional) {
        app.onDestroy();
    }

    public void pauseApp() {
        paused = true;
        app.onPause();
    }

    public void startApp() {
        if (paused) {
            app.onResume();
            paused = false;
        }
        else {
            app.init();
        }
    }
}
