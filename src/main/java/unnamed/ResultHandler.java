package unnamed;

public interface ResultHandler {
    public abstract void handle(LayoutElement item);
}
