package unnamed;

public interface ResultHandler {
    public abstract void autoSelect(LayoutElement item);
}
