package unnamed;

public interface ResponseInfo {
	int getStatusCode();

	int getLength(boolean useCache);

	int getRetryCount(boolean useCache);

	int getErrorCode();

	TextCanvas getCanvas();
}
