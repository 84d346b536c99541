package unnamed;

public interface Logger2 {
	void log(Object instance, int priority, String message, String reinvoke,
			int depth);

	void logThrowable(Object instance, Throwable t, int flags, String message,
			String reinvoke, int depth);
}
