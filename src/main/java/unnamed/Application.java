package unnamed;

/**
 * The application run by {@link BaseMidlet}: the MIDlet's life cycle is
 * forwarded to it.
 */
public interface Application {

    /** Starts the application. */
    void init();

    /** Called when the MIDlet is paused. */
    void onPause();

    /** Called when the MIDlet is resumed. */
    void onResume();

    /** Called when the MIDlet is destroyed. */
    void onDestroy();
}
