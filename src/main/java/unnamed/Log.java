/*
 * Static error logging: each error's stack trace is printed, and for non-fatal errors a "method:
 * error" line joins a bounded text buffer. Both kinds go on to the registered callback if one
 * exists. The buffer is updated only while holding a private lock object.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class Log {
    private static final long START_TIME = System.currentTimeMillis();
    private static final Vector messageQueue = new Vector(150);
    private static final Hashtable cache = new Hashtable();
    private static final Object lock = new Object();
    private static String lastMessage = null;
    private static int messageCount = 0;
    private static long lastTime = 0L;
    private static boolean enabled = true;
    private static boolean verbose = false;
    private static boolean flushing = false;
    private static StringBuffer lineBuffer = new StringBuffer(256);
    private static LogHandler defaultHandler = new LogHandler() {};
    private static boolean initialized = false;
    private static boolean closed = false;
    private static LogCallback callback;

    private Log() {
    }

    public static synchronized void setStatus(String stage, String message) {
    }

    public static void logError(String method, Throwable error) {
        error.printStackTrace();
        appendMessage(method + ": " + error.toString());
        dispatch(method, error, false);
    }

    /**
     * Unlike logError, fatal errors are not added to the message buffer.
     */
    public static void logFatal(String tag, Throwable error) {
        error.printStackTrace();
        dispatch(tag, error, true);
    }

    public static void appendMessage(String message) {
        if (message == null) {
            return;
        }

        synchronized (lock) {
            if (lastMessage == null) {
                lastMessage = message;
            } else {
                lastMessage = lastMessage + "\n" + message;
            }

            // Only the first 300 characters are kept, so once the buffer is full later messages
            // are cut: 290 characters plus a newline and a 20-character message make 311, trimmed
            // to 300.
            if (lastMessage.length() > 300) {
                lastMessage = lastMessage.substring(0, 300);
            }
        }
    }

    private static void dispatch(String tag, Throwable error, boolean fatal) {
        if (callback != null) {
            callback.onLog(tag, error);
        }
    }
}
