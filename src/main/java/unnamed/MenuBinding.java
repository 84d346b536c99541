package unnamed;

import java.util.Vector;

/**
 * The menu given to the screens: passes the screen's commands on to the menu
 * and adds the application-wide actions to every menu when it is committed.
 */
public class MenuBinding extends CommandSinkDecorator {

  /** The application-wide actions. */
  private final Vector actions = new Vector();

  /** The commands the screen added since the menu was last cleared. */
  private final Vector added = new Vector();

  public MenuBinding(Menu target) {
    super(target);
  }

  public void addCommand(ActionId command) {
    super.addCommand(command);
    // Recorded so that commit() does not add an application-wide action the screen already added
    // itself.
    added.addElement(command);
  }

  public void clearCommands() {
    added.removeAllElements();
    super.clearCommands();
  }

  /**
   * Adds the application-wide actions the screen did not add, then shows the
   * menu.
   */
  public void commit() {
    // Application-wide actions go after the screen's own commands, in the order they were
    // registered.
    for (int i = 0; i < actions.size(); i++) {
      ActionId action = (ActionId) actions.elementAt(i);
      if (!added.contains(action)) {
        super.addCommand(action);
        // Marked as added, so a second commit without clearing does not add the action twice.
        added.addElement(action);
      }
    }
    super.commit();
  }

  /**
   * Resets the menu to the application-wide actions.
   */
  public void refresh() {
    // Clearing first drops the screen's commands, so only the application-wide actions remain.
    clearCommands();
    commit();
  }

  /** Adds an application-wide action. */
  public void addAction(ActionId action) {
    if (!actions.contains(action)) {
      actions.addElement(action);
    }
  }

  /** Removes an application-wide action. */
  public void removeAction(ActionId action) {
    actions.removeElement(action);
  }

  /**
   * Puts the given action in place of the application-wide action with the
   * same label, or adds it if there is none.
   */
  public void updateAction(ActionId action) {
    for (int i = 0; i < actions.size(); i++) {
      ActionId old = (ActionId) actions.elementAt(i);
      // Labels are compared with equals. Only the first action with that label is replaced, and it
      // keeps its place in the menu.
      if (old.getLabel().equals(action.getLabel())) {
        actions.setElementAt(action, i);
        return;
      }
    }
    actions.addElement(action);
  }
}
