package unnamed;

import java.util.Hashtable;

/**
 * A command sink that does nothing but delegate to that sink. Derived
 * classes can intercept certain calls and process them.
 */
public class CommandSinkDecorator implements Menu {
  private final Menu target;
  /**
   * Maps each command to its shortcut code. clearCommands leaves this map alone, so a shortcut
   * survives a clear and comes back when the command is added again.
   */
  private final Hashtable shortcutCodes = new Hashtable(89);

  /**
   * Create a new decorator for the given target sink.
   *
   * @param target the sink that we decorate
   */
  public CommandSinkDecorator(Menu target) {
    this.target = target;
  }

  /**
   * Delegates the call to the target, then re-applies any stored index.
   */
  public void addCommand(ActionId command) {
    // The command is added to the target before its stored shortcut is re-applied.
    target.addCommand(command);

    Integer code = (Integer) shortcutCodes.get(command);
    if (code != null) {
      target.setShortcut(command, code);
    }
  }

  public void setShortcut(ActionId command, Integer shortcutItem) {
    // A later call for the same command replaces the stored code.
    shortcutCodes.put(command, shortcutItem);
    target.setShortcut(command, shortcutItem);
  }

  public void clearCommands() {
    target.clearCommands();
  }

  public void endSubmenu() {
    target.endSubmenu();
  }

  public void setListener(ActionListener listener) {
    target.setListener(listener);
  }

  public void beginSubmenu(String message) {
    target.beginSubmenu(message);
  }

  public void addSeparator() {
    target.addSeparator();
  }

  public void setCancelCommand(ActionId command) {
    target.setCancelCommand(command);
  }

  public void setMenuCommand(ActionId command) {
    target.setMenuCommand(command);
  }

  public void setSelectCommand(ActionId command) {
    target.setSelectCommand(command);
  }

  public void commit() {
    target.commit();
  }

  public void showBaseMenu() {
    target.showBaseMenu();
  }
}
