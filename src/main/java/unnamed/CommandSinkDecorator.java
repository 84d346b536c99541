package unnamed;

import java.util.Hashtable;

/**
 * A command sink that does nothing but delegate to that sink. Derived
 * classes can intercept certain calls and process them.
 */
public class CommandSinkDecorator implements StateListener {
  private final StateListener target;
  private final Hashtable commandIndexes = new Hashtable(89);

  /**
   * Create a new decorator for the given target sink.
   *
   * @param target the sink that we decorate
   */
  public CommandSinkDecorator(StateListener target) {
    this.target = target;
  }

  /**
   * Delegates the call to the target, then re-applies any stored index.
   */
  public void addCommand(ActionId command) {
    target.addCommand(command);

    Integer index = (Integer) commandIndexes.get(command);
    if (index != null) {
      target.onItemMoved(command, index);
    }
  }

  public void onItemMoved(ActionId command, Integer shortcutItem) {
    commandIndexes.put(command, shortcutItem);
    target.onItemMoved(command, shortcutItem);
  }

  public void clearCommands() {
    target.clearCommands();
  }

  public void onRefresh() {
    target.onRefresh();
  }

  public void setListener(ActionListener listener) {
    target.setListener(listener);
  }

  public void showMessage(String message) {
    target.showMessage(message);
  }

  public void onLoadStarted() {
    target.onLoadStarted();
  }

  public void onItemRemoved(ActionId command) {
    target.onItemRemoved(command);
  }

  public void onItemClicked(ActionId command) {
    target.onItemClicked(command);
  }

  public void onItemLongPressed(ActionId command) {
    target.onItemLongPressed(command);
  }

  public void commit() {
    target.commit();
  }

  public void onLoadFinished() {
    target.onLoadFinished();
  }
}
