package unnamed;

import java.util.Vector;

/**
 * A thread that runs {@link Task}s one at a time: due tasks of higher
 * priority first, tasks of equal priority in the order they were added.
 * A task whose {@link Task#getNextRunTime()} lies in the future waits
 * until then.
 */
public class TaskQueue implements Runnable {
    private final String name;
    private final int defaultPriority;
    /**
     * Kept sorted by priority, highest first; equal priorities in the order added.
     */
    private final Vector tasks = new Vector();
    private Thread thread;
    private Task current;

    public TaskQueue(String name) {
        this(name, 5);
    }

    public TaskQueue(String name, int defaultPriority) {
        this.name = name;
        this.defaultPriority = defaultPriority;
    }

    public int getDefaultPriority() {
        return defaultPriority;
    }

    /**
     * Returns true while the given task is running on this queue.
     */
    public synchronized boolean isCurrent(Task task) {
        return current == task;
    }

    /**
     * Queues the task, unless it is queued already, and starts the thread.
     */
    public synchronized void add(Task task) {
        if (tasks.contains(task)) {
            return;
        }
        int priority = task.getPriority();
        int i = 0;
        // >= places the task after all of equal priority.
        while (i < tasks.size() && ((Task) tasks.elementAt(i)).getPriority() >= priority) {
            i++;
        }
        tasks.insertElementAt(task, i);
        // The thread starts on the first add, and again on an add after an interrupt ended it.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        // Wakes the runner to recheck what is due.
        notifyAll();
    }

    /**
     * Takes the task off the queue.
     *
     * @return true if it was queued
     */
    public synchronized boolean remove(Task task) {
        return tasks.removeElement(task);
    }

    public String toString() {
        return name;
    }

    public void run() {
        while (true) {
            Task task;
            synchronized (this) {
                task = null;
                current = null;
                while (task == null) {
                    // Needs ServiceLocator registered before the first task runs.
                    long now = ServiceLocator.getInstance().getClock().getCurrentTime();
                    long wait = 0;
                    // Takes the first due task in list order, so a due task still runs behind a
                    // higher-priority one that is not due.
                    for (int i = 0; i < tasks.size(); i++) {
                        Task t = (Task) tasks.elementAt(i);
                        long due = t.getNextRunTime();
                        if (due <= now) {
                            task = t;
                            tasks.removeElementAt(i);
                            break;
                        }
                        // due is after now here, so wait is at least 1 and 0 means nothing is
                        // pending.
                        if (wait == 0 || due - now < wait) {
                            wait = due - now;
                        }
                    }
                    if (task == null) {
                        try {
                            // wait(0) waits until an add notifies; otherwise until the nearest
                            // task is due.
                            wait(wait);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread and leaves the queued tasks in place.
                            thread = null;
                            return;
                        }
                    }
                }
                // Set under the lock so isCurrent sees it; cleared before the next task is chosen.
                current = task;
            }
            try {
                // Runs outside the lock so tasks can add or remove tasks; any Throwable is logged
                // so one failing task does not end the thread.
                task.runTask();
            } catch (Throwable t) {
                Log.logError(name, t);
            }
        }
    }
}
