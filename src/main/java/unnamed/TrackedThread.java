/*
 * Runs a supplied Runnable on its own thread while keeping two static counters. activeCount rises
 * at construction and runningCount when run starts; both fall in finally once the target returns
 * or throws. Any Throwable from the target is caught and printed, so it never leaves run.
 */
package unnamed;

/**
 * Simple wrapper over Thread which keeps track of total active threads and
 * running threads.
 */
public final class TrackedThread extends Thread {

	private static int activeCount = 0;
	private static int runningCount = 0;

	private String name;
	private Runnable target;

	public TrackedThread(String name, Runnable target) {
		super();
		// Counted at construction, so a thread that is built but never started stays in
		// activeCount.
		incrementActiveCount();
		this.name = name;
		this.target = target;
	}

	/**
	 * @see Thread#run()
	 */
	public void run() {
		log("GoogleThread.run(): thread [" + name + "] starting");
		try {
			incrementRunningCount();
			awaitCounters();
			target.run();
		} catch (Throwable t) {
			log("GoogleThread.run(): unhandled throwable [" + t + "]");
			t.printStackTrace();
		} finally {
			decrementRunningCount();
			decrementActiveCount();
			awaitCounters();
		}
		log("GoogleThread.run(): thread [" + name + "] starting");
	}

	/**
	 * @see Thread#toString()
	 */
	public String toString() {
		return "GoogleThread[" + name + ", " + getPriority() + "]";
	}

	private static synchronized void incrementActiveCount() {
		activeCount++;
	}

	private static synchronized void incrementRunningCount() {
		runningCount++;
	}

	private static synchronized void decrementRunningCount() {
		runningCount--;
	}

	private static synchronized void decrementActiveCount() {
		activeCount--;
	}

	/**
	 * awaitCounters has an empty body, so calling it only takes the class lock; log is empty too.
	 */
	private static synchronized void awaitCounters() {
	}

	private static void log(String str) {
	}
}
