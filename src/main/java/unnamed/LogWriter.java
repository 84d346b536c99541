package unnamed;

public interface LogWriter {
	/**
	 * Called once per message. logThrowable also carries the throwable and a label for it.
	 */
	void log(Object message, int level, String className, String methodName,
			int line);

	void logThrowable(Object label, Throwable t, int level, String className,
			String methodName, int line);
}
