package unnamed;

/**
 * A Task with a priority.
 */
public class PriorityTask extends Task {
  private int priority;

  /**
   * Creates a new task, at the default priority of the queue.
   */
  public PriorityTask(TaskQueue queue, Runnable runnable) {
    // The queue's default priority is read once, at construction.
    this(queue, runnable, queue.getDefaultPriority());
  }

  /** Creates a new task, at an explicit priority. */
  public PriorityTask(TaskQueue queue, Runnable runnable, int priority) {
    super(queue, runnable);

    setPriority(priority);
  }

  /**
   * Returns 1 while the queue reports this task as current, else 0.
   */
  public int cancel() {
    // This only reports; the task is not removed from the queue.
    boolean iterating = queue.isCurrent(this);
    return iterating ? 1 : 0;
  }

  public synchronized int getPriority() {
    return priority;
  }

  /**
   * Private, so the priority is fixed after construction.
   */
  private void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * Hands this task to its queue.
   */
  public void schedule() {
    queue.add(this);
  }
}
