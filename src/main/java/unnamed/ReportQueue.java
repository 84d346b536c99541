package unnamed;

import java.util.Vector;

/**
 * Queues error reports and hands them to a {@link ReportSender} on a
 * background thread. At most 20 reports wait; later ones are dropped.
 */
public class ReportQueue implements Runnable {
    private final ReportSender sender;
    private final Vector pending = new Vector();
    private Thread thread;

    public ReportQueue(ReportSender sender) {
        this.sender = sender;
    }

    /**
     * Starts the thread that sends the reports.
     */
    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Queues a report of the error.
     */
    public synchronized void add(String message, Throwable error, boolean fatal) {
        // Once 20 reports wait, further reports are dropped without waking the sender.
        if (pending.size() < 20) {
            pending.addElement((fatal ? "FATAL " : "ERROR ") + TimeSync.getSyncedTime()
                    + " " + message + ": " + error);
            // This wakes the background thread blocked in next(true).
            notifyAll();
        }
    }

    /**
     * Sends the queued reports now, on the calling thread.
     */
    public void flush() {
        String report;
        while ((report = next(false)) != null) {
            // flush() and the background thread can both take from pending; next() is
            // synchronized, so each report is taken only once.
            if (!sender.send(report)) {
                synchronized (this) {
                    // The failed report goes back to the head to keep its order, and flush stops
                    // at the first failure.
                    pending.insertElementAt(report, 0); // kept for a later try
                }
                return;
            }
        }
    }

    private synchronized String next(boolean wait) {
        while (pending.isEmpty()) {
            if (!wait) {
                return null;
            }
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt makes next() return null, which ends run().
                return null;
            }
        }
        String report = (String) pending.elementAt(0);
        pending.removeElementAt(0);
        return report;
    }

    public void run() {
        String report;
        while ((report = next(true)) != null) {
            try {
                // The background thread ignores a false result, so a report that could not be sent
                // here is not queued again.
                sender.send(report);
            } catch (RuntimeException e) {
                // The exception is logged so that one bad send does not end the thread.
                Log.logError("ReportQueue", e);
            }
        }
    }
}
