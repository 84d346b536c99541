package unnamed;

/**
 * Processing task that enables scheduling a single job or repeating a job,
 * possibly with an initial delay. The scheduling of repeateed jobs does not
 * take into account the time that the job handler took to run
 */
public class ScheduledTask extends PriorityTask {

	/**
	 * An interval of -1 makes the task one-shot. A nextRunTime of -1 means the task is not
	 * scheduled.
	 */
	private long		interval	= -1;

	private long		startDelay	= 0;

	private long		baseTime	= -1;

	private long		nextRunTime	= -1;

	/** Initially task can be executed indefinitely */
	private int			remainingRuns	= -1;

	/** Whether the executions should attempt to align to some specific period */
	private boolean		fixedRate;




	public ScheduledTask(TaskQueue context) {
		this(context, null);
	}



	public ScheduledTask(TaskQueue context, Runnable job) {
		super(context, job);
	}



	/**
	 * Schedules a new oneshot job. The job runs after the delay that was
	 * assigned to this job with {@link #setStartDelay(long)}.
	 */
	public synchronized void scheduleAfterDelay() {
		// While a run is already pending, repeated calls do not queue the task twice.
		if (remainingRuns == 0) {
			return;         // task has expired
		} else if (nextRunTime != -1) {
			return;         // already waiting
		}

		// With a base time, the run is due at baseTime + startDelay regardless of now. Example:
		// base 1000 and delay 500 give 1500.
		if (baseTime == -1) {
			nextRunTime = ServiceLocator.getInstance().getClock().getCurrentTime() + startDelay;
		} else {
			nextRunTime = baseTime + startDelay;
		}

		queue.add(this);
	}



	/**
	 * The task is queued without setting nextRunTime.
	 */
	public void schedule() {
		queue.add(this);
	}



	/**
	 * Returns the remaining runs (-1 means unlimited) if the task was pending, otherwise 0.
	 */
	public synchronized int cancel() {
		// kill the task
		if (queue.remove(this)) {
			nextRunTime = -1;
			return remainingRuns;
		}

		// kill the task
		if (nextRunTime != -1) {
			// The task is not queued but has a due time, so it is running now. Clearing the time
			// stops runTask from queuing it again.
			nextRunTime = -1;
			return remainingRuns;
		}

		// task is not running at all
		return 0;
	}



	public synchronized long getNextRunTime() {
		return nextRunTime;
	}



	/** Sets the delay before the next run is made */
	public synchronized void setStartDelay(long delay) {
		startDelay = delay;
	}



	public synchronized void setBaseTime(long baseTime) {
		this.baseTime = baseTime;
	}



	/**
	 * Repeats the job every interval milliseconds, runs times in all (-1:
	 * until the task is killed); at a fixed rate each run is due an interval
	 * after the last one was due, else an interval after it ran.
	 */
	public synchronized void setInterval(long interval, int runs, boolean fixedRate) {
		this.interval = interval;
		this.remainingRuns = runs;
		this.fixedRate = fixedRate;
	}



	public void runTask() {
		synchronized (this) {
			// The next time is set before the job runs, so a cancel during the job clears it and
			// ends the repetition.
			if (interval == -1) {
				nextRunTime = -1;
			} else {
				// A count of -1 is never decremented, so the task repeats indefinitely.
				if (remainingRuns > 0) {
					remainingRuns--;
				}

				if (remainingRuns == 0) {
					nextRunTime = -1;
				} else {
					if (fixedRate) {
						// Example: a run due at 1000 with interval 200 is next due at 1200, even
						// if it actually ran at 1150.
						nextRunTime = nextRunTime + interval;
					} else {
						nextRunTime = ServiceLocator.getInstance().getClock().getCurrentTime() + interval;
					}
				}
			}
		}

		super.runTask();

		synchronized (this) {
			if (nextRunTime != -1) {
				queue.add(this);
			}
		}
	}
}
