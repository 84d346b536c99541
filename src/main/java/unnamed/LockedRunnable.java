package unnamed;

/**
 * Runs a task while holding a lock.
 */
public class LockedRunnable implements Runnable {
    private final Runnable task;
    private final Object lock;

    public LockedRunnable(Runnable task, Object lock) {
        this.task = task;
        this.lock = lock;
    }

    public void run() {
        // The lock is held for the whole task. If the task throws, the lock is released and the
        // exception passes on.
        synchronized (lock) {
            task.run();
        }
    }
}
