package unnamed;

/**
 * Creates threads with standardized differences in initialization - for example
 * the amount of threads that the application has open could be followed
 */
public class ThreadSpawner {

	private int	createdCount	= 0;
	private int	runningCount	= 0;



	public Thread newThread(final String name, final Runnable r) {
		// Creation is counted at construction, even for threads that never start. The running
		// count falls in finally, even when the target throws.
		return new Thread() {

			public void run() {
				try {
					onStarted(owner);

					target.run();
				} catch (Throwable t) {
					// The throwable is printed and swallowed, so the thread ends normally.
					t.printStackTrace();
				} finally {
					onFinished(owner);
				}
			}



			public String toString() {
				return "Thread[" + threadName + "," + getPriority() + "]";
			}



			private final ThreadSpawner	owner;
			private Runnable	target;
			private String		threadName;
			{
				this.owner = ThreadSpawner.this;
				onCreated(owner);
				this.threadName = name;
				this.target = r;
			}
		};
	}



	private synchronized void countCreated() {
		createdCount++;
	}



	private synchronized void countStarted() {
		runningCount++;
	}



	private synchronized void countFinished() {
		runningCount--;
	}



	/** Called from ThreadSpawner when a thread is created */
	public static void onCreated(ThreadSpawner factory) {
		factory.countCreated();
	}



	/** Called from ThreadSpawner when a thread starts */
	public static void onStarted(ThreadSpawner factory) {
		factory.countStarted();
	}



	/** Called from ThreadSpawner when the actual thread processing finishes */
	public static void onFinished(ThreadSpawner factory) {
		factory.countFinished();
	}
}
