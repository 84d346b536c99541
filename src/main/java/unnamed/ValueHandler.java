package unnamed;

public interface ValueHandler {
    public abstract void handle(ValueItem item);
}
