package unnamed;

/**
 * Callback that receives a LayoutElement to handle.
 */
public interface ValueHandler {
    public abstract void handle(LayoutElement item);
}
