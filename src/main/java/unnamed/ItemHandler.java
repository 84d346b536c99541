/*
 * Contract for adding and clearing commands, committing them, and setting the ActionListener.
 */
package unnamed;

public interface ItemHandler {
    public abstract void addCommand(ActionId command);
    public abstract void clearCommands();
    public abstract void commit();
    public abstract void setListener(ActionListener listener);
}
