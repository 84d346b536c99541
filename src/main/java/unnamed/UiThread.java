package unnamed;

import java.util.Vector;

/**
 * A helper class for dispatching calls to the UI thread.
 * 
 * Any work done in a command handler on the UI thread must be queued
 * here using enqueue().  If UiThread.enqueue() is called while no other
 * UI thread callbacks are running, the runnable is dispatched right away;
 * otherwise it is queued and run when earlier tasks have completed.
 */
public class UiThread {
  /**
   * Counts tasks handed to runNow that have not finished; queued work starts only when this is
   * zero.
   */
  private static int busyCount = 0;
  private static final Vector queue = new Vector();

  /**
   * Enqueues a runnable to be called on the UI thread.
   * @param runnable the runnable to execute
   */
  public static synchronized void enqueue(final Runnable runnable) {
    if (busyCount == 0) {
      runNow(runnable);
    } else {
      queue.addElement(runnable);
    }
  }

  /**
   * Dispatches a callback to the UI thread without going through the queue.
   */
  public static synchronized void runNow(final Runnable runnable) {
    busyCount++;
    AppConfig.getHost().runLater(new Runnable() {
      public void run() {
        try {
          // RuntimeExceptions are caught so onTaskFinished still runs; otherwise busyCount would
          // never drop and the queue would stall.
          runnable.run();
        } catch (RuntimeException e) {
          Log.logError("Exception from callSerially()", e);
          ErrorReporter.report("Exception from callSerially()", e);
        }
        onTaskFinished();
      }
    });
  }

  private static synchronized void runNextQueued() {
    busyCount--;
    // Tasks started with runNow also hold back the queue until they finish.
    if (busyCount == 0 && queue.size() > 0) {
      Runnable runnable = (Runnable)queue.elementAt(0);
      // Queued tasks run in the order they were enqueued.
      queue.removeElementAt(0);
      runNow(runnable);
    }
  }

  /**
   * Runs the next callback in the queue.
   * This method is called when the current UI thread runnable has finished
   * executing.
   */
  public static void onTaskFinished() {
    runNextQueued();
  }
}
