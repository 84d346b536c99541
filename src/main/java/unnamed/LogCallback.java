/*
 * Receives the tag and throwable of each error that Log dispatches.
 */
package unnamed;

public interface LogCallback {
    void onLog(String tag, Throwable throwable);
}
