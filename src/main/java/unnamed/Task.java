package unnamed;

/**
 * A unit of work that runs on the thread of a {@link TaskQueue}: its
 * runnable, or else {@link #onRun()}. As an {@link OperationListener} it is
 * scheduled when the operation it waits for has finished.
 */
public class Task implements OperationListener {
    protected final TaskQueue queue;
    private final Runnable runnable;

    public Task(TaskQueue queue, Runnable runnable) {
        this.queue = queue;
        this.runnable = runnable;
    }

    /**
     * Runs the task; called by the queue on its thread.
     */
    public void runTask() {
        // The runnable wins; onRun runs only when none was given.
        if (runnable != null) {
            runnable.run();
        } else {
            onRun();
        }
    }

    /**
     * The work of a task that has no runnable.
     */
    public void onRun() {
    }

    /**
     * Hands this task to its queue.
     */
    public void schedule() {
        // The queue ignores a task already queued, so scheduling twice before it runs runs it
        // once.
        queue.add(this);
    }

    /**
     * The priority in the queue; higher runs first.
     */
    public int getPriority() {
        // Read when the task is added; a later change does not move it in the queue.
        return queue.getDefaultPriority();
    }

    /**
     * The time at which the task is due, or -1 to run it as soon as possible.
     */
    public long getNextRunTime() {
        // -1 is never after now, so the task is due at once.
        return -1;
    }

    public void onFinished() {
        // Finishing the awaited operation queues this task.
        schedule();
    }
}
