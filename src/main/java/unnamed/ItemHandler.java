package unnamed;

public interface ItemHandler {
    public abstract void handleItem(ActionId command);
    public abstract void invalidate();
    public abstract void dismiss();
    public abstract void setListener(ActionCallback listener);
}
