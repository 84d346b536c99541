package unnamed;

public interface LogCallback {
    void onLog(String message, Throwable throwable);
}
